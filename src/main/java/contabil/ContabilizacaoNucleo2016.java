/*
 * Rebuilds one órgão's postings of an exercise for a month, the whole year (-1) or the closing
 * months 13 and 14. recontabilizar checks that the month may be reworked, deletes the period's
 * diary and ledger rows in one transaction and calls the private routines in a fixed order; each
 * fills a LanctoEscriturar per source row and passes it to a Contabilizacao2016 posting method.
 * The routines share the cancelado, erros and exibirErro flags and report through an optional
 * ProgressoInterface. A failing row is logged and sets erros; a failing query ends the run.
 * Outside silent mode the transaction is then rolled back if a row failed or the run was
 * cancelled, else committed.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import comum.Funcao;
import java.util.Date;
import java.awt.HeadlessException;
import componente.Parceiro;
import java.sql.Statement;
import java.util.ArrayList;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import componente.Acesso;

/**
 * One instance is tied to a single exercise and órgão by its constructor, while the month is
 * chosen per call of recontabilizar. Each call resets erros but never cancelado, which only the
 * constructor assigns. The private routines expect to run inside the transaction that
 * recontabilizar opens with setAutoCommit(false), and they do not commit themselves, except
 * recontabilizarEncerramento.
 */
public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Callback surface for a progress display. Every call this class makes to it is guarded by a
     * null check, so a null implementation given to the constructor runs the whole
     * recontabilization without any visual feedback or per-row log.
     */
    public interface ProgressoInterface {

        /**
         * Receives the row count of the query a routine is about to walk; routines call
         * setProgress(0) right before, so the bar restarts at zero for each step.
         */
        void setMaximum(int maximumSelect);

        /**
         * Read back to advance the bar: routines call setProgress(getValue() + 1) after each row,
         * so the implementation itself keeps the current count between calls.
         */
        int getValue();

        /**
         * Switched on while the old postings are deleted and around the closing months, when no
         * row count is known, and always switched off again in the finally block of
         * recontabilizar.
         */
        void setIndeterminate(boolean b);

        /**
         * Three-argument log entry, used by the private wrapper that writes only to the display
         * and never to retornoAgendador.
         */
        void addLogItem (String item, String descricao, TipoItemLog tipoItemLog);

        /**
         * Four-argument log entry; the private wrapper of the same shape also copies descricao and
         * id into retornoAgendador when that buffer is set.
         */
        void addLogItem (Object item, String descricao, String id, TipoItemLog tipoItemLog);

        /**
         * Shows the current step text that setStatus passes in, such as the name of the routine
         * being rebuilt.
         */
        void setAndamento(String andamento);

        /**
         * Called before committing, rolling back or showing an error in interactive runs, so the
         * log window becomes visible to the user.
         */
        void showIfHided();

        /**
         * Called from the finally block of recontabilizar only in silent mode, after the run has
         * ended either way.
         */
        void dispose();


        /**
         * Sets the absolute bar position; the routines only ever pass 0 or the current value plus
         * one.
         */
        void setProgress(int anInt);
    }

    /**
     * Exercise year of the run. The routines also receive it as a parameter, but helpers such as
     * getIdContaBancaria, getId_ContaDespesaRestoAnterior, haBalanceteArmazenadoMes and
     * primeiroDiaUtil read this field directly.
     */
    private int id_exercicio;
    /**
     * Órgão code of the run. getId_regempenho, getRecurso, getDataLiquidacao,
     * haBalanceteArmazenadoMes and deletePrevisaoReceita filter on this field, while
     * getProcessado, getCancelado, getPagamento, estaProcessado and getFornecedor filter on
     * Global.Orgao.id instead.
     */
    private String id_orgao;


    /**
     * When false, failing rows get no log entry and usually no stack trace; erros is still set in
     * most routines, so the final rollback decision does not depend on this flag there.
     */
    private boolean exibirErro;
    /**
     * Checked by the row loops before each row. It is only assigned in the constructor, and when
     * true recontabilizar rolls back instead of committing at the end of an interactive run.
     */
    private boolean cancelado;
    /**
     * Scheduler mode: no dialogs are shown, progress text goes to retornoAgendador, a stored
     * trial-balance file always blocks the run, and recontabilizar neither commits nor rolls back
     * the transaction itself, apart from the commit inside recontabilizarEncerramento.
     */
    private boolean silencioso;
    /**
     * Set by any failing row, reset at the start of each recontabilizar call; it decides between
     * rollback and commit and its negation is the method's return value.
     */
    private boolean erros;
    /**
     * Responsável por tratar o progresso da contabilização
     */
    private ProgressoInterface progressoInterface;

    private String id_recurso;

    /**
     * Text log for scheduled runs, filled with '<br>' separated lines by setStatus, the
     * four-argument addLogItem and recontabilizar. It stays null unless setRetornoAgendador is
     * called, and silent runs append to it without a null check.
     */
    private StringBuilder retornoAgendador;

    /**
     * Only stores the run parameters; nothing is queried here, so the same instance can be reused
     * for several months of the same exercise and órgão.
     */
    public ContabilizacaoNucleo2016(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
            boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    /**
     * Forwards to the display only; unlike the four-argument overload it never writes to
     * retornoAgendador, so these entries are missing from the scheduler's text.
     */
    private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, message, tipoItemLog);
        }
    }

    /**
     * Null-safe forward of the absolute bar position.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * The whole body sits inside the progressoInterface null check, so retornoAgendador only gets
     * the entry when a display also exists. Example: descricao 'Falha' and id 'Id.: 5' append a
     * line break, then 'Falha - Id.: 5'.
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
     * Unlike the log wrappers, writes to retornoAgendador even without a progress display, so
     * scheduled runs still record the name of each step.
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
     * Null-safe forward; recontabilizar calls it before the final commit or rollback and before
     * showing an error dialog.
     */
    private void showIfHided() {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }

    /**
     * Null-safe forward, used only at the end of silent runs.
     */
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Rebuilds the opening balances of the exercise from CONTABIL_ABERTURA. It first clears the
     * month-0 ledger rows and the 'ABE' diary rows of the órgão and exercise, then posts each
     * opening row dated 1 January with a resource chosen from its account, slot, revenue or
     * commitment.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Opening balances live in the ledger as month 0, which the month deletes in
            // recontabilizar do not reach, so they are cleared here before being posted again.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();
            // Filter on the opening table itself, built from the id_exercicio and id_orgao
            // parameters.
            String where_ = "\nWHERE A.ID_EXERCICIO = "+id_exercicio +"\nAND A.ID_ORGAO = "+ Util.quotarStr(id_orgao);
           // Account (C), expense slot (F) and plan (P) are joined so each opening row can be
           // classified below. Only the plan join is inner, so an opening row whose ID_REGPLANO
           // has no plan entry is never read or posted.
           sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
                    "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
                    "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
                    "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n" +
                    "FROM CONTABIL_ABERTURA A \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
                    "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
           EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is the number of opening rows, matching the one increment made per
                // row at the end of the loop.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancel flag is tested together with next(), so a cancelled run stops before
            // reading the following row.
            while (qry.next()&&!cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Opening entries are always dated on 1 January of the exercise, e.g. '01/01/2016'
                // for exercise 2016, whatever DATA_PAGTO holds; that column only feeds the
                // forecast date.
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

                // The first source present decides the resource fields: a bank account, then an
                // expense slot, then a revenue code, then an agreement, and finally the row's own
                // resource columns.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The resource is the account resource's first two digits plus four zeros, and
                    // the full code becomes the application; e.g. '0110000' gives id_recurso
                    // '010000' and id_aplicacao '0110000'.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");

                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The opening row's own application wins over the slot's default application,
                    // and id_recurso and id_aplicacao follow the same choice, keeping two digits
                    // plus four zeros.
                    lancto.id_recurso = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO").substring(0, 2) + "0000" : qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO") : qry.getString("APLICACAO_FICHA");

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

                // A linked commitment overrides what the branches above chose: slot, slot exercise
                // and supplier come from getId_regempenho, and resource and application from the
                // commitment's 'EMO' slot through getRecurso.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    // out holds regempenho, exercise, slot and supplier in that order; all four
                    // are 0 when no base record is found, and those zeros replace the values set
                    // above.
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];

                    // rec[0] is the slot's resource and rec[1] its application; both are null when
                    // the 'EMO' record has no slot, which triggers the 'EMR' retry for years up to
                    // 2003.
                    String[] rec = getRecurso(transacao,qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso=rec[0];
                    lancto.id_aplicacao=rec[1];
                    // Older commitments may only exist as EMR records
                    if (lancto.id_aplicacao==null &&qry.getInt("ANO") <= 2003){
                        rec = getRecurso(transacao,qry.getInt("ID_EMPENHO"), qry.getInt("ANO"),"EMR");
                        lancto.id_recurso=rec[0];
                        lancto.id_aplicacao=rec[1];
                    }
                }

                try {
                    // The last argument is the database kind of the shared access object, which
                    // every posting call in this class passes along.
                    Contabilizacao2016.escrituracaoABE2016(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // For the two plan codes listed, openings whose slot exercise is the year
                    // before Global.exercicio also get a remainder transfer posting.
                    // Global.exercicio and Global.Orgao.id are used here, not the method
                    // parameters, so they must match the run.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("531700000")) {
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2016.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    // A failing row is logged with its plan code and marks the run as failed, but
                    // the loop continues so every faulty row is reported in one pass.
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros=true;
                    e.printStackTrace();
                }
                // Progress advances after each row, whether or not its posting succeeded.
                if (progressoInterface!=null){
                    setProgress(progressoInterface.getValue()+1);
                }
            }
            // Closing through the result set's statement frees the counting statement used for the
            // main query.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure outside the per-row try, such as a bad query or a null resource column,
            // ends this routine and is rethrown unchecked to recontabilizar.
            throw new RuntimeException(e);
        }
    }


    /**
     * Finds the base record (NUMERO = 0) of a commitment number and year for the run's órgão and
     * returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}. For years before
     * Global.exercicio it first probes for an 'EMR' record and falls back to 'EMO'; later years go
     * straight to 'EMO'. Example: with Global.exercicio 2016, year 2015 with no 'EMR' row queries
     * 'EMO'.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // The probe query only decides the type suffix; the real read below runs the query
            // again with the chosen suffix.
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }
            // Defaults to zeros, which callers copy as they are when nothing is found.
            int[] out = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
            if (qry.next()) {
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
     * Returns {ID_RESOURCE, ID_APLICACAO} of the expense slot behind the base record (NUMERO = 0)
     * of a commitment of the given type and year for the run's órgão; both elements stay null when
     * no record or slot matches, which recontabilizarABE uses to retry with 'EMR'.
     */
    private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano,String tipo_despesa) {
        String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n" +
                "FROM CONTABIL_EMPENHO e\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                "AND e.ID_EXERCICIO = " + ano + "\n" +
                "AND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n" +
                "AND e.NUMERO = 0\n" +
                "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao);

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
     * Maps a bank account of the given órgão to the plan record linked to it in the run's exercise
     * (the id_exercicio field). A missing link prints the SQL and throws; recontabilizarTRB and
     * recontabilizarTRE call this outside their per-row try, so one unlinked account ends the
     * whole routine.
     */
    private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao) {
        try {
            String sql = "select pc.ID_REGPLANO, pc.ID_PLANO\n" +
                    "from contabil_conta c\n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano\n" +
                    "where c.ID_CONTA = " + id_conta + "\n" +
                    "and c.ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                System.out.println(sql);
                throw new RuntimeException("Conta bancária ou plano de contas não encontrado. Conta: " + id_conta);
            }

            int id_regplano = qry.getInt(1);
            // Only ID_REGPLANO is returned; the plan code selected alongside it is not used.
            return id_regplano;


        } catch (SQLException exception) {
            // SQL failures and the not-found case are both rethrown as unchecked exceptions to the
            // caller.
            throw new RuntimeException(exception);
        } catch (RuntimeException exception) {
            throw new RuntimeException(exception);
        }


    }

    /**
     * Translates an expense record of an earlier year into the record with the same ID_DESPESA at
     * level '6' in the run's exercise, so remainders are posted against this year's expense. Both
     * lookups must succeed, and any failure, including SQL errors, ends with the same message
     * naming the original record.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);

            }

            // The expense code found by the first query keys the second, restricted to level '6'
            // and the id_exercicio field.
            sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d \n" +
                    "where d.NIVEL = '6' and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);

            }
            int id_regplano = qry.getInt(1);
            return id_regplano;


        } catch (Exception exception) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }

    /**
     * Reposts budget revenue entries of types 'REO' and 'ROA' from CONTABIL_LANCTO_RECEITA. Each
     * entry is classified by its rubric, the grandparent of the slot's revenue item, and
     * retentions or deductions go to the concurrent posting instead of the ordinary revenue
     * posting.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The type filter always applies; the caller's filter is joined with AND only when it is
        // not empty.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            // S is the slot's revenue item, A its parent and R its grandparent, whose ID_RECEITA
            // is read as ID_RUBRICA; P gives S's plan code, read as ID_RECEITA. A slot with a
            // shorter revenue tree yields a null rubric.
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, "
                    + "CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO\n"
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
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Budget revenue always belongs to the slot of the run's exercise, as the slot
                // join also requires.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                // Dates travel as Brazilian-format text in lancto, so they are converted here and
                // parsed back when a Date is needed.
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
                // Any COMPETENCIA other than null or 'N' is passed through unchanged; everything
                // else becomes 'N'.
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                // The month is taken from the entry date, not from the run's month.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // Entries tied to a contract take the contract's supplier; others use the supplier
                // stored on the revenue entry itself.
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                // The forecast date is the reference date when one exists, else the entry date.
                lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                if (qry.getString("CONV_ORIGEM") != null) {
                    lancto.conv_oritem = qry.getString("CONV_ORIGEM");
                }
                if (qry.getString("CONTRATO_CESSAO") != null) {
                    lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                }
                // A missing rubric means the slot's revenue tree is incomplete; the entry is
                // logged but still goes through the checks below with id_receita_contabilizar left
                // unset.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (!qry.getString("ID_RUBRICA").substring(0, 2).equals("95") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("92") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // An entry is posted only when its revenue item has a plan record that resolves to
                // a non-empty account name; otherwise the sub-item is logged as lacking its plan
                // account and nothing is posted.
                if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    // Agreement entries replace the supplier with the one sharing the agreement's
                    // CPF/CNPJ; a result of 0 is logged but the entry is still posted.
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    // Retentions and deductions are posted concurrently instead of as ordinary revenue
                    if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                        // The test above is, in order: a linked commitment, a history longer than
                        // five characters starting 'RETEN', or one starting 'DEDU' with a rubric
                        // starting '9700'. These rows skip the ordinary posting and, through
                        // continue, the progress increment too.
                        Contabilizacao2016.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                        lancto.id_origem = "RRE";
                        continue;
                    }
                    // Ordinary entries carry origin 'REO' into the revenue posting.
                    lancto.id_origem = "REO";
                    try {
                        // Only this posting is inside a try; failures in the concurrent posting
                        // above end the whole routine.
                        Contabilizacao2016.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // The bar only advances for rows that reached the ordinary posting, so it may
                    // stop short of the maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } else {
                    // Rows without a valid plan account are logged with the item's code and
                    // neither posted nor counted.
                    addLogItem("Plano de contas da subalinera de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Second pass over the same 'REO' and 'ROA' revenue entries as recontabilizarREO, posting only
     * retentions (a linked commitment or a history starting 'RETEN') as budget retentions, with an
     * extra 'TDE' posting for entries flagged TRANSFERE = 'S'.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // As in recontabilizarREO, the slot always belongs to the run's exercise.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                // TRANSFERE drives the optional transfer posting after the retention.
                lancto.transfere = qry.getString("TRANSFERE");
                lancto.evento = "REP";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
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
                // The reference date is read as text here and only tested for null; the forecast
                // date comes from the same column as a Date, or else from the entry date.
                lancto.data_referencia = qry.getString("dt_referencia");
                lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                // Same classification as recontabilizarREO, except that rubrics starting 97 are
                // posted under the plan code here rather than the rubric.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (!qry.getString("ID_RUBRICA").substring(0, 2).equals("95") && !qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                } else {
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                // Agreement entries take the agreement's supplier, logging a 0 result but carrying
                // on.
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
                // Only retentions are posted here
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // Rows that are not retentions are skipped silently, without a log entry or a
                    // progress increment.
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2016.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // The transfer posting follows for 'S' entries that are not 'ROA', or are
                        // 'ROA' but whose commitment has no extra-budget origin; the same lancto
                        // is reused with both event fields switched to 'TDE'.
                        if (lancto.transfere != null && lancto.transfere.equals("S")) {
                            if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {
                                lancto.tipo_evento = "TDE";
                                lancto.evento = "TDE";
                                Contabilizacao2016.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (exibirErro) {
                            addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress only advances for retention rows, so the bar usually stops short of
                    // the maximum set above.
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
     * Returns the ID_REGEMPENHO of the commitment named by ID_ORIGEM_EXTRA of the given
     * commitment, or 0 for a non-positive id, no match, or a query failure, which is shown through
     * Util.erro rather than thrown. All joins are inner, so an origin lacking supplier, slot,
     * expense or unit also yields 0.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
        if (id <= 0) {
            return 0;
        }
        String sql = "SELECT  EO.ID_REGEMPENHO \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_REGEMPENHO = " + id;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt(1);
            }
        } catch (Exception e) {
            Util.erro("Falha ao buscar empenho extra", e);
        }
        return 0;
    }

    
    // Receita Extra-Orçamentária
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // Entries flagged RETENCAO = 'S' are always excluded; a null RETENCAO counts as not
        // flagged. The caller's filter follows with AND when present.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  " +
                         " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        }
        else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') " +
                         " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
        // The extra slot join also matches TIPO_FICHA, and the supplier comes from that slot, not
        // from the entry.
        String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, "
                + "A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                + "FROM CONTABIL_LANCTO_RECEITA A \n"
                + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                + where;

        
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
             
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancel is tested at the top of each iteration, after the row has been fetched.
            while (qry.next()) {
                if (cancelado) {
                    break;
                }

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_orgao             = id_orgao;
                lancto.id_orgao_conta       = id_orgao;
                lancto.id_exercicio         = id_exercicio;
                lancto.id_exercicio_ficha   = lancto.id_exercicio;
                lancto.id_conta             = qry.getInt("ID_CONTA");
                lancto.data                 = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico            = qry.getString("HISTORICO");
                // Extra entries keep the extra slot number in id_ficha; id_exercicio_ficha is the
                // run's exercise.
                lancto.id_ficha             = qry.getInt("ID_EXTRA");
                lancto.id_lancto            = qry.getInt("ID_LANCTO");
                lancto.tipo_evento          = qry.getString("TIPO");
                
                // Entries tied to a commitment or whose history is longer than five characters and
                // starts 'RETEN' only receive origin 'RRE'; they are neither posted nor counted in
                // the progress bar.
                if (qry.getInt("ID_REGEMPENHO") > 0 || ( (qry.getString("HISTORICO") != null) && (qry.getString("HISTORICO").length() > 5) && qry.getString("HISTORICO").substring(0,5).equals("RETEN") ))
                    lancto.id_origem = "RRE";
                else {

                    lancto.id_origem            = "REE";
                    lancto.evento               = "REE";
                    lancto.nguia                = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor        = qry.getInt("ID_FORNECEDOR");
                    lancto.valor                = qry.getDouble("VALOR");
                    lancto.id_regplano          = qry.getInt("ID_REGPLANO");

                    // pegar o mes da data do lancamento
                    lancto.mes                  = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    lancto.dt_previsao          = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato          = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao         = qry.getString("ID_RECURSO");
                    // The resource keeps the slot resource's first two digits and pads with six
                    // zeros, e.g. '0110000' gives '01000000'; a null slot resource leaves it null.
                    lancto.id_recurso           = qry.getString("ID_RECURSO") != null ?
                            qry.getString("ID_RECURSO").substring(0,2) + "000000" : null;
                    // Extra revenue is always posted under the fixed revenue code '0000'.
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // A negative value becomes an 'REA' event, with transfere copied from RETENCAO
                    // ('S' only when that column is exactly 'S').
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = qry.getString("RETENCAO") != null &&  qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }
                    try {
                        Contabilizacao2016.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                     } catch (Exception e) {
                        // The stack trace and the log entry both depend on exibirErro, while erros
                        // is always set.
                        if(exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(),
                                       "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
        catch (Exception e){
            throw new RuntimeException("Falha ao Contabilizar!",e.getCause());
        }
    }

    
    
    
     // abertura de saldo bancário
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        try {
            String where_    = "";

            if(Global.Orgao.id.equals("RO"))
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
            else
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
            
            // verifica se o orgao tem saldo a ser transferido
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n" +
                            "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " +
                            where_;
            
             EddyStatement eddyStatement = transacao.createEddyStatement(true);
             ResultSet qry = eddyStatement.executeQuery(sql);
            
            if (!qry.next())
                return;
            
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
             qry.getStatement().close();
            
             
             
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n" +
                            "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " +
                            where_;
        
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            
            setProgress(0);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento          = "ABE";
                lancto.evento               = "ABE";
                lancto.data                 = "01/01/"+id_exercicio;
                lancto.id_regplano          = qry.getInt("ID_REGPLANO");
                lancto.id_lancto            = qry.getInt("ID_REGBANCO");
                lancto.valor                = qry.getDouble("VALOR");
                lancto.id_exercicio         = id_exercicio;
                lancto.id_orgao             = id_orgao;
                lancto.id_orgao_conta       = id_orgao;
                lancto.id_conta             = qry.getInt("ID_CONTA");
                
                if (qry.getString("ID_RECURSO") != null) {
                    lancto.id_recurso            = "9" + qry.getString("ID_RECURSO").substring(1,2) + "0000";
                    lancto.id_aplicacao          = "9" + qry.getString("ID_RECURSO").substring(1);
                }
                else {
                    lancto.id_recurso        = "9111000";
                    lancto.id_aplicacao      = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                
                try {
                    Contabilizacao2016.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(),
                                "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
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

    // abertura de saldo extra
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {

        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;
            
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            
            qry.getStatement().close();
            
            
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                + where_;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            setProgress(0);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento      = "ABE";
                lancto.evento           = "ABE";
                lancto.data             = "01/01/"+id_exercicio;
                lancto.id_regplano      = qry.getInt("ID_REGPLANO");
                lancto.id_lancto        = -1;

                if (qry.getString("ID_PLANO").substring(0,5).equals("11381")) {
                    lancto.valor        = qry.getDouble("VALOR") * -1;
                }
                else {
                    lancto.valor        = qry.getDouble("VALOR");
                }

                lancto.id_exercicio     = id_exercicio;
                lancto.id_orgao         = id_orgao;
                lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR");
                
                try {
                    Contabilizacao2016.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(),
                               "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sums the liquidations of a remainder commitment ('EMR', 'SER' or 'SRA' records) of year ano
     * dated up to that year, for Global.Orgao.id. Before 2013 liquidations whose ID_APLICACAO
     * points to plan '212160203' are left out. SUM over no rows is SQL null, which getDouble reads
     * as 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;
        if (ano < 2013)
            sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "and p.ID_PLANO <> '212160203'\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        else
            sql = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // An aggregate query always returns exactly one row, so the result of next() is not
            // checked.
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
     * Total cancelled in exercises before Global.exercicio for the commitment number and year,
     * from variations on fichas 8 or 53 or whose event account is plan '632910100'. The SQL flips
     * the sign, so variations summing to -300 give 300, and no rows give 0.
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
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }
    
    /**
     * True when the commitment has a pre-liquidation with the same absolute value dated strictly
     * before data. The value is compared as a literal, so a liquidation of -120 matches a
     * pre-liquidation of exactly 120 and not 119.99.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data) {
        // Liquidation annulments are negative, so the absolute value is what is compared with the
        // pre-liquidation amount.
        if (valor < 0) valor = valor * -1;
        boolean resultado = false;
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n" +
                     "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                     "\n" +
                     "where e.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
                     "AND e.ID_EXERCICIO = " + ano + "\n" +
                     "AND a.VALOR = " + valor + "\n" +
                     "AND a.data < " + Util.quotarStr(data);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // Any count above zero is enough; several matching pre-liquidations still give true.
            resultado = qry.getDouble(1) > 0 ? true : false;
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }

    /**
     * Like getCancelado but for the unprocessed part: variations on fichas 50 or 54 or on plan
     * '631990000', sign-flipped, in exercises before Global.exercicio.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio
                + " AND V.ANO = " + ano;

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
     * Total paid on the remainder records ('EMR', 'SER', 'SRA') of a commitment in exercises
     * before Global.exercicio; 0 when nothing was paid.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E "
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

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
     * Sums the withholdings of one liquidation. tipo 1 keeps only extra fichas ('E'), 2 only
     * budget fichas ('O'), and any other value both; callers pass 0 for the total, and
     * recontabilizarLEO passes 1 for the extra part it keeps in vl_alienacao.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        }
        else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        String sql = "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns the ID_DESPESA code of an expense record, or an empty string when the record does
     * not exist.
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
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

  /**
   * Supplier of a convênio of Global.Orgao.id, matched through equal CPF/CNPJ and órgão; 0 when
   * absent, which the revenue routines log but still post. With several matches only the first row
   * returned is used.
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
   * Returns the supplier whose CPF/CNPJ matches the given one through a convênio of the current
   * órgão; 0 means not found.
   */
  private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
    // Query
    String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
            + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
            + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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

  /**
   * Returns {ID_RECURSO, ID_APLICACAO} of the slot behind a commitment record, or null when the
   * record does not exist. For 'SEE' records the slot is taken through any record sharing the
   * commitment number, exercise and órgão, so the first such row returned wins. Elements stay null
   * when no slot matches.
   */
  private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
    try {
      String sql = "select e.tipo_despesa \n"
              + "from CONTABIL_EMPENHO e\n"
              + "where e.ID_REGEMPENHO = " + id;

      ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
      if (!rs.next()) {
        return null;
      }
      String tipoDespesa = rs.getString("tipo_despesa");
      // A null tipo_despesa would throw here and be rethrown unchecked to the caller.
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

  /**
   * Returns the due date (VENCIMENTO) of the latest non-annulled liquidation, or pre-liquidation
   * for 'PLO' and 'PLA', of one commitment record number; latest means highest ID. 'LRA', 'PGR'
   * and 'PRA' filter by record type, 'LOA', 'PGO' and 'POA' by the liquidation year, the payment
   * ones also by month up to mes. Other events return null without a query.
   */
  private Date getDataLiquidacao(EddyConnection transacao, final int id_empenho, final int exercicio, final int numero,
          final String tipoDespesa, final String evento, final int mes) {
    // Query
    String sql = null;
    switch (evento) {
      case "LRA":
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
      case "PGO":
      // Example: a payment in month 4 only considers liquidations dated January to April of the
      // exercise, picking the one with the highest ID.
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
      // No SQL means an event without a rule, for which null is returned.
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

  /**
   * Latest DATA among the reservation-item rows with that ID, requiring the reservation header and
   * the item's slot to exist. It expects at least one row: with none, reading the date throws and
   * the unchecked wrapper ends recontabilizarEMO, which calls this outside its per-row try.
   */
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
      // First pass: 'ATR' diary rows of the run whose debit account is plan '532100000' are posted
      // with flag 'P'; the second pass below handles debit plan '531100000' with flag 'N'.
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
      // Progresso
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      while (qry.next() && !cancelado) {
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        // Closing entries are dated 31 December of the exercise, e.g. '31/12/2016'.
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // In this pass the exercise comes from the diary row; the second pass uses the method
        // parameter instead.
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
          // The diary row's own fields are copied unchanged into the closing posting, with flag
          // 'P' for this account.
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
      // Reusing eddyStatement for the second query closes the first result set, as a JDBC
      // statement keeps only one open result.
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
      // Only the second result set is closed here; the first was already closed by the statement's
      // reuse.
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
        // vl_resto is what remains open: commitment value minus both cancellations and earlier
        // payments; liquidations then lose cancellations and payments. Example: value 1000,
        // cancelled 100, cancelled-NP 50, liquidated 600, paid 300 give resto 550, processado 200,
        // naoprocessado 350, so the mixed branch runs.
        double vl_resto = (qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento));
        double vl_naoprocessado = 0;
        vl_processado -= (vl_cancelado + vl_pagamento);
        // When nothing is open, naoprocessado stays 0, so any positive processado counts as
        // processed.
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
          // For a mix of both parts, the commitment counts as processed when any 'SER' record of
          // that number was liquidated before Global.exercicio.
          qry = transacao.createEddyStatement().executeQuery(sql);
          qry.next();
          out = qry.getInt(1) > 0;
        } else {
          // Otherwise processed means a positive liquidated balance and no unliquidated part; e.g.
          // resto 200 and processado 200 give true.
          out = vl_processado > 0 && vl_naoprocessado == 0;
        }
        qry.getStatement().close();
        // A 'SER' record of this number that annuls another record overrides the result above.
        sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if (qry.next()) {
          if (qry.getInt(1) > 0) {
            int numRegempenho = qry.getInt(1);
            qry.getStatement().close();
            sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO e\n"
                    + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
            // The annulled record's number, commitment and exercise key the final test.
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
              // Processed when the annulled record's commitment had any 'EMR' or 'SER' liquidation
              // before Global.exercicio; this replaces whatever was decided above.
              out = qry1.getInt(1) > 0;
              qry1.getStatement().close();
              qry.getStatement().close();
            }
          }
        }
      } else {
        // Without an 'EMR' record the commitment is never treated as processed.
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
      // True when no opening row for plan '631300000' exists for the commitment in
      // Global.exercicio; recontabilizarLRP and recontabilizarPGR keep a remainder processed only
      // in that case.
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      return !qry.next();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

    // ADU
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE "
                + "(SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= "
                + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
                + "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"
                + where
                + "";
        // The filter built above keeps advances whose term ends in month mes of the exercise and
        // whose commitment had any payment up to that month; the caller's filter (term date set,
        // órgão, exercise and, for a monthly run, the term date range) is appended.
        try {
            // VL_UTILIZADO sums the non-annulled payments and VL_DEVOLUCAO the annulled ones over
            // every budget record ('EMO', 'SEO', 'SOA', 'EOA') of the commitment; the first is
            // posted and the second passed to adiantamentoGasto.
            String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"+
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"+
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"+
                    "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"+
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"+
                    "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"+
                    "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"+
                    "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"+
                    "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"+
                    "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + "from CONTABIL_ADIANTAMENTO A\n"
                    + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery ( sql );

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry ));
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                // The advance is dated on its term date (column 3).
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the application's first two digits plus six zeros, e.g.
                // '0220000' gives '02000000'.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The expense's ID_VPDADIANTA goes in id_regplano and its ID_REGPLANO in
                // aplicacao_liquidacao, the two accounts the advance posting uses.
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                try {
                    Contabilizacao2016.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"),
                            Global.gAcesso.getSgbd());
                    // Progress advances only when the posting succeeds, unlike most routines,
                    // which advance after the try either way.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Baixa de Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // QCO
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE  " + where;
        try {
            // Each settlement is joined to its revenue entry and that entry's revenue code, and to
            // its payment and the payment commitment's supplier; when there is no payment, the
            // supplier sharing the convênio's CPF/CNPJ is used.
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO " +
                    "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
                    "left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n" +
                    "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n" +
                    "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
                    "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    where + " ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery ( sql );
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry ));
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // The convênio number, with spaces turned into zeros, becomes the numeric
                // id_lancto; e.g. ' 12016' gives 12016. A non-numeric code throws outside the
                // per-row try and ends the routine.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                // Column 6 is TIPO_FORNECEDOR; its first letter ('F' or 'C') selects the event
                // family below, and it serves only as a selector until the mapping replaces it.
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                String codReceita = qry.getString("ID_RECEITA");
                // SE FOR DA UNIAO
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
                    if (qry.getDate("DT_PAGO") != null) {
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                } else {// SE FOR DE OUTRAS ESFERAS(ESTADUAL OU MUNICIPAL)
                    if (qry.getDate("DT_RECEBE") != null) {
                        lancto.dt_previsao = qry.getDate("DT_RECEBE");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "QUITAÇÃO DO CONVENIO - "
                        + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // The agreement type is extracted as an integer and kept in id_detalhe, where the
                // mapping below reads it.
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                // The settled amount VL_PRESTACAO is posted, not the agreement's VALOR.
                lancto.valor = qry.getDouble("VL_PRESTACAO");
                // The pair (first letter, agreement type) picks the event; 'F' types keep the
                // payment's commitment. Examples: 'F' with type 2 gives 'QCS'; 'C' with type 5
                // gives 'QES' when ORIGEM is 'E' and 'QUS' otherwise. Any other pair throws
                // outside the row try, which stops the whole routine.
                if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1) {
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2) {
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3) {
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if (lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9) {
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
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
                }else if (lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91) {
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else
                    throw new RuntimeException(
                            "Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)+ " tipo de convenio: " + lancto.id_detalhe);

                // Revenue codes starting 1321 or 1325 add one extra posting chosen by ORIGEM and
                // prefix, after which lancto.evento is restored so the later checks still see the
                // main event. ORIGEM must not be null in this branch, as equals is called on it.
                if(codReceita != null &&  ( codReceita.startsWith("1321") || codReceita.startsWith("1325") )){
                    String lanctoAux = lancto.evento;
                    if(qry.getString("ORIGEM").equals("E") && codReceita.startsWith("1321")){
                        lancto.evento = "QAF";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    }
                    if(qry.getString("ORIGEM").equals("U") && codReceita.startsWith("1321")) {
                        lancto.evento = "QUF";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao, lancto, (lancto.evento).charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }else if (qry.getString("ORIGEM").equals("E") && codReceita.startsWith("1325")){
                        lancto.evento = "QDB";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    } else if (qry.getString("ORIGEM").equals("U") && codReceita.startsWith("1325")){
                        lancto.evento = "QUD";
                        Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    }
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-POP
                if(lancto.evento.equals("CRQ") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    // Each block from here follows one pattern: for one main event and a revenue
                    // prefix pair (1761/2471 or 1762/2472) it posts one extra event, then puts the
                    // main event back so the next checks and the main posting are unaffected.
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QCR";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH-POP
                if(lancto.evento.equals("QUA") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QAU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR OUT-POP
                if(lancto.evento.equals("QUC") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QCU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR SIS-POP
                if(lancto.evento.equals("QUS") && codReceita != null  && ( codReceita.startsWith("1761") || codReceita.startsWith("2471") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QSU";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH-ESTADO
                if(lancto.evento.equals("QEA") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QAE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR SIS-ESTADO
                if(lancto.evento.equals("QES") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "QSE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-ESTADO
                if(lancto.evento.equals("QCE") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "CQE";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR OUT-ESTADO
                if(lancto.evento.equals("QEC") && codReceita != null  && ( codReceita.startsWith("1762") || codReceita.startsWith("2472") )){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "CEQ";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR CVI-ESTADO | CVI-POP, DT_PREST FOR DE 2015 EM DIANTE E DT_RECEBE FOR ATE 2014
                if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && (qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114)){
                    // Events of the 'CRQ'/'QCE' family get an extra 'ARC' posting when DT_PREST is
                    // 2015 or later and DT_RECEBE 2014 or earlier; getYear counts from 1900, so
                    // 115 means 2015 and 114 means 2014. DT_RECEBE must be set for these events.
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                //QUANDO CONVENIO FOR ADH | OUT | SIS, DT_PREST FOR DE 2015 EM DIANTE E DT_RECEBE FOR ATE 2014
                if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && (qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114)){
                    // The same date rule gives the other 'C' family events an extra 'ARA' posting.
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2016.processarQuitacaoConvenio(transacao,lancto,(lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao,Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                try {
                    // The main posting is skipped for negative values of the listed 'C' family
                    // events, though the extra postings above have already run for them.
                    if(!((lancto.valor < 0) && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA")|| lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE")))){
                        Contabilizacao2016.processarQuitacaoConvenio(transacao, lancto, (lancto.evento).charAt(0), lancto.id_exercicio,lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
                    // Progress advances inside the try, so failed rows are not counted.
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Quitação de Convenios", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts contract signatures, then reversals, then readjustments, each from its own query but
     * with the same event mapping; each of the four filters is prefixed with where and must not be
     * empty.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo,
            String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        String sql;
        EddyStatement eddyStatement;
        ResultSet qry;

        //Contabilizar contratos
        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {
            // Top-level contracts and their amendments (rows with ID_PARENTE) are merged with
            // UNION ALL; amendments take the variation ficha and contracting type of their parent
            // contract.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, "
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, "
                    + "C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;
            eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // Column 3 is the accounting date, or the start date when no accounting date
                // exists.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;

                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                // Contracting type 13 has no entry in the mapping and is posted as two events
                // further down instead.
                if (qry.getInt("ID_CONTRATACAO") != 13) {
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                }

                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());

                    } else {
                        // contratação 13 escritura os eventos CAS e CAB
                        lancto.evento = "CAS";
                        lancto.tipo_evento = "CAS";
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());
                        lancto.evento = "CAB";
                        lancto.tipo_evento = "CAB";
                        Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false,
                                Global.gAcesso.getSgbd());
                    }

                    // Type 13 rows count once even though they produce two postings.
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

            //ESTORNO DE CONTRATO
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;

            // Reversals and readjustments use plain statements, so the bar keeps the maximum set
            // for the signatures and only grows past it.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // Reversals are posted with the reversed amount negated, e.g. an estorno of 500
                // gives -500 under the signature event.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                // An unknown contracting type only logs and sets erros inside the mapping; the row
                // is still posted with its event fields as created.
                getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                try {
                    Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            //REAJUSTE DE CONTRATO
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next()) {
                if (cancelado) {
                    break;
                }
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VL_REAJUSTE");
                getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                try {
                    Contabilizacao2016.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Maps the contracting type to the signature event and stores it in both evento and
     * tipo_evento; e.g. 2, 3 and 95 share 'CAS'. Type 13 has no case and would reach the error
     * branch, which is why recontabilizarCOT handles it first.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2016.LanctoEscriturar lancto) {
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 2:
            case 3:
            case 95:
                lancto.evento = "CAS";
                lancto.tipo_evento = "CAS";
                break;
            case 4:
                lancto.evento = "CAA";
                lancto.tipo_evento = "CAA";
                break;
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 96:
                lancto.evento = "ACS";
                lancto.tipo_evento = "ACS";
                break;
            case 97:
                lancto.evento = "CAP";
                lancto.tipo_evento = "CAP";
                break;
            case 98:
                lancto.evento = "CAE";
                lancto.tipo_evento = "CAE";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
                break;

            default:
                // Unknown types set erros even when exibirErro is false, so the run is rolled back
                // at the end.
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a eddydata", "",
                            TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }

    /**
     * Posts convênio signatures, amendments, readjustments and reversals from one UNION ALL query;
     * each of the four filters is prefixed with where and must not be empty.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

    where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

		// Each branch fills the columns it lacks (amendment purpose, reversal type, accounting
		// date) with null so the loop can tell rows apart; signatures bring VALOR minus
		// valor_contra, amendments VL_TRANSF or 0, and reversals a negated value.
		String sql =
			"SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, "
			+ "(C.VALOR - C.valor_contra) as valor, \n" +
			"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO, \n" +
			"F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao \n" +
			"FROM CONTABIL_CONVENIO C \n" +
			"LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO \n" +
			where + "\n" +
			"union all \n" +
                        "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
			"extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
			"c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao \n" +
			"from CONTABIL_CONVENIO_ADIT a \n" +
			"left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"+
			"LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO \n" +
			where_aditivo + "\n" +
                        "union all \n" +
                        "SELECT C.ID_CONVENIO, C.DATA, C.VALOR, \n" +
                        "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO, \n" +
                        "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao \n" +
                        "FROM CONTABIL_CONVENIO_REAJUSTE C \n" +
                        "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao \n" +
                        "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao \n" +
                        where_reajuste_conv + "\n" +
                        "union all \n" +
                        "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1, \n" +
                        "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO, \n" +
                        "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao \n" +
                        "FROM CONTABIL_CONVENIO_ESTORNO C \n" +
                        "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao \n" +
                        "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao \n" +
                        where_estorno_conv + "\n"
                        ;


        try {

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet res = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(res));
            }

            while (res.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_lancto = res.getInt("ID_CONVENIO");
                // Only readjustment and reversal rows carry dt_contabilizacao; other rows use the
                // first date column, which holds the amendment date in amendment rows.
                if((res.getDate("dt_contabilizacao") == null) || ("".equals(res.getDate("dt_contabilizacao").toString()))){
                 lancto.data = Util.parseSqlToBrDate(res.getDate("DT_VIGENCIA_INICIAL"));
                }
                else{
                  lancto.data = Util.parseSqlToBrDate(res.getDate("dt_contabilizacao"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", res.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = res.getInt("ID_FORNECEDOR");
                lancto.id_convenio = res.getString("ID_CONVENIO");
                lancto.valor = res.getDouble("VALOR");


                // getInt reads a null purpose as 0, so only amendments enter; purpose-1 amendments
                // are then forced positive, e.g. -300 becomes 300.
                if (res.getInt("FinalidadeAdit") > 0) {

                    lancto.finalidadeAdit = res.getInt("FinalidadeAdit");
                    if ((lancto.finalidadeAdit == 1) && (lancto.valor < 0)) {
                        lancto.valor = lancto.valor * -1;
                    }
                }

                // The agreement type picks the event. Within each type the order is: purpose-1
                // amendment, then reversal of type 2, whose value is flipped back to positive,
                // then the plain signature. Types 4, 5, 6 and 91 also need ORIGEM, with 'U'
                // choosing one event; a null ORIGEM only logs, and unlisted types post with event
                // fields as created.
                switch (res.getInt("TIPO_CONVENIO")) {

                    case 1:   {//Concedente

                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "AAC";
                            lancto.tipo_evento = "AAC";

                        }
                        break;
                    }


                    case 2:   {//CONVENENTE

                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }

                        break;
                    }

                    case 3:   {//consorcio
                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";

                        }
                        break;
                    }




                    case 4:   { //sendo Concedente
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "AAU";
                                lancto.tipo_evento = "AAU";
                            } else {
                                lancto.evento = "ARE";
                                lancto.tipo_evento = "ARE";

                            }
                        } else {
                            // The agreement number is logged as text, but the row still reaches
                            // the posting below without an event.
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }


                    case 5:   {//Concessionário
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "SRU";
                                lancto.tipo_evento = "SRU";
                            } else {
                                lancto.evento = "AAE";
                                lancto.tipo_evento = "AAE";

                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }


                    case 6:   {//Convenente

                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "CAU";
                                lancto.tipo_evento = "CAU";
                            } else {
                                lancto.evento = "SRE";
                                lancto.tipo_evento = "SRE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }

                    
                    case 9:   {//Consórcio
                        if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;

                        } else if (res.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECV";
                            lancto.tipo_evento = "ECV";
                        } else {
                            lancto.evento = "OCC";
                            lancto.tipo_evento = "OCC";

                        }
                        break;
                    }

                    case 91:   {//Outros recebendo
                        if (res.getString("ORIGEM") != null) {
                            if ((lancto.finalidadeAdit > 0) && (lancto.finalidadeAdit == 1)) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;

                            } else if (res.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EVR";
                                lancto.tipo_evento = "EVR";
                            } else if (res.getString("ORIGEM").equals("U")) {
                                lancto.evento = "OCR";
                                lancto.tipo_evento = "OCR";
                            } else {
                                lancto.evento = "ACE";
                                lancto.tipo_evento = "ACE";

                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(res.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;
                    }

                }
                
                try {
                    // Every row is posted, whichever branch set its event.
                    Contabilizacao2016.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }

                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }

            }

            res.getStatement().close();
        }

        catch (Exception e) {
           e.printStackTrace();
            throw new RuntimeException(e);
            
            
        }

    }

    /**
     * Posts convênio status changes from contabil_convenio_status; TIPO chooses the kind of change
     * and TIPO_CONVENIO the side of the agreement.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

    where = "\nwhere  " + where;

		String sql =
                        "SELECT C.ID_CONVENIO, s.data as data , s.VALOR, \n" +
			"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO, \n" +
			"F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
			"FROM contabil_convenio_status s \n" +
			"inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n"+
			"LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao \n" +
			where ;


        try {

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet res = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(res));
            }

            while (res.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                lancto.id_lancto = res.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(res.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", res.getString(1));
                lancto.id_fornecedor = res.getInt("ID_FORNECEDOR");
                lancto.id_convenio = res.getString("ID_CONVENIO");
                lancto.valor = res.getDouble("VALOR");

             

                 // Status 0 is a balance note and needs a per-type event; ORIGEM must be set for
                 // types 4, 5, 6 and 91, as equals is called on it.
                 switch (res.getInt("TIPO")) {


                    case 0:   { //Informativo do saldo --------------

                        switch (res.getInt("TIPO_CONVENIO")) {

                            case 1: {
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;
                            }

                            case 2: {
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                            }

                            case 3: {

                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;


                            }
                            case 4: { //sendo Concedente
                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";

                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;
                            }

                            case 5: {//Concessionário

                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;
                            }


                            case 6: {//Convenente

                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;
                            }


                             case 9: {
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            }

                            case 91: {
                                if (res.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";
                                }
                                break;
                            }

                        }

                        break;

                    }



                    // For statuses 1 to 8, types 1, 2, 3 and 9 share one event and every other
                    // type another; e.g. status 3 with type 5 gives 'CRS'.
                    case 1:   {//Adimplência/Inadimplência/Conclusão
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        }
                        else {
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    }

                    case 2:   {//Término
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";


                        }
                        else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";


                        }
                        break;
                    }

                    case 3:   {//rescisao
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";


                        }
                        else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";


                        }
                        break;
                    }


                    case 4:   {//Extinção
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";


                        }
                        else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";


                        }
                        break;
                    }

                    case 5:   {//Comodato
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                                lancto.evento = "CCC";
                                lancto.tipo_evento = "CCC";


                        }
                        else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";


                        }
                        break;
                    }


                     case 6:   {//Anulação
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";


                        }
                        else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";


                        }
                        break;
                    }

                    case 7:   {//Revogação
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";


                        }
                        else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";


                        }
                        break;
                    }


                    case 8:   {//Rejeição de contas
                        if ((res.getInt("TIPO_CONVENIO") == 1) || (res.getInt("TIPO_CONVENIO") ==  2) || (res.getInt("TIPO_CONVENIO") == 3) || (res.getInt("TIPO_CONVENIO") == 9)){
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";


                        }
                        else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";


                        }
                        break;
                    }
                }


                
                try {
                    // Statuses outside 0 to 8 reach the posting with the event fields as created.
                    Contabilizacao2016.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            res.getStatement().close();
        }

        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

  /**
   * Returns true only when at least one stored SYRIRIA trial-balance file exists for the month; in
   * silent mode no alert is shown. The alert is skipped when no display is available. Any SQL
   * failure is rethrown unchecked.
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
      // The inner finally closes the statement on every return path, including the alert path and
      // the silent path.
      try {
        if (rs.getInt(1) == 0) {
          return false;
        }
        if (silencioso) {
          return true;
        }
        // A headless environment cannot show the alert, so that error is ignored and the method
        // still reports true.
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
   * Posts additional credits ('CRE'), joining each credit to its decree and expense slot; both
   * joins are inner, so a credit missing either one is not read.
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
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
      }
      while (rs.next()) {
        if (cancelado) {
          break;
        }
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        // Credits are dated on their own DATA, and the slot exercise is the run's exercise.
        lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
        lancto.id_exercicio = id_exercicio;
        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_ficha = rs.getInt("ID_FICHA");
        lancto.id_lancto = rs.getInt("ID_CREDITO");
        lancto.id_orgao = id_orgao;

        lancto.tipo_evento = "CRE";
        lancto.evento = lancto.tipo_evento;
        lancto.valor = rs.getDouble("VALOR");
        // The credit kind (ID_TIPOCRED) travels in id_ocorrencia and the decree's credit flag in
        // id_credito.
        lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
        lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");

        // o recurso é formado pelos dois primeiros dígitos da aplicação
        lancto.id_aplicacao = rs.getString("ID_RECURSO");
        lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

        // The credit ID is kept a second time in id_credito_id for the posting method.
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
   * Same credit query as recontabilizarCRE, but the caller limits it to ID_TIPOCRED 99; negative
   * values post 'QDD' and the rest 'QDA'.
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
        // Example: -1500 gives 'QDD' with value -1500, while 0 and positive values give 'QDA'.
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
   * Posts financial-transfer forecasts. With inicial it reads the kind 'I' rows of the whole
   * exercise dated 1 January; otherwise the 'A' and 'R' rows of month mes, dated the first of
   * their month.
   */
  private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
    String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
      + " AND P.ID_EXERCICIO = " + id_exercicio;
    try {
      String sql;
      if (!inicial) {
        // The monthly filter is appended to the base filter; the initial branch below replaces the
        // filter entirely.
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

        // A null kind is treated as 'I'.
        char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
        lancto.valor = rs.getDouble(2);

        if (inicial) {
          lancto.data = "01/01/" + id_exercicio;
        }
        else {
          // The date is built without zero padding, e.g. month 3 of 2016 gives '01/3/2016'.
          lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
        }
        // MES_REFERENCIA, when non-zero, overrides the row's month for the forecast date only.
        if (rs.getInt("MES_REFERENCIA") == 0) {
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
        }
        else {
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
        }

        // The stored transfer type and the kind letter are combined: 'PTC' with 'A' becomes 'PCA',
        // 'PTR' or 'PRE' with 'A' become 'PRA', 'PTE' with 'R' becomes 'PRE', and any other pair
        // keeps the stored type, e.g. 'PRE' with 'R' stays 'PRE'.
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
        // The kind is trimmed before storage; unlike the test above, a null kind throws here and
        // ends the routine.
        lancto.previsao_especie = rs.getString(1).trim();
        try {
          Contabilizacao2016.processarTransferencia2013(transacao, lancto, tipo, 0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
      rs.getStatement().close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts expense appropriations. With inicial the kind 'I' rows are posted as 'FOD' dated 1
   * January; otherwise kinds 'A' and 'E' of month mes are posted as 'PAD' on their own DATA.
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

        // Kind letters drive both the event choice and the posting method's mode.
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
          // The initial forecast date is the first day of the row's month; monthly rows use their
          // own DATA.
          lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
        }
        else {
          lancto.dt_previsao = qry.getDate("DATA");
        }

        lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
        lancto.evento = lancto.tipo_evento;

        lancto.id_lancto = qry.getInt(5);
        lancto.id_aplicacao = qry.getString(7);
        lancto.id_ficha = qry.getInt(6);
        // Both exercise fields come from the slot; a row without a slot (left join) gets 0 for
        // both.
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
    
    /**
     * Posts revenue forecasts. With inicial the kind 'I' rows are dated 1 January; otherwise kinds
     * 'A' and 'E' of month mes, excluding rubrics starting 92, are posted on their DATA or the
     * first of their month.
     */
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
        "AND P.ID_EXERCICIO = " + id_exercicio;

        try {
            String sql;
            if (!inicial) {
                // The rubric is RU, the grandparent of the slot's revenue item through R and A.
                where_ = where_ + " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                    "P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                    "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                    "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                    where_;
            } else {
                where_ =
                "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, " +
                          "P.MES AS MES, " +
                          "P.TIPO_PREVISAO, " +
                          "P.ID_PREVISAO," +
                          "P.ID_FICHA, " +
                          "F.ID_APLICACAO, " +
                          "R.ID_RECEITA, " +
                          "RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " +
                          " FROM CONTABIL_PREVISAO_RECEITA P\n" +
                           "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                           "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                           "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                           "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                           where_ ;
            }

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if(this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                String tipo = qry.getString(1);
                double valor_restituicao = 0.0D;
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // A row without DATA is dated the first day of its month.
                    if(qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3))+ "/" + id_exercicio;
                    }else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }

                // Kinds 'I' and 'E' keep their stored forecast type as the event; 'A' becomes
                // 'PAR'.
                if((qry.getString(1).charAt(0) == 'I') || (qry.getString(1).charAt(0) == 'E')) {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                }
                else
                if(qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                // The initial forecast date uses the row's month, monthly rows use MES_REFERENCIA.
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // Rubric prefixes override the event: 95 and 97 give 'PRR', 91 'RRP' and 92 'PIR'.
                // ID_RUBRICA must be set, as substring is called on it; a null rubric throws
                // outside the row try and ends the routine.
                if(lancto.id_rubrica.substring(0,2).equals("95")
                   || lancto.id_rubrica.substring(0,2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                }
                else
                if(lancto.id_rubrica.substring(0,2).equals("91")) {
                	lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                }
                else
                if(lancto.id_rubrica.substring(0,2).equals("92")) {
                    lancto.tipo_evento = "PIR";
                    lancto.evento = "PIR";
                }
                try {
                    Contabilizacao2016.processarPrevisaoReceita2013(transacao,
                        lancto,
                        tipo,
                        0.0D,
                        qry.getString(1).charAt(0),
                        id_exercicio,
                        id_orgao,
                        Global.gAcesso.getSgbd());
                    
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        this.addLogItem("Previsão da receita", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }

            qry.getStatement().close();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        
        String sql = "select sum(p.VALOR)\n" +
            "from CONTABIL_PREVISAO_RECEITA p\n" +
            "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
            "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
            "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
            "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
            "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
            "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n" +
            "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
            "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
            "and p.MES = " + mes + "\n" +
            "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
        
            double valor = qry.getDouble(1) * -1D;
            
            return valor;
            
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
    
    /**
     * Posts budget reservations ('RDO'), one per reservation item; the caller's filter starts with
     * WHERE and limits to reservations of TIPO 0 and, in a monthly run, to items dated in that
     * month.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Both the entry date and the forecast date are the item's date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // The amount is always posted as positive; e.g. -400 becomes 400.
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The slot exercise is the reservation's exercise, which may differ from the
                // run's.
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is the slot application's first two digits plus six zeros.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                
                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                    
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts reservation cancellations ('RDA') in two passes: items reversed in month mes, then
     * items never reversed whose reservation was cancelled in month mes.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where + " and extract(month from i.DATA_ESTORNO) = " + mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The cancellation is dated on the item's reversal date, else the reservation's
                // cancellation date, else its adjudication date.
                if(qry.getDate( 10 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else
                if(qry.getDate( 8 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                // The amount is posted as positive whatever its stored sign.
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
        
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }

            qry.getStatement().close();
            
            // The second pass reads items without a reversal date, so rows from the first pass,
            // which all have one, are not read again.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
            "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
            "R.DT_ADJUDICA, i.data_estorno \n" +
            "from CONTABIL_RESERVA2 R\n" +
            "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
            "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
            "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
             where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;

            // The second pass uses a plain statement and does not reset the bar.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !this.cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                if(qry.getDate( 10 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else
                if(qry.getDate( 8 ) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0D ? qry.getDouble(5) * -1D : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    Contabilizacao2016.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
        
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
	 * Posts budget commitments 'EMO' and their annulments 'EOA'; the record type becomes both
	 * tipo_evento and evento and the amount is always posted as positive.
	 */
	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

		try{
			// DISTINCT collapses identical rows produced by the left joins; DT_REF is the date of
			// the 'EMO' record of the same commitment number, exercise and órgão.
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"+
					"A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n"+
					"from CONTABIL_EMPENHO a\n"+
					"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + 
					"left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
					"left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
					"left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
					"left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" + where;


			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 

			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// Annulments are stored negative; only the absolute value is posted, and the event
				// type carries the direction.
				lancto.valor = (qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// Empty or null flags default to 'N'.
				lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N");
				lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_processo = qry.getString("PROCESSO");
				lancto.id_despesa = qry.getString("ID_DESPESA");
				lancto.dt_previsao = qry.getDate("DT_REF");
				// The purchase request's reservation item is kept in id_detalhe, and its date,
				// when found, replaces DT_REF as the forecast date.
				lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
				
				if (qry.getInt("ID_RESERVA_ITEM") > 0) {
					Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
					if (data_ref != null) lancto.dt_previsao = data_ref;
				}

				try {
					Contabilizacao2016.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Posts extra-budget withholding commitments ('EME', 'EEA', 'SEE', 'SEA') through
	 * escriturarRetencao, joining each to its withholdings, its extra slot and that slot's plan
	 * account.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

		try{
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n"+
					"from CONTABIL_EMPENHO a\n"+
					"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" + 
					"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				// The amount is posted as positive whatever its stored sign.
				lancto.valor = (qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.reforco = (qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N");
				lancto.adiantamento = (qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N");
				// The origin commitment is the default; the branches below replace it.
				lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				// The posting month is taken from the retention date.
				lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

				// Withholdings that come from a budget commitment take their ficha, exercise,
				// expense and resource from that origin commitment instead of the extra ficha.
				// out[0] is the ficha, out[1] its exercise and out[2] the key passed to
				// getDespesa; rec[1] is the application code. When no slot is found the row is
				// flagged as an error and keeps the extra ficha's resource.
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
						erros = true;
					}
				} else {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
 					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
				
				// A missing retention date is logged but the row is still posted.
				if (lancto.data == null)
				    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: "+lancto.id_lancto, TipoItemLog.Critico);

				try {
					// The slot's plan record is passed as both accounts, with the retention month.
					Contabilizacao2016.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Empenho Extra", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Settles pre-commitments: each reservation item of TIPO 0 whose adjudicated value differs
	 * from its reserved value is posted for the difference, 'RPP' when positive and 'RDA'
	 * otherwise. Example: reserved 1000 and adjudicated 800 give -200 and an 'RDA'.
	 */
	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) { 
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;

		try{
			String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, i.VALOR, \n"+
					"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n" +
					"from CONTABIL_RESERVA2 a\n"+
					"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n" +
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n" +
					"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO " + where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

				lancto.id_lancto = qry.getInt("ID_RESERVA");

				lancto.id_ficha = qry.getInt("ID_FICHA");
				// The settlement is dated on the adjudication date, while the forecast date below
				// is the item's date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor = qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");

				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");

				if (lancto.valor > 0) {
					lancto.tipo_evento = "RPP";
					lancto.evento = "RPP";
				} else {
					lancto.tipo_evento = "RDA";
					lancto.evento = "RDA";
				}

				lancto.dt_previsao = qry.getDate(9);

				try {
					Contabilizacao2016.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: "+lancto.id_lancto, TipoItemLog.Critico);
					}	
					erros = true;
				}
			}
			qry.getStatement().close();
		}catch(Exception e){
			throw new RuntimeException(e);			
		}
	}

	/**
	 * Posts education transfers ('TRE') from the ten-day transfer records joined to their bank
	 * transfer and revenue slot; both bank accounts are resolved to plan records, and a missing
	 * link ends the routine.
	 */
	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;

		try {	 
			String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"+
					"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n"+  
					"from CONTABIL_TRANSF_DESCENDIAL a\n"+
					"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"+
					"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"+
					"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			java.sql.ResultSet qry = eddyStatement.executeQuery(sql); 
			
			setProgress(0);
			if (progressoInterface!=null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento = "TRE";
				lancto.evento = "TRE";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				// The entry is dated on the bank transfer and forecast on the ten-day record's
				// launch date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.dt_previsao = qry.getDate("DT_LANCTO");
				lancto.id_receita = qry.getString("ID_RECEITA");
				lancto.valor = qry.getDouble("VALOR");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
				lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
				// The origin órgão is the account órgão, and the origin account is the main
				// account.
				lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
				lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_origem = qry.getString("ID_ORIGEM");
				lancto.id_destino = qry.getString("ID_DESTINO");
				lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				try {
					Contabilizacao2016.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
					if (progressoInterface!=null) setProgress(progressoInterface.getValue()+1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Transferencia Educacao ", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
			}
			 qry.getStatement().close();		
		}catch(Exception e){
			throw new RuntimeException(e);		
		}
	}
    /**
     * Posts pre-liquidations of budget and remainder commitments dated within the exercise; the
     * caller's filter carries órgão, year and month.
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n" +
                "from CONTABIL_PRELIQUIDACAO A\n" +
                "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !cancelado){

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                //--Status
                if (qry.getDouble("VALOR") > 0){
                    // Positive values are 'ELO' for commitments of Global.exercicio and 'ELR' for
                    // earlier ones; non-positive values keep that evento but use tipo_evento
                    // 'ELA'.
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    }else{
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                }else{
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio){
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
                // The pre-liquidation ID is passed as a liquidation ID, and tipo 0 sums every
                // withholding kind.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The expense record is mapped to its level-6 record in the run's exercise; a
                // failure throws outside the row try and ends the routine.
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
                // The resource is two digits plus seven zeros, e.g. '0110000' gives '010000000'.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe ends up holding the commitment number, which the error log below
                // prints after 'Emp.:'.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2016.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts budget liquidations of 'EMO', 'EOA', 'SEO' and 'SOA' commitments. A liquidation
     * already matched by an earlier pre-liquidation is posted as 'PLO'/'PLA' instead of
     * 'LEO'/'LOA', and the annulment flag 'S' or 'A' picks the second form.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n" +
                "FROM CONTABIL_LIQUIDACAO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !cancelado){

                String historico = "";

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                // The run's exercise is passed as the commitment year, as budget commitments
                // belong to it.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5), qry.getString("data"))){
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                        lancto.tipo_evento = "LOA";
                        // Annulments also get ' Liquidação ' as history, which ordinary
                        // liquidations leave empty.
                        historico = " Liquidação ";
                    }else{
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                }else{
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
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
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // vl_retencao holds every withholding and vl_alienacao only the extra-ficha ones
                // (tipo 1).
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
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
                // The full resource is kept in id_recurso_origem before being cut to two digits
                // plus seven zeros.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // A null MATERIAL becomes an empty text through Util.extrairStr, so it counts as
                // not material.
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is true for every órgão whose state (Global.Orgao.uf) is
                    // not 'RO'.
                    Contabilizacao2016.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro){
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts budget payments of 'EMO', 'EOA', 'SEO' and 'SOA' commitments; 'S' or 'A' annulments
     * become 'POA' with a ' Pagamento - ' history prefix, others 'PGO', and evento is always
     * 'PGO'.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, a.desconsiderar_adiantamento\n" +
                "FROM CONTABIL_PAGAMENTO A\n" +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while(qry.next() && !cancelado){

                String historico = "";

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                }else{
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
                // The convênio's supplier type travels in the convenio field.
                lancto.convenio = qry.getString("TIPO_FORNECEDOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = historico + qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // The flag to ignore the advance defaults to 'N' and travels in tipo.
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO"): "N";

                // CONSIDERAR DATA DA LIQUIDAÇÃO PARA CONTABILIZAÇÃO DE PAGAMENTOS REALIZADOS EM OUTRO MÊS
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));

                // The latest liquidation's due date becomes the forecast date when its text
                // differs from the payment date; for 'PGO' and 'POA' only liquidations up to the
                // payment's month count.
                if (!Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))){
                    lancto.dt_previsao = data_liquidacao;
                }else{
                    lancto.dt_previsao = qry.getDate("DATA");
                }

                try {
                    // Stack traces print whether or not the error is shown.
                    Contabilizacao2016.escriturarPagamento(transacao,lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro){
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }

                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-budget payments in date order. A payment tied to a converted budget commitment,
     * or whose slot plan is 113810800 or 113810900, is posted as 'PGE' against the origin's budget
     * slot; any other is posted as 'PEE' against the extra slot.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            // ID_ORIGEM_EXTRA falls back to the base 'EME' record of the same commitment when the
            // payment's own record has none.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                    "                from CONTABIL_EMPENHO ee \n" +
                    "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                    "                and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                    "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                    "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA , " +
                    " E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // Column 7 is ANULACAO; 'S' or 'A' makes the payment an annulment ('PEA').
                if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A"))
                    lancto.tipo_evento = "PGE";
                else
                    lancto.tipo_evento = "PEA";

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
                lancto.id_regplano = qry.getInt("ID_REGPLANO"); //CONTA DA FICHA
                lancto.nguia = qry.getString("PLANO_EXTRA"); //CONTA DA FICHA
                lancto.transfere = qry.getString("FORNECEDOR_FICHA"); // FORNECEDOR DA FICHA
                // id_rubrica is the plan code of the slot's account for Global.exercicio and
                // decides the branch below.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N"; //indica se extra-orçamentário veio da conversão ou não
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                // A resource recorded on the payment wins over the slot's resource.
                if (qry.getString("RECURSO_PAGTO")!=null){
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                }
                else{
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Payments with no origin commitment and a slot plan other than the two listed
                // stay on the extra slot and its supplier.
                if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 &&
                        (!lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900"))) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.evento = "PEE"; // PEE PARA RP E PARA NAO CONVERTIDO E PGE PARA CONVERTIDO
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");// usa ficha do eemp
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {  //SE TEM EXTRA O EMPENHO É SO O RP DE CONVERSAO
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.id_origem = "S"; //indica se extra-orçamentário veio da conversão ou não
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE"; // PEE PARA RP E PARA NAO CONVERTIDO E PGE PARA CONVERTIDO
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));// EMPENHO DO EXTRA ORCAMENTARIO CONVERTIDO OU EXTRA RP
                    // When the origin record is missing (rec null) nothing is logged and the
                    // resource chosen above stays; only a found record without a slot is flagged.
                    if (rec!=null){
                        if (rec[1]!=null){
                            lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                            lancto.id_aplicacao = rec[1];
                        }
                        else{
                             if (exibirErro)
                                addLogItem("Pagamento Extra-Orçamentario", "",
                                        "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                             erros = true;
                        }
                    }
                }
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    Contabilizacao2016.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts this exercise's liquidations of remainder commitments from earlier years ('EMR',
     * 'SER', 'SRA'). Without an earlier pre-liquidation the event is 'LRP' for processed and 'LRN'
     * for unprocessed remainders; with one it is 'PLR'.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "
                + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, " +
                    "E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n" +
                    "FROM CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // The commitment's own year is used here, as remainders come from earlier
                // exercises.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"),qry.getString("data"))) {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
                        lancto.tipo_evento = "LRP";
                    else
                        lancto.tipo_evento = "LRA";

                    // A processed remainder stays processed only when it has no opening on plan
                    // '631300000'.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"),qry.getInt("NUMERO"));

                    //se for RP conferir se ja foi processado/liquidado no exercicio
                    if ((lancto.tipo_evento.equals("LRP")||lancto.tipo_evento.equals("LRA"))&&processado){
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }
                    
                    if (processado)
                        lancto.evento = "LRP";
                    else
                        lancto.evento = "LRN";

                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
                        lancto.tipo_evento = "PLR";
                    else
                        lancto.tipo_evento = "PRA";
                    lancto.evento = "PLR";
                }

                lancto.valor = qry.getDouble("VALOR");
                // Annulments carry the commitment number in the history, e.g. ' EMP. 123'.
                if (lancto.valor < 0)
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");

                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO"); //CONTA DA FICHA
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For exercise 2013 the expense's own counterpart account is used; other years ask
                // Funcao.getContaResto with Global.exercicio.
                if (id_exercicio==2013)
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                else
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                 
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho=qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato=qry.getString("ID_CONTRATO");
                lancto.id_detalhe=qry.getInt("ID_EMPENHO");
                lancto.id_rubrica=qry.getString("ID_DESPESA");
                // MATERIAL must be non-null here, as equals is called on it directly.
                lancto.material=qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio=qry.getInt("TIPO_CONVENIO");
                try {
                    Contabilizacao2016.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"),
                            Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts bank transfers ('TRB') where the órgão is origin or destination; both accounts are
     * resolved to plan records, and a missing link ends the routine.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n" +
                    "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA \n" +
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";

                // For the inSystem partnership the stored type is renumbered by tipoTransferencia;
                // otherwise it is used as the event directly.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem)
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                else
                    lancto.evento = qry.getString("ID_TIPO");

                lancto.valor = qry.getDouble("VALOR");
                // The origin órgão is both the account órgão and the origin.
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino=getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem=getIdContaBancaria(transacao, lancto.id_conta_origem,lancto.id_origem);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // DUODECIMO ('NORMAL' when null) travels in incorporar and DEPOSITO_DESCENDIAL in
                // consorcio.
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                // TRANSF_RECURSO defaults to 'N'.
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.dt_previsao=qry.getDate("DATA_COMPETENCIA");//usa o campo dt_previsao para a data de competência

                try {
                    Contabilizacao2016.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro)
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);

            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Collapses stored transfer types into event codes: 0 and 9 give '1', 1 and 8 give '2', 2 and
     * 3 give '3', and 4 to 7 keep their number. Other numbers throw, and non-numeric text fails in
     * parseInt; either way the exception escapes the row loop and ends recontabilizarTRB.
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
     * Runs the month 13 or 14 closing postings and commits right away, regardless of silencioso or
     * erros; any other month only commits.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }
        transacao.commit();
    }

    /**
     * ***************************************************************PGR********
     * recontabilizar pagamentos
     * *********************************************************************
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            // The commitment's exercise is read as ID_EXERCICIO_FICHA and serves as the
            // remainder's year in the helper calls below.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                // The commitment's liquidations, lowest ID first, supply the counterpart account,
                // the liquidation date and its plan code; only the first row is read.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + "order by l.ID_LIQUIDACAO asc";
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                // 'S' or 'A' annulments become 'PRA', other payments 'PGR'.
                if (!qry.getString("ANULACAO").equals("S") && !qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PGR";
                } else {
                    lancto.tipo_evento = "PRA";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                Date data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)));
                // The due date replaces the payment date as the forecast date only when it exists
                // and differs.
                if (data_liquidacao != null && !Util.extrairStr(data_liquidacao).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao;
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                // Processed remainders post as 'PGR'; unprocessed ones, or processed ones with an
                // opening on plan '631300000', as 'PRN'.
                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"));
                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }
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
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                if (qry_l.next()) {
                    // Through 2013 the first liquidation's counterpart account is used; later
                    // exercises ask Funcao.getContaResto, and a result of -1 logs the expense and
                    // skips the row without posting or counting it.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        if (lancto.aplicacao_liquidacao == -1) {
                            this.addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"),
                                    "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    // A commitment without any liquidation is only printed and still posted,
                    // without a liquidation date or plan code.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                try {
                    Contabilizacao2016.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        this.addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto,
                                TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * ************************************************************VAR************
     * recontabilizar variação
     * **************************************************************************
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            // A variation finds its commitment as an earlier-year 'EMR' base record (E) or an
            // 'EMO' base record (EO); each COALESCE chain takes, in the order written, the first
            // non-null among the variation, E and EO. The inner join with contabil_evento drops
            // variations whose ficha has no event in their exercise.
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
                    + "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                    + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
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
                // Each row has its own try, so even the helper queries below only fail that row.
                try {
                    Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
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
                    // For events marked as reversals the two reference dates swap roles.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }
                    if (qry.getString("ID_DESPESA") != null) {
                        // Only the first eight characters of the expense code are kept.
                        lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
                    }
                    if (lancto.id_receita != null) {
                        // The revenue's plan account is the default; a positive ID_REGPLANO below
                        // overrides it.
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }
                    // The variation's own resource wins, cut to two digits plus seven zeros;
                    // otherwise the slot's application and resource are used unchanged.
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
                    // When no record was joined but a commitment number exists, getId_regempenho
                    // supplies record, exercise, slot and supplier, all zeros when nothing is
                    // found.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }

                    // Without a supplier, the event's debit and credit accounts decide: when
                    // either has conta_corrente '3', the supplier comes from the contract, else
                    // from the agreement's CPF/CNPJ; otherwise the row is logged as lacking a
                    // supplier.
                    if (lancto.id_fornecedor == 0) {
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                                + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
                        ResultSet qryitem = stmt.executeQuery(sql);
                        // Only the last item of the event is kept, as each row overwrites the
                        // pair.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( " + id_regplanoD
                                + " , " + id_regplanoC + " )";
                        ArrayList<String> numeroConta = new ArrayList<>();
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);
                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {
                            String idConvenio = qry.getString("ID_CONVENIO");
                            sql = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                            }
                        } else if(numeroConta.contains("3")){
                            addLogItem("Variação sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }

                    }

                    Contabilizacao2016.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1),
                                TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves a 2 January date to the following Monday when it falls on a weekend: weekday 6
     * (Saturday) becomes the 4th and 0 (Sunday) the 3rd of January of the run's exercise. Other
     * weekdays return the date unchanged. The Date given is changed in place and returned.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data) {
        if (diaSemana == 6) {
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

    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i" + "\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento" + "\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito" + "\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano" + "\n"
                + "where ";
        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')" + "\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);

                if (valor > 0) {
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }

    /**
     * Posts the opening transfer events 'TOP', 'TOF' and 'TAE' straight to the month-0 ledger and
     * to the diary, one posting per grouped opening total, dated on the first weekday from 2
     * January.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();

        // Opening balances are summed per opening row, debit, credit and event type, joining event
        // items whose debit account is the opening row's account.
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i" + "\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento" + "\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito" + "\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano" + "\n"
                + "where ";
        try {
            where = "i.tipo_evento in ('TOP', 'TOF', 'TAE')" + "\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);
            while (qry.next()) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                // Positive totals credit the item's credit account and debit its debit account;
                // negative totals are made positive and the two accounts trade places in every
                // call.
                if (valor > 0) {
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, false, valor);
                    // The date text is the first ten characters of toLocaleString, so its format
                    // follows the JVM's default locale.
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, true, valor);
                    Contabilizacao2016.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, false, valor);
                    Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            // A failure stops the remaining groups, prints the event type and sets erros; it is
            // not rethrown.
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
            erros = true;
        }
    }

    /**
     * Posts 'RES' entries dated 2 January from month-1 'ABE' diary rows whose credit plan (first
     * pass, flag 'C') or debit plan (second pass, flag 'D') starts with one of five listed
     * prefixes; the plan code travels in id_origem. Within recontabilizar it runs after
     * recontabilizarABE.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*" + "\n" + "from CONTABIL_DIARIO D" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n"
                    + "where D.TIPO = 'ABE'" + "\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')" + "\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                lancto.data = "02/01/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The exercise is taken from the diary row.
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

                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2016.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

            // The second pass selects on the debit account, so a row matching both sides is posted
            // twice, once per flag.
            sql = "select pd.ID_PLANO as ID_PLANO, d.*" + "\n" + "from CONTABIL_DIARIO D" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA" + "\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA" + "\n"
                    + "where D.TIPO = 'ABE'" + "\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')" + "\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {

                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
                lancto.data = "02/01/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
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
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2016.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
     * Plan record of the level-6 revenue with that code in Global.exercicio; 0 when absent.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        int out = 0;
        String sql = "select r.ID_REGPLANO " + "\n"
                + "from CONTABIL_RECEITA r " + "\n"
                + "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano" + "\n"
                + "where r.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and r.NIVEL = 6 " + "\n"
                + "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                out = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Must be set before a silent run, since recontabilizar appends to this buffer without a null
     * check in silent mode.
     */
    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    /**
     * Exposes the buffer so the scheduler can read what the run appended.
     */
    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * Deletes, one ID at a time, every diary row of the exercise that matches the key fields of
     * each distinct revenue forecast (a row with a forecast kind and a revenue) of the run's órgão
     * and of month mes.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        try {

            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST," + "\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO," + "\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST," + "\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR " + "\n"
                    + "from CONTABIL_DIARIO d" + "\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n"
                    + "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";

            // Órgão and month are bound as parameters; the exercise is concatenated.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();
            // Each distinct row becomes a match on nine of its columns; a null date, history,
            // órgão or type turns into '= null', which SQL never treats as true, so such rows are
            // not deleted.
            while (rs.next()) {
                // deletes every diary row that matches this distinct entry
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d" + "\n"
                        + "WHERE d.DATA = " + ((rs.getDate(1) != null) ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
                        + "and d.HISTORICO = " + ((rs.getString(4) != null) ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
                        + "and d.ID_CONTA = " + rs.getInt(6) + "\n"
                        + "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n"
                        + "and d.ID_LANCTO = " + rs.getInt(19) + "\n"
                        + "and d.ID_ORGAO = " + ((rs.getString(20) != null) ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
                        + "and d.MES = " + rs.getInt(26) + "\n"
                        + "and d.TIPO = " + ((rs.getString(28) != null) ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
                        + "and d.VALOR = " + rs.getDouble(29);

                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                // Deletes by ID one row at a time, closing each statement right after its update.
                while (rs2.next()) {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();

                }

            }
        } catch (SQLException ex) {
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // Commits in the finally block, so deletions done before a failure are kept.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

    /**
     * Apaga e refaz a contabilização do mês informado (-1 para o exercício, 13 e 14 para o encerramento).
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        // Outside the inSystem partnership, a stored trial-balance file for the month blocks the
        // run unless the user's login is 'SUPORTE', compared ignoring case.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                if (!Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
                    return false;
                }
            }
        }

        // In silent mode a stored file always blocks the run and is noted in retornoAgendador;
        // this check also runs when the first one passed.
        if (silencioso) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
        }

        // Interactive runs of months up to 12 require Funcao.mesEncerradoContabil to report the
        // month closed; -1 is also asked about, since it is not above 12.
        if (!silencioso) {
            if (mes <= 12) {
                if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
                    try {
                        Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                    } catch (HeadlessException e) {
                    }
                    return false;
                }
            }
        }

        // Months up to 12 use the lower-case name from Util.getNomeMes; 13 and 14 read
        // 'encerramento'.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";

        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);

            addLogItem("Recontabilização do mês " + mes_str, "",
                    "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str)
                    .append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }

        // Reset here so each call judges only its own rows.
        erros = false;

        try {
            // Each filter below matches the column aliases of one routine's query; all start with
            // órgão and exercise and, in a monthly run, gain a date-range condition from
            // Util.betweenMensalSql.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // Remainder liquidations span earlier exercises, so only the órgão is fixed;
            // recontabilizarLRP adds its own year conditions.
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // The reservation filters already include WHERE and TIPO 0 because the routines append
            // them directly.
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_aditivo_conv =
                    " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;

            String where_reajuste_conv =
                    "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv =
                    " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM C.DATA) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
            String where_pre =
                    "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;

            String where_pre2 =
                    "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio
                            + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;


            // Only credits of kind 99 feed recontabilizarQDD.
            String where_qdd = "A.ID_TIPOCRED = 99"
                    + "\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            String where_trc = "";

            // restringe os filtros ao mês informado
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Month 13 clears every closing month (MES >= 13), any other month only its own;
                // e.g. mes 5 gives ' = 5'.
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
                where_qco +=
                        " and COALESCE (A.dt_contabilizacao, A.DT_PREST) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_cot +=
                        " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and a.valor > 0";
                where_conv +=
                        "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.valor > 0";
                where_status_conv +=
                        " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                where_reajuste_conv +=
                        " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv +=
                        " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo +=
                        " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                                + " and a.valor > 0";
                where_aditivo_conv +=
                        " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";

                where_estorno +=
                        " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste +=
                        " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) "
                                + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre +=
                        " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 +=
                        " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo +=
                        " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

            }

            String mes__ = mes == -1 ? "anual" : "mês " + mes;
            // Logs a deletion, then further below an insertion, for this routine and órgão.
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2016 - " + mes__, null, EspecieRotina.calculo, OperacaoRotina.exclusao,
                    null, null, "Contabilizacao2016", id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // From here on everything shares one transaction, so deletions and new postings are
            // committed or rolled back together at the end.
            transacao.setAutoCommit(false);

            // Diary rows are cleared with where_diario and the ledger with where_razao, so both
            // follow the month choice.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;

            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();

            // An annual run clears the whole exercise's diary; months 1 and 12 also clear the
            // closing months 13 and 14.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = "
                        + id_exercicio;

                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = "
                        + id_exercicio;

                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }


            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2016 - " + mes__, null, EspecieRotina.calculo, OperacaoRotina.insercao,
                    null, null, "Contabilizacao2016", id_orgao);

            // Months up to 12 and -1 run the posting routines in this order.
            if (mes <= 12) {

                // January adds the opening balances, initial forecasts and opening transfers
                // before the monthly postings.
                if (mes == 1) {

                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);
                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);
                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);
                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // Reads 'ABE' diary rows, so it must stay after recontabilizarABE.
                    recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // where_trc is empty; recontabilizarTOP builds its own filter.
                    recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);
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

                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);

                setStatus("Recontabilizando empenhos orçamentários...");
                // Empenhos use where_pgr, whose 'A.' alias matches their query.
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);


                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);

                setStatus("Recontabilizando QDD...");
                recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);


                setStatus("Recontabilizando pré liquidações...");
                recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);

                setStatus("Recontabilizando Transferência Educação...");
                recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);

                setStatus("Recontabilizando liquidações orçamentárias...");
                // where_inner filters on the commitment's órgão and exercise and, in a monthly
                // run, on the liquidation date.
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
                // Variations share the payments' filter, which fits the 'A.' alias of their query.
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);


                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);

                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);

                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);


                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);

                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                setStatus("");
                setProgress(0);

            }

            // December also transfers the inscribed remainders after the monthly postings.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // Closing months skip every routine above and only run recontabilizarEncerramento,
            // which commits by itself.
            if (mes == 13 || mes == 14) {
                setStatus("Recontabilizando encerramento...");

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

                recontabilizarEncerramento(transacao, mes);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }
            }

            addLogItem("Recontabilização do mês " + mes_str, "",
                    "Finalizada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);

            // Silent runs leave the transaction open here, neither committed nor rolled back.
            if (!silencioso) {
                showIfHided();

                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

        } catch (Exception e) {
            // Any exception escaping a routine ends here; the transaction is neither committed nor
            // rolled back in this method, and false is returned.
            e.printStackTrace();
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                } catch (HeadlessException e1) {
                }
                return false;
            }
            e.printStackTrace();
            return false;
        } finally {
            // Always leaves the bar in determinate mode, and silent runs dispose of the display.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
        // Returns false when any row failed; a cancelled run without row errors still returns
        // true, although it was rolled back.
        return !erros;
    }


    /** Sets the shared access reference used by the scheduler, if none is set yet. */
    @Override
    public void atualizaGAcessoAgendador(Acesso aAcesso) {
        if (Global.gAcesso == null) {
            Global.gAcesso = aAcesso;
        }
    }
}
