/*
 * Rebuilds the journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) postings of one body and
 * exercise for a chosen month, for the year-end months 13 and 14, or for the whole year.
 * recontabilizar checks whether the month may be rebuilt, deletes the postings of the period
 * inside one transaction, and then runs a fixed sequence of private recontabilizar* steps. Each
 * step queries the source tables, copies every row into a Contabilizacao2018.LanctoEscriturar and
 * hands it to one of that class's posting routines. The steps share the erros, cancelado and
 * progress state, report through ProgressoInterface and retornoAgendador, and the run ends with a
 * commit or a rollback.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import comum.Funcao;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.awt.HeadlessException;
import componente.Parceiro;
import java.sql.Statement;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import componente.Acesso;

/**
 * Reached through the overridden recontabilizar, setRetornoAgendador, getRetornoAgendador and
 * atualizaGAcessoAgendador. Every other member belongs to one run and reads the fields below
 * together with Global (current exercise, body, access object and partnership).
 */
public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Exercise and body that the run rebuilds. Most filters use these fields, but several lookups
     * (getProcessado, getCancelado, getPagamento, getFornecedor, estaProcessado and others) filter
     * by Global.Orgao.id and Global.exercicio instead, so those lookups follow the globally
     * selected body and exercise.
     */
    private int id_exercicio;
    private String id_orgao;
    /**
     * When false, per-row posting failures are not written to the log. Most catch blocks still set
     * erros, so recontabilizar still reports the failure through its result.
     */
    private boolean exibirErro;
    /**
     * Guard of every step's while loop: once it is true no further row is fetched, and a true
     * value at the end makes a non-silent run roll back. In the shown code it is only set by the
     * constructor.
     */
    private boolean cancelado;
    /**
     * Silent mode: no dialogs and no open-month check, progress text mirrored into
     * retornoAgendador, no commit or rollback at the end of recontabilizar, and the progress
     * window disposed when the run ends.
     */
    private boolean silencioso;
    /**
     * Set by any failing row. recontabilizar resets it to false before posting and returns its
     * negation, and a non-silent run rolls back when it is true.
     */
    private boolean erros;
    /**
     * Optional progress window. Every use goes through a null check, so a run without a window
     * works; then only setStatus and the direct appends in recontabilizar reach retornoAgendador.
     */
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    /**
     * Text report for a caller without a window, built as lines separated by "\n<br>". It is only
     * set through setRetornoAgendador, and recontabilizar appends to it without a null check in
     * silent mode, so a silent run needs it set first.
     */
    private StringBuilder retornoAgendador;

    /**
     * Stores the run configuration. retornoAgendador is not set here and has to come from
     * setRetornoAgendador before a silent run.
     */
    public ContabilizacaoNucleo2018(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
                                    boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }
    
    /**
     * Forwards a log entry without an id to the window when one exists; unlike the four-argument
     * overload it never copies anything into retornoAgendador.
     */
    private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, message, tipoItemLog);
        }
    }
    
    /**
     * Moves the bar. The steps advance it by reading getValue and adding one, so the window's own
     * counter is the only progress state kept.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }
    
    /**
     * Copies descricao and id into retornoAgendador and then forwards the entry to the window.
     * Both happen only when a window exists, so a run with a report builder but no window records
     * none of these entries in the builder.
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
     * Status text reaches retornoAgendador whether or not a window exists, which makes it the one
     * path that reports progress in a windowless run.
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
     * Brings the window forward before the final commit or rollback of a non-silent run and before
     * the failure dialog.
     */
    private void showIfHided() {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }
    
    /**
     * Closes the window; recontabilizar calls it from its finally block in silent mode only.
     */
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Reposts the exercise's opening balances (CONTABIL_ABERTURA) as ABE events dated 1 January.
     * Each root opening row takes its resource from its bank account, its budget ficha, its
     * revenue or its own columns, may have all of that replaced by its empenho, and is posted by
     * escrituracaoABE2018; some plan codes also get a restos transfer. Per-row posting failures
     * are logged and the loop continues, while a failure outside the per-row try is rethrown and
     * ends the whole run.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            ArrayList<String> contasErros = new ArrayList<String>();
            // Ledger rows of month 0 are removed here, because recontabilizar's general ledger
            // delete only targets MES equal to the rebuilt month.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            // Opening journal rows are selected by TIPO 'ABE' rather than by month, so every
            // earlier ABE posting of the body and exercise is cleared before reposting.
            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            // Only opening rows with neither ID_PARENTE nor TIPO_PARENTE are read; child rows are
            // never selected by this step.
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";

            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
                    "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
                    "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
                    "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n" +
                    "FROM CONTABIL_ABERTURA A \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
                    "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
            // The true flag is passed wherever getQuantidadeRegistros later counts the result set
            // to size the progress bar; lookups that are only iterated use the plain overload.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2018.LanctoEscriturar lancto;
            // Cancellation is checked before each fetch, so a cancelled run stops between rows and
            // never halfway through one.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // The posting date is the literal text "01/01/" plus the exercise, e.g.
                // "01/01/2018".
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
                // The first matching source wins: bank account, then ficha, then revenue, then
                // convenio, else the row's own resource. Example: RECURSO_CONTA "0110000" gives
                // id_recurso "01" + "0000" = "010000" and id_aplicacao "0110000". A null
                // RECURSO_CONTA makes substring throw outside the per-row try, which ends the
                // step.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The opening row's own ID_APLICACAO wins over the ficha's; the resource is
                    // the first two characters of whichever is used plus four zeros, e.g.
                    // "0220000" → "020000".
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
                // An empenho replaces register, ficha exercise, ficha and supplier with the values
                // of its NUMERO 0 record (getId_regempenho), and the resource pair with its
                // ficha's (getRecurso). Whatever the branches above chose is overwritten, even
                // with zeros or nulls when the record is missing.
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
                    if (lancto.id_aplicacao == null) {
                        // For empenho years up to 2003 a missing application on the EMO lookup is
                        // retried on the EMR record of the same number and year.
                        if (qry.getInt("ANO") <= 2003) {
                            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                            lancto.id_recurso = rec[0];
                            lancto.id_aplicacao = rec[1];
                        }
                    }
                }
                // Reapplied after the empenho block so a convenio on the row is kept even when an
                // earlier branch, not the convenio branch, was chosen.
                if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }
                try {
                    // Failures of this posting and of the restos transfer are caught per row
                    // below, so one bad opening row does not stop the others.
                    Contabilizacao2018.escrituracaoABE2018(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // Only these four plan codes trigger the restos transfer. ID_PLANO is compared
                    // with equals, so a null plan code throws here and is handled as a row
                    // failure.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        // Uses Global.exercicio, not the id_exercicio argument: with a global
                        // exercise of 2018 only rows whose ficha exercise is 2017 are transferred.
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2018.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    // contasErros keeps one log entry per plan code, so repeated failures on the
                    // same account show once; the isEmpty branch handles the first entry and the
                    // second every new code. erros is set even when nothing is logged.
                    if (exibirErro) {
                        if (contasErros.isEmpty()) {
                            contasErros.add(qry.getString("ID_PLANO"));
                            addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                        } else if (!contasErros.contains(qry.getString("ID_PLANO"))) {
                            contasErros.add(qry.getString("ID_PLANO"));
                            addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                        }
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
     * Finds the NUMERO 0 record of an empenho in the run's body and returns {ID_REGEMPENHO,
     * ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}. For a year before Global.exercicio it first probes
     * the EMR record and falls back to EMO when none exists; current-year empenhos use EMO
     * directly. Example: global exercise 2018 and ano 2016 take the EMR record if it exists. A
     * missing record prints a line and returns four zeros, which the callers copy as they are.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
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
     * Returns {ID_RECURSO, ID_APLICACAO} of the expense ficha behind the empenho's NUMERO 0 record
     * of the given TIPO_DESPESA. Both entries stay null when nothing matches, which
     * recontabilizarABE tests before retrying with EMR.
     */
    private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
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
     * Maps a bank account to the plan register linked to it in CONTABIL_CONTA_PLANO for the run's
     * exercise (the field) and the given body. With no link it prints the SQL, logs a critical
     * item and returns 0, and the caller posts with plan 0.
     */
    private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao) {
        try {
            int id_regplano = 0;
            String sql = "select pc.ID_REGPLANO, pc.ID_PLANO\n" +
                    "from contabil_conta c\n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + id_exercicio + "\n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano\n" +
                    "where c.ID_CONTA = " + id_conta + "\n" +
                    "and c.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                System.out.println(sql);
                addLogItem("Conta Bancária", "Conta bancária ou plano de contas não encontrado. Conta:" + id_conta + " Órgão: " + id_orgao, TipoItemLog.Critico);
            }
            return id_regplano;
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (RuntimeException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Translates an expense register into its counterpart in the run's exercise: reads the
     * ID_DESPESA code of id_regdespesa, then looks for the level-6 CONTABIL_DESPESA row with that
     * code in id_exercicio and returns its ID_REGDESPESA. Example: a register of an earlier year
     * carrying code 12345678 maps to this year's level-6 register of 12345678. Any failure, an SQL
     * error included, becomes the same "Conta despesa não existe" message and the original cause
     * is dropped.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                        "from CONTABIL_DESPESA d \n" +
                        "where d.NIVEL = '6' and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                if (qry.next()) {
                    int id_regplano = qry.getInt(1);
                    return id_regplano;
                } else {
                    throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
                }
            } else {
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
            }
        } catch (Exception exception) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }


    /*
     * Interface usada para atualizar a tela
     * de andamento da contabilização
     */
    public interface ProgressoInterface {
        /**
         * Receives the row count of the step that is starting; each step calls it right after
         * setProgress(0).
         */
        void setMaximum(int value);
        /**
         * Current bar value; steps advance progress as getValue() + 1, so it has to return what
         * setProgress last stored.
         */
        int getValue();

        /**
         * Switched on while old postings are deleted and during the year-end steps, and always
         * switched off in recontabilizar's finally block.
         */
        void setIndeterminate(boolean b);

        /**
         * Log entry without an id column; used for lookup problems such as a bank account with no
         * plan link.
         */
        void addLogItem(String item, String descricao, TipoItemLog tipoItemLog);
        /**
         * Log entry with an id column. The item parameter is an Object, though the callers in this
         * class pass a String.
         */
        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        /**
         * Status line; setStatus also mirrors the same text into retornoAgendador.
         */
        void setAndamento(String andamento);

        /**
         * Called before the final commit or rollback of a non-silent run and before the failure
         * dialog.
         */
        void showIfHided();

        /**
         * Called only for silent runs, from recontabilizar's finally block.
         */
        void dispose();

        /**
         * Absolute bar position.
         */
        void setProgress(int value);
    }

    /**
     * Reposts the month's budget revenue receipts (CONTABIL_LANCTO_RECEITA of type REO or ROA).
     * Each receipt is joined to its ficha, its revenue hierarchy (sub-item S, its parent A and the
     * grandparent R read as the rubric), its resource, contract and convenio. A receipt whose
     * ficha has a health or education marker and a monthly rate row is split into four parts;
     * otherwise it is posted whole. Parts with an empenho or a retention or deduction history go
     * through concomitante, the others through escriturarReceita2013.
     */
    private void recontabilizarREO(
        EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // recontabilizar passes where_pi, so in practice the type restriction is joined to the
        // body, exercise and month filter with AND.
        if (where.length() != 0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";

        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB \n" +
                "FROM CONTABIL_LANCTO_RECEITA L\n" +
                "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                where;


            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {


                // One LanctoEscriturar is created per receipt and reused by all its parts; each
                // part reassigns the fields below, and only valor and id_aplicacao differ between
                // parts.
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                boolean porcentagem = false;
                double saude = 0d;
                double educacao = 0d;
                double assistencia = 0d;
                String aplicacao = "";
                lancto.contabilizouRPE = false;

                // The split applies only when the ficha's SAUDE or ENSINO marker is above zero and
                // CONTABIL_RECEITA_ALIQUOTA has an item for this body, exercise and the receipt's
                // month; without that item porcentagem stays false and the receipt is posted
                // whole.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                        "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                        "WHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                        "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // An ENSINO marker of 5 fixes the education share at 5 percent instead of
                        // the table's rate; health and assistance always come from the table.
                        if (qry.getInt("ENSINO") == 5)
                         educacao = 5d;
                        else
                        educacao = rsAliquota.getDouble("EDUCACAO");

                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;

                    }
                }

                // com aliquota, o valor e dividido entre saude, educacao, assistencia e o restante
                int qnt = (porcentagem) ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);

                // Example with VALOR 1000.00 and rates health 15, education 25, assistance 5: part
                // 0 posts 150.00, part 1 250.00, part 2 50.00, and part 3 posts 1000.00 − 450.00 =
                // 550.00. Taking the last part as a remainder keeps the parts summing exactly to
                // VALOR after rounding. Without rates qnt is 1 and the single part is 100 percent.
                for( int i=0; i < qnt;i++  ) {
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = (porcentagem) ? saude : 100d;
                            aplicacao = "3000000";
                            break;

                        case 1:
                            porcents = (porcentagem) ? educacao : 100d;
                            aplicacao = "2000000";
                            break;

                        case 2:
                            porcents = (porcentagem) ? assistencia : 100d;
                            aplicacao = "5000000";
                            break;

                        case 3:
                            // The fourth percentage is what the three rates leave; only
                            // valorParcial uses it, because the value of the last part is taken as
                            // the remainder below.
                            porcents = (porcentagem) ? 100d - (educacao + saude + assistencia) : 100d;
                            aplicacao = "1100000";

                            break;
                        default:
                            break;

                    }


                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.data_referencia = Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"));
                    lancto.historico = qry.getString("HISTORICO");
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_lancto = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento = qry.getString("TIPO");
                    // REDUTOR is compared with equals directly, so a receipt without a ficha (null
                    // REDUTOR) throws outside any per-row try and ends the step; REDUTOR_FUNDEB is
                    // null-guarded and defaults to false.
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;

                    // vl_original keeps the whole receipt value while valor below holds only the
                    // current part.
                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");

                    // valor proporcional ao percentual da parcela
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100d).setScale(2, RoundingMode.HALF_EVEN);

                    // The last part takes the remainder: VALOR minus the running total of the
                    // first three parts, rounded HALF_UP; the first three parts are rounded
                    // HALF_EVEN and added to valorTotal.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // Any COMPETENCIA other than null or "N" is passed through as the
                    // reinforcement flag; otherwise "N".
                    lancto.reforco = ((qry.getString("COMPETENCIA") != null) && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    // With a contract the contract's supplier is used, otherwise the receipt's
                    // own; a convenio further down can replace both.
                    if (qry.getString("ID_CONTRATO") != null)
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");

                    // With the split, the part's application is the ficha application's first two
                    // characters plus the part's suffix, e.g. "01" + "3000000" = "013000000" for
                    // the first part; without it the ficha application is used unchanged.
                    lancto.id_aplicacao = (porcentagem) ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    // Forecast date: the reference date when the receipt has one, else its launch
                    // date.
                    lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);

                    // para contratos de receita
                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    // para convenios de receita
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null ? vinculoConvenio.equals("S") : false;
                    if (qry.getString("CONV_ORIGEM") != null)
                        lancto.conv_origem = qry.getString("CONV_ORIGEM");

                    if(qry.getString("CONTRATO_CESSAO") != null)
                        lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");

                    // A receipt without a rubric (no grandparent in the revenue hierarchy) is
                    // logged and gets no id_receita_contabilizar, but it can still reach the
                    // posting below if its sub-item has a plan account.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem(
                            "Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                            TipoItemLog.Critico
                        );
                    }
                        // a escrituração considera a rubrica para fichas redutoras
                    else if(lancto.fichaReceitaRedutora)
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    else {

                        // ID_RECEITA here is the plan code of the sub-item's account (aliased from
                        // p.ID_PLANO), not a revenue code. Example: a non-reducing REO receipt of
                        // −80.00 is switched to ROA before posting.
                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");

                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb)
                            // mudanca de tipo de evento se o valor for negativo
                            lancto.tipo_evento = "ROA";
                        else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb)
                            // mudanca de tipo de evento se o valor for negativo
                            lancto.tipo_evento = "REA";
                    }

                    // Posting needs a sub-item plan register whose account name
                    // Funcao.getNomeConta finds; otherwise the receipt is only logged by the else
                    // branch further down and no progress is counted.
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        lancto.id_receita = qry.getString("SUB_ALINEA");
                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // com convenio, o fornecedor e o do convenio
                        if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                            // A convenio replaces the supplier with the one whose CPF/CNPJ matches
                            // the convenio's. When none matches the supplier becomes 0, a critical
                            // item is logged and the posting still goes ahead.
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0)
                                addLogItem(
                                    "Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                    TipoItemLog.Critico
                                );
                        }

                        // com empenho ou historico de retencao/deducao, o REO e feito
                        // como concomitante com origem RRE
                        if (qry.getInt("ID_REGEMPENHO") > 0 ||
                            ((qry.getString("HISTORICO") != null)
                                && ((qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))
                                    || ((qry.getString("HISTORICO").length() > 5)
                                    && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")
                                    && !qry.getString("ID_RUBRICA").equals("")
                                    && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700")))
                        )) {

                            // Example: a history "RETENCAO ISS" (longer than five characters and
                            // starting RETEN), or any receipt with ID_REGEMPENHO above 0, takes
                            // this path; a history starting "DEDU" does only when the rubric
                            // starts with 9700. concomitante is not inside a try, so its failure
                            // ends the whole step, and this path does not advance the bar.
                            Contabilizacao2018.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";

                        } else {
                            // Plain receipts are posted part by part; the split flag is passed
                            // through as the last argument. A failure is logged with the receipt
                            // and ficha ids and the loop goes on with the next part.
                            lancto.id_origem = "REO";
                            try {
                               Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (this.exibirErro)
                                    addLogItem(
                                        "Receita Orçamentaria",
                                        e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                        TipoItemLog.Critico
                                    );

                                this.erros = true;
                            }
                            // Progress advances once per posted part, so a split receipt can move
                            // the bar up to four steps against a maximum counted in receipts.
                            if (this.progressoInterface != null)
                                setProgress(this.progressoInterface.getValue() + 1);
                        }

                    } else
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                            TipoItemLog.Critico
                        );
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reposts retention revenue receipts of type REO or ROA as REP events, with the same health
     * and education split as recontabilizarREO but a fresh LanctoEscriturar per part. Only
     * receipts with an empenho or a history starting with RETEN are posted, through
     * escriturarRetencaoOrcamentaria; when TRANSFERE is "S" a TDE event is then posted through
     * escriturarTransfereDispExtra. Other receipts are read and split but neither posted nor
     * counted.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where
                : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia, F.REDUTOR \n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                    where;


            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                boolean porcentagem = false;
                double saude = 0.0;
                double educacao = 0.0;
                double assistencia = 0.0;
                String aplicacao = "";

                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                            "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                            "WHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                            "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));

                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        //Com ENSINO = 5 o percentual da Educação fica fixo em 5%
                        if (qry.getInt("ENSINO")==5) {
                            educacao = 5.0;
                        }else{
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude           = rsAliquota.getDouble("SAUDE");
                        assistencia     = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                }

                //Com alíquota, o valor é dividido entre saúde, educação, assistência e o restante
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i = 0; i < qnt; i++) {

                    double porcents = 0;
                    switch (i) {
                        case 0:
                            //Saúde
                            porcents = porcentagem ? saude:100;
                            aplicacao = "3000000";

                            break;
                        case 1:
                            porcents = porcentagem ? educacao:100;
                            aplicacao = "2000000";
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia:100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            porcents = porcentagem ? ( 100 - (educacao + saude + assistencia)):100;
                            aplicacao = "1100000";
                            break;
                    }
                    // A new object per part keeps each part's fields independent of the previous
                    // part.
                    Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                    lancto.id_orgao             = id_orgao;
                    lancto.id_exercicio         = id_exercicio;
                    lancto.id_exercicio_ficha   = lancto.id_exercicio;
                    lancto.id_conta             = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta       = id_orgao;
                    lancto.data                 = Util.parseSqlToBrDate(qry.getDate("DATA"));
                    lancto.historico            = qry.getString("HISTORICO");
                    lancto.id_ficha             = qry.getInt("ID_FICHA");
                    lancto.id_lancto            = qry.getInt("ID_LANCTO");
                    lancto.tipo_evento          = qry.getString("TIPO");
                    lancto.transfere            = qry.getString("TRANSFERE");
                    // As in recontabilizarREO, a null REDUTOR throws and ends the step; this step
                    // does not read REDUTOR_FUNDEB.
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");

                    lancto.evento               = "REP";
                    lancto.id_convenio          = qry.getString("ID_CONVENIO");
                    lancto.nguia                = qry.getString("NUM_GUIA");
                    lancto.valor                = qry.getDouble("VALOR");

                    // Same split arithmetic as recontabilizarREO: the first three parts are
                    // percentages rounded HALF_EVEN, the fourth is the remainder.
                    BigDecimal valorParcial     = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);

                    if (i == 3){
                        lancto.valor            = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor            = Util.extrairDouble(valorParcial);
                        valorTotal              = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    lancto.reforco              = qry.getString("COMPETENCIA") != null && ! qry.getString("COMPETENCIA")
                            .equals("N") ? qry.getString("COMPETENCIA") : "N";

                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));




                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor    = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }

                    lancto.id_aplicacao         = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso           = qry.getString("ID_RECURSO");
                    lancto.id_recurso           = qry.getString("ID_RECURSO");
                    lancto.id_detalhe           = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    // data_referencia keeps the reference date as database text, while dt_previsao
                    // takes it as a Date; without a reference date the launch date is parsed
                    // instead.
                    lancto.data_referencia      = qry.getString("dt_referencia");
                    lancto.dt_previsao          = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato          = qry.getString("ID_CONTRATO");

                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio      = vinculoConvenio != null && vinculoConvenio.equals("S");

                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto
                                + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    } else {
                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                        // The sign-based switch to ROA or REA here depends only on the
                        // reducing-ficha flag.
                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                            lancto.tipo_evento      = "ROA";
                        } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                            lancto.tipo_evento      = "REA";
                        }
                    }
                    lancto.id_regplano              = qry.getInt("ID_REGPLANO");
                    lancto.id_receita               = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao             = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho            = qry.getInt("ID_REGEMPENHO");

                    if (qry.getString("ID_CONVENIO") != null && qry.getString("ID_CONVENIO").equals("") == false) {
                        lancto.id_fornecedor        = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio" + ": " + qry.getString("ID_CONVENIO") +
                                    " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }



                    // Only the empenho or RETEN rule selects rows for posting in this step; the
                    // deduction rule of recontabilizarREO is not applied.
                    if (qry.getInt("ID_REGEMPENHO") > 0
                            || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5
                            && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                        lancto.id_origem = "REP";

                        try {

                            Contabilizacao2018.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                            // For an ROA receipt the TDE posting happens only when
                            // selecionarEmpenhoExtra finds no extra-budget origin; every other
                            // type gets it whenever TRANSFERE is "S". TDE overwrites both event
                            // fields of the same object after the retention posting.
                            if (lancto.transfere != null && lancto.transfere.equals("S")) {
                                if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {

                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2018.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto
                                        + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                        if (progressoInterface != null) {
                            setProgress(progressoInterface.getValue() + 1);
                        }
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the ID_REGEMPENHO of the empenho named by ID_ORIGEM_EXTRA of register id, provided
     * that origin has a supplier, ficha, expense and unit in the joined tables. Returns 0 when id
     * is not positive, when nothing matches, or after a failure reported through Util.erro.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection con, int id) {
        if (id <= 0)
            return 0;
        String sql = "SELECT  EO.ID_REGEMPENHO \n" +
                "FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n" +
                "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n" +
                "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
                "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
                "WHERE E.ID_REGEMPENHO = " + id;
        try {
            ResultSet qry = con.createEddyStatement().executeQuery(sql);
            if (qry.next())
                return qry.getInt(1);

        } catch (Exception ex) {
            Util.erro("Falha ao buscar empenho extra", ex);
        }
        return 0;
    }

    /**
     * Reposts extra-budget receipts of type REE or REA whose RETENCAO is not "S", joined to their
     * extra ficha and its supplier. Receipts with an empenho or a RETEN history only get id_origem
     * "RRE" and are neither posted nor counted. The others are posted through
     * escriturarReceita2013 as event REE, and a negative value switches the event type to REA.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where
                : " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;

            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                if (qry.getInt("ID_REGEMPENHO") > 0
                        || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5
                        && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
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
                    // The resource is the ficha resource's first two characters plus six zeros,
                    // e.g. "0110000" → "01000000"; a receipt with no extra ficha leaves both null.
                    lancto.id_recurso = (qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null);
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // Negative receipts post under type REA; the transfer flag is derived from
                    // RETENCAO at the same time.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N");

                    }
                    try

                    {
                        Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch (Exception ex) {
                        // The per-row catch prints the stack trace only when exibirErro is on;
                        // erros is set either way and progress advances after every posted row.
                        if (exibirErro) {
                            ex.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
            // Rethrown with a fixed message and e.getCause() as the cause, so the exception caught
            // here does not itself appear in the chain.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Reposts extra-budget receipts of type REE or REA whose RETENCAO is "S", the rows
     * recontabilizarREE leaves out, as ARR events with origin REE. Every row is posted through
     * escriturarReceita2013 with the same resource rule as REE, and each row advances the bar
     * whether or not its posting failed.
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0
                ? " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where
                : " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;


            EddyStatement st = transacao.createEddyStatement(true);
            ResultSet qry = st.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");

                lancto.id_origem = "REE";
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";

                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource: the ficha resource's first two characters plus six zeros, or null with
                // no extra ficha.
                lancto.id_recurso = (qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null);
                lancto.id_receita_contabilizar = "0000";
                try

                {
                    Contabilizacao2018.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception ex) {
                    if (exibirErro) {
                        ex.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", ex.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

	/**
	 * Posts bank balances carried from the previous exercise (CONTABIL_MOVIMENTO_BANCO rows with
	 * TRANSF_ANTERIOR "S" and a non-zero value) as ABE openings dated 1 January, each on the plan
	 * account linked to the bank account for this exercise. Unless Global.Orgao.id is "RO", plan
	 * 111110100 is excluded. Posting goes through Contabilizacao2018.escrituracao and failures are
	 * logged per account.
	 */
	private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		try {

			String where_ = (Global.Orgao.id.equals("RO") ? "WHERE TRANSF_ANTERIOR = 'S' " + "AND A.ID_EXERCICIO = "
					+ id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
					: "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' " + "AND A.ID_EXERCICIO = "
							+ id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao));

			String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
					+ "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = "
					+ id_exercicio + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " + where_;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			if (!qry.next())
				return;

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			qry.getStatement().close();

			sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
					+ "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = "
					+ id_exercicio + "\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano " + where_;

			qry = transacao.createEddyStatement().executeQuery(sql);

			setProgress(0);

			while (qry.next() && !cancelado) {

				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
				// Carried balances move into a resource starting with 9: ID_RECURSO "0110000"
				// gives resource "9" + "1" + "0000" = "910000" and application "9" + "110000" =
				// "9110000". An account without a resource uses "9111000" for both, is logged, and
				// is still posted.
				if (qry.getString("ID_RECURSO") != null) {
					lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
					lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
				}
				else {
					lancto.id_recurso = "9111000";
					lancto.id_aplicacao = "9111000";
					addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
				}

				try {
					Contabilizacao2018.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Abertura de Saldo Bancario", e.getMessage(),
								"Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
					erros = true;
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);

			}
			qry.getStatement().close();

		}
		catch (Exception e) {
			throw new RuntimeException("Falha ao acessar banco de dados.", e);
		}
	}

	/**
	 * Posts the previous-year balances (VL_ANTERIOR) of extra-budget fichas of type E, excluding
	 * title 1, as ABE openings dated 1 January with the ficha's plan account and supplier, through
	 * Contabilizacao2018.escrituracao. id_lancto is -1 for every such posting.
	 */
	private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
		try {

			String where_ = "WHERE A.TIPO_FICHA = 'E' " + "AND A.ID_EXERCICIO = " + id_exercicio
					+ " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

			String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			if (!qry.next())
				return;

			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			qry.getStatement().close();

			sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
					+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;
			qry = transacao.createEddyStatement().executeQuery(sql);

			setProgress(0);

			while (qry.next() && !cancelado) {

				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
				lancto.tipo_evento = "ABE";
				lancto.evento = "ABE";
				lancto.data = "01/01/" + id_exercicio;
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				lancto.id_lancto = -1;
				// Plans whose code starts with 11381 post the negated balance: VL_ANTERIOR 200.00
				// on plan 113810800 becomes -200.00; all other plans keep the sign.
				if (qry.getString("ID_PLANO").substring(0, 5).equals("11381"))
					lancto.valor = qry.getDouble("VALOR") * -1;
				else
					lancto.valor = qry.getDouble("VALOR");
				lancto.id_exercicio = id_exercicio;
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

				try {
					Contabilizacao2018.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(),
								"Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
					erros = true;
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);

			}
			qry.getStatement().close();

		}
		catch (Exception e) {
			throw new RuntimeException("Falha ao acessar banco de dados.", e);
		}
	}

	/**
	 * Sums the liquidations on the empenho's EMR, SER and SRA records of year ano, counting only
	 * liquidations dated up to that year, in Global.Orgao.id. For years before 2013 liquidations
	 * whose application plan is 212160203 are left out. A SUM over no rows is SQL null, which
	 * getDouble reads as 0.
	 */
	private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;

		String sql;

		if (ano < 2013) {
			sql = "SELECT SUM(L.VALOR) \nFROM CONTABIL_LIQUIDACAO L \nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
					+ "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
					+ "WHERE E.ID_EMPENHO = " + id_empenho
					+ " AND E.ID_EXERCICIO = " + ano + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
					+ "and p.ID_PLANO <> '212160203'\n"
					+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
		}
		else {
			sql = "SELECT SUM(L.VALOR) \nFROM CONTABIL_LIQUIDACAO L \nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
					+ "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = "
					+ ano
					+ "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
					+ "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
		}

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the cancelled amount of an empenho as a positive number: the negated sum of its
	 * variations recorded in exercises before Global.exercicio for empenho year ano, on fichas 8
	 * or 53 or on the listed plan accounts. Exercises from 2017 use two accounts, earlier ones
	 * one. Example: variations summing -300.00 give 300.00.
	 */
	private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String conta = "";
		if (id_exercicio >= 2017) {
			conta = "'632910000', '632990000'";
		}
		else {
			conta = "'632910100'";
		}

		String sql = "SELECT SUM(V.VALOR) * -1 \nFROM CONTABIL_VARIACAO V\n" +
					 "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
					 "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
					 "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN (" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
					 "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tells whether a pre-liquidation of the given absolute value, net of annulments, existed for
	 * the empenho on or before data. valorAnulado sums the register's annulments that do not
	 * exactly cancel a pre-liquidation; valorAnuladoTotal sums those that do and are dated before
	 * it. A failure in these two sums is only printed and leaves them at 0.
	 */
	private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
		double valorAnulado=0;
		double valorAnuladoTotal =0;
		if(valor < 0)
			valor = valor *-1;

		String regempenho = "";
		if(id_regempenho > 0)
			regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;

		try{
			String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr " +
								 "where pr.id_regempenho = " + id_regempenho+" and pr.anulacao = 'S' " +
								 "and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";

			ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
			if(qryAulacao.next())
				valorAnulado = qryAulacao.getDouble("valor");

			sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr " +
								 "where pr.id_regempenho = " + id_regempenho+" and pr.anulacao = 'S' " +
								 "and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";

			qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
			if(qryAulacao.next())
				valorAnuladoTotal = qryAulacao.getDouble("valor");

		} catch (SQLException ex) {
			System.out.println("Erro ->" + ex);
		}

		boolean resultado = false;

		// Example: valor -500.00 and valorAnulado 0 make the count look for pre-liquidations of
		// exactly 500.0; the double is concatenated into the SQL as Java prints it.
		String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n"
					+ "where e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "AND e.ID_EXERCICIO = " + ano + "\nAND a.VALOR = " + (valor-valorAnulado) + regempenho + "\n"
					+ "AND a.data <= "+ Util.quotarStr(data);

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			// When the whole value was cancelled, a single matching pre-liquidation is not enough
			resultado = (qry.getDouble(1) > 0 ? (valor == (valorAnuladoTotal*-1) ? qry.getDouble(1) > 1 : true) : false);
			qry.getStatement().close();

			return resultado;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as getCancelado for fichas 50 and 54 with another account list: two accounts from 2017
	 * on, one before.
	 */
	private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String conta = "";
		if (id_exercicio >= 2017) {
			conta = "'631910000', '631990000'";
		}else{
			conta = "'631990000'";
		}

		String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
				+ "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
				"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
				"WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) " +
				"AND v.ID_EMPENHO = " + id_empenho + "\n"
				+ "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

		try {

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();

			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sums the payments on the empenho's EMR, SER and SRA records of year ano made in exercises
	 * before Global.exercicio; 0 when there are none.
	 */
	private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
		double total = 0;
		String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
				+ "AND P.ID_EXERCICIO < " + Global.exercicio
				+ "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			total = qry.getDouble(1);
			qry.getStatement().close();
			
			return total;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sums the retentions of one liquidation: tipo 1 counts only extra fichas of type E, tipo 2
	 * only type O, and any other value, such as the 0 passed by the liquidation steps, counts all
	 * of them.
	 */
	private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
		double out = 0;
		String where = "";
		if(tipo == 1)
			where = "\nand fh.tipo_ficha = 'E'";
		else if(tipo == 2)
			where = "\nand fh.tipo_ficha = 'O'";

		String sql = "SELECT SUM(r.VALOR) \nFROM CONTABIL_RETENCAO r \n" +
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n" +
				"    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
				"WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			out = qry.getDouble(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private String getDespesa(EddyConnection transacao, int id) {
		// Returns the ID_DESPESA code of an expense register, or "" when the register does not
		// exist.
		String out = "";
		String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
					 "where de.ID_REGDESPESA = " + id;

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getString(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private int getFornecedor(EddyConnection transacao, String id) {
		// Finds the supplier whose CPF/CNPJ equals that of convenio id in Global.Orgao.id; the
		// first match is returned, or 0 when there is none.
		int out = 0;
		String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
					 "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n" +
					 "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getInt(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The CNPJ is matched against the convênio's CPF/CNPJ column of the current órgão.
	 */
	private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
		// Returns 0 when no supplier matches; with several matches the first row returned wins.
		int out = 0;
		String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n" +
				"inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n" +
				"where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next())
				out = qry.getInt(1);
			qry.getStatement().close();
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
		// Returns {ficha, ficha exercise, ID_SUBELEMENTO} of the expense ficha behind an empenho
		// register, or three zeros when the register or its ficha is missing.
		int[] out = new int[3];
		String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n" +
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
			
			return out;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id)  {
		// Returns {ID_RECURSO, ID_APLICACAO} of the budget ficha behind an empenho register, null
		// when the register does not exist, and two nulls when no ficha is found. For an SEE
		// record the ficha is searched through every record sharing its ID_EMPENHO, body and
		// exercise, and the first row returned wins.
		String[] out = new String[2];
		try {
			String sql = "select e.tipo_despesa \n" +
						"from CONTABIL_EMPENHO e\n" +
		             	 "where e.ID_REGEMPENHO = " + id;

			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if (!rs.next())
				return null;
			String tipoDespesa = rs.getString("tipo_despesa");

			if(tipoDespesa.equals("SEE")) {
				sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
						"from CONTABIL_EMPENHO e\n" +
						"inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n" +
						"and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n" +
						"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n" +
						"and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n" +
						"where e.ID_REGEMPENHO = " + id;
			} else {
				sql = "select f.ID_RECURSO, f.ID_APLICACAO \n" +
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
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    //Auxiliares
    private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto) {
        // Returns {first column, second column} of the first row of an event-specific query, or an
        // empty list when the event has no query or nothing matches. For LRA, PGR, PRA, PLO and
        // PLA that is {VENCIMENTO, DATA} of the latest non-annulled liquidation or pre-liquidation
        // by date. PGO limits to the exercise year, to months up to mes and, when dataPagto is
        // given, to dates up to it, newest id first. POA returns the earliest match of sqlPOA.
        List<Date> out = new ArrayList<>();
        
        String sql = null;
        String sqlPOA = null;

        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";

        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n                                                         " +
                "FROM CONTABIL_LIQUIDACAO ll\n" +
                "                                                         WHERE ll.id_regempenho = l.id_regempenho\n" +
                "                                                         AND ll.DATA_REFERENCIA = l.DATA\n" +
                "                                                         AND ll.anulacao = 'S' \n" +
                "                                                         AND ID_ANULACAO IS NOT NULL)";

        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" +
                        "FROM CONTABIL_LIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "ORDER BY 2 desc ";
                
                break;
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" +
                        "FROM CONTABIL_LIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "ORDER BY 2 desc ";
                
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "and ORDER BY 2 desc";
                
                break;
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "AND EXTRACT(month from l.DATA) <= " + mes;
                // A payment date narrows the candidates to liquidations dated on or before it.
                if (dataPagto != null && !dataPagto.equals("")) {
                    sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                }
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" +
                        "FROM CONTABIL_LIQUIDACAO l\n" +
                        "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "left join contabil_pagamento p on p.id_regempenho = l.id_regempenho\n" +
                        "WHERE e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND l.ANULACAO = 'N'\n" +
                        "AND EXTRACT(year from l.DATA) = " + exercicio + "\n" +
                        "AND EXTRACT(month from l.DATA) <= " + mes;
                // Caso específico: restringe a liquidação a um pagamento determinado
                if ("060000".equals(id_orgao) && id_empenho == 1515 && exercicio == 2018) {
                    sql += "\nAND L.ID_PAGTO = 4047912";
                }
                // sqlPOA is the same query ordered by date ascending and without the
                // reference-date clause; its first row is the one returned for POA.
                sqlPOA = sql + "\norder by 2 asc";

                sql += and + "\norder by 2 desc";

                break;
            //PRELIQUIDACAO
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" +
                        "FROM CONTABIL_PRELIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "order by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" +
                        "FROM CONTABIL_PRELIQUIDACAO l \n" +
                        "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n" +
                        "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "AND e.ID_EXERCICIO = " + exercicio + "\n" +
                        "AND e.ID_EMPENHO = " + id_empenho + "\n" +
                        "AND e.NUMERO = " + numero + "\n" +
                        "order by 2 desc";
                break;

            default:
                break;
        }

        try {
            if (sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);

                // For POA the main query still runs and its first row is consumed before sqlPOA
                // replaces it; for other events an empty result leaves the list empty, and callers
                // that read get(0) then throw.
                if (qry.next() && !evento.equals("POA")) {
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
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
     * Returns the latest DATA of a reservation item. When the item does not exist, reading a
     * column without a current row throws, and that is rethrown as a RuntimeException.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n" +
                "from CONTABIL_RESERVA2_ITEM ri \n" +
                "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                "where ri.ID_RESERVA_ITEM = " + id + "\n" +
                "order by 1 desc";

        try {
            ResultSet qry;
            qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the December restos closing: first the ATR journal entries of the exercise whose debit
     * plan is 532100000, with kind 'P', then those whose debit plan is 531100000, with kind 'N',
     * all dated 31 December through processarFechamentoResto. Each pass resets the bar and sizes
     * it with its own count. The second query runs on the first statement, which closes the first
     * result set.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where D.TIPO = 'ATR'\n" +
                    "and pd.ID_PLANO = '532100000'\n" +
                    "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and D.ID_EXERCICIO = " + id_exercicio;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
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

                try {
                    Contabilizacao2018.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

            sql = "select d.*\n" +
                    "from CONTABIL_DIARIO D\n" +
                    "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                    "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                    "where d.TIPO = 'ATR'\n" +
                    "and pd.ID_PLANO = '531100000'\n" +
                    "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "and d.ID_EXERCICIO = " + id_exercicio;

            qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                    Contabilizacao2018.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
     * Decides whether an earlier-year empenho counts as processed, from its EMR record's value and
     * its cancellations, liquidations and payments. Example: VALOR 1000, cancelled 0,
     * not-processed cancelled 100, liquidated 600 and paid 200 give vl_resto 1000 − 300 = 700,
     * vl_processado 600 − 200 = 400 and vl_naoprocessado 700 − 400 = 300. Returns false when there
     * is no EMR record for the empenho.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                    "AND E.TIPO_DESPESA = 'EMR' ";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            if (!qry.next()) {
                return false;
            } else {
                double vl_cancelado = getCancelado(transacao, id_empenho, ano);
                double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
                double vl_processado = getProcessado(transacao, id_empenho, ano);
                double vl_pagamento = getPagamento(transacao, id_empenho, ano);
                double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
                double vl_naoprocessado = 0;
                boolean out;

                vl_processado = vl_processado - (vl_cancelado + vl_pagamento);

                // When vl_resto is 0 the not-processed part stays 0 instead of becoming negative.
                if (vl_resto != 0) {
                    vl_naoprocessado = vl_resto - vl_processado;
                }

                // A mixed empenho (both parts positive) counts as processed only if its SER record
                // of this number was liquidated before Global.exercicio; otherwise it is processed
                // only when the whole remainder was liquidated.
                if (vl_processado > 0 && vl_naoprocessado > 0) {

                    sql = "SELECT count(1)\n" +
                            "from CONTABIL_LIQUIDACAO l\n" +
                            "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                            "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                            "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                            "AND e.NUMERO = " + numero + "\n" +
                            "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                    qry = transacao.createEddyStatement().executeQuery(sql);

                    qry.next();

                    out = qry.getInt(1) > 0;

                } else {
                    out = vl_processado > 0 && vl_naoprocessado == 0;
                }

                // The result can still be replaced: if the SER record of this number annuls
                // another register, the answer becomes whether that register's empenho had EMR or
                // SER liquidations before the current exercise.
                qry.getStatement().close();
                //Verifica se o empenho anula outro registro e se este teve liquidação em exercício anterior
                sql = "SELECT e.ID_REGEMPENHO_ANULA\n" +
                        "FROM CONTABIL_EMPENHO E\n" +
                        "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                        "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
                qry = transacao.createEddyStatement().executeQuery(sql);

                if (qry.next()) {
                    if (qry.getInt(1) > 0) {
                        int numRegempenho = qry.getInt(1);

                        qry.getStatement().close();

                        sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
                                "FROM CONTABIL_EMPENHO e\n" +
                                "WHERE e.ID_REGEMPENHO = " + numRegempenho;
                        qry = transacao.createEddyStatement().executeQuery(sql);

                        if (qry.next()) {
                            sql = "SELECT count(1)\n" +
                                    "from CONTABIL_LIQUIDACAO l\n" +
                                    "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                                    "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                                    "and e.ID_EMPENHO = " + qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n" +
                                    "AND e.NUMERO = " + qry.getString(1) + "\n" +
                                    "AND e.TIPO_DESPESA in ('EMR', 'SER')\n" +
                                    "and extract(year from l.DATA) < " + Global.exercicio;

                            ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                            qry1.next();

                            out = qry1.getInt(1) > 0;

                            qry1.getStatement().close();
                            qry.getStatement().close();
                        }
                    }
                }

                return out;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the current exercise's opening (CONTABIL_ABERTURA) has no row on plan 631300000
     * for this empenho and year. recontabilizarLRP and recontabilizarPGR call it only after
     * estaProcessado returned true, and its answer replaces that result.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
        try {
            String sql = "select a.ID_EMPENHO \n" +
                    "from CONTABIL_ABERTURA a\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
                    "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
                    "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            return !qry.next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reposts the closing of advances (CONTABIL_ADIANTAMENTO) whose term ends in month mes of this
     * exercise and whose empenho had payments up to that month. VL_UTILIZADO, the non-annulled
     * payments of the empenho's EMO, SEO, SOA and EOA records, becomes the value; VL_DEVOLUCAO,
     * the annulled ones, goes to adiantamentoGasto as a separate argument. The posting plan is the
     * expense's ID_VPDADIANTA, while the expense's own plan register travels in
     * aplicacao_liquidacao.
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON " +
                "EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND " +
                "EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND " +
                "EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
                "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" +
                where;
        try {
        String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
                + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and "
                + "EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
                + "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
                + "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
                + "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
                + "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and "
                + "EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
                + "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
                + "from CONTABIL_ADIANTAMENTO A\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
                + where;
      
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = lancto.tipo_evento;
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");

                lancto.id_exercicio_ficha = lancto.id_exercicio;

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource: the ficha application's first two characters plus six zeros; a null
                // application throws and ends the step.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                try {
                    // Progress advances only after a successful posting here, so failed rows leave
                    // the bar short of its maximum.
                    Contabilizacao2018.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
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

    /**
     * Reposts convenio account settlements (CONTABIL_CONVENIO_PREST) of the month through
     * processarQuitacaoConvenio. Column 6, the convenio's supplier type, starts as the event: F
     * rows map by convenio type to QCA, QCS, QCC or QCO and carry their payment's empenho; C rows
     * map by type and by ORIGEM "E" or otherwise to the receiving events. Any other pair throws
     * outside the per-row try and ends the step.
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {

        where = " WHERE  " + where;
        try {
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
                    + "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n"
                    + "from CONTABIL_CONVENIO_PREST A\n"
                    + "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO "
                    + "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n"
                    + "left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n"
                    + "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"
                    + "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n"
                    + "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + " ";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                // The convenio id becomes a number by replacing spaces with zeros: "0005 2018" →
                // "000502018" → 502018. Any other non-digit character makes the Integer
                // constructor throw.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
                lancto.tipo_evento = "QCO";
                lancto.evento = qry.getString(6);
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                qry.getString("ID_RECEITA");

                // Supplier type F uses the payment date as forecast date and other types the
                // receipt date, each falling back to the settlement date.
                if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
                    if (qry.getDate("DT_PAGO") != null) {
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                } else if (qry.getDate("DT_RECEBE") != null) {
                    lancto.dt_previsao = qry.getDate("DT_RECEBE");
                } else {
                    lancto.dt_previsao = qry.getDate("DT_PREST");
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####",
                        qry.getString(1));

                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // id_detalhe holds the numeric convenio type taken from the trimmed TIPO_CONVENIO
                // text, and drives the event choice below.
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 1)) {
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 2)) {
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 3)) {
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'F') && (lancto.id_detalhe == 9)) {
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 4)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEA";
                    } else {
                        lancto.evento = "QUA";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 5)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QES";
                    } else {
                        lancto.evento = "QUS";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 6)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEC";
                    } else {
                        lancto.evento = "QUC";
                    }
                } else if ((lancto.evento.charAt(0) == 'C') && (lancto.id_detalhe == 91)) {
                    if (qry.getString("ORIGEM") != null
                            && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else {
                    throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
                }
                // Date.getYear counts from 1900, so 115 is 2015 and 114 is 2014. When a settlement
                // of 2015 or later closes a receipt of 2014 or earlier, an ARC posting is made
                // first for CRQ or QCE, with 'A' as kind, and the original event is restored
                // afterwards. These extra postings are outside the per-row try.
                if ((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && (qry.getDate("DT_PREST").getYear() >= 115) && qry.getDate("DT_RECEBE") != null && (qry.getDate("DT_RECEBE").getYear() <= 114)) {
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }
                // Same rule for the other receiving events, posting ARA before the settlement
                // itself.
                if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && (qry.getDate("DT_PREST").getYear() >= 115) && qry.getDate("DT_RECEBE") != null && (qry.getDate("DT_RECEBE").getYear() <= 114) ){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                    
                }

                try {
                    // Negative settlements of the receiving events are not posted at all, but the
                    // row still advances the bar.
                    if (lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA") || lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE"))) {
                        //não contabiliza..
                    } else {
                        Contabilizacao2018.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Quitação de Convenios", "", e.getMessage(),
                                TipoItemLog.Critico);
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
     * Reposts contract signatures, then contract reversals, then contract readjustments of the
     * month, through escriturarAssinaturaContrato. The first query unites original contracts (no
     * parent) with addenda, which take their parent's variation ficha and contracting type.
     * Contracting type 13 is posted twice, the material value with the event of type 1 and the
     * service value with that of type 2; every other type posts one value with the event from
     * getTipoEventoAssContrato.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, "
                    + "A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    // Type 13 reuses the same object for both postings; only valor and the two
                    // event fields change between them.
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO");
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }
                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // The reversal and readjustment passes neither reset nor resize the bar; they keep
            // counting on top of the signature pass.
            qry.getStatement().close();

            /**
             * Estorno de contrato...
             */
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        // Reversals go through the signature routine with the value negated, e.g.
                        // VL_ESTORNO 500.00 → -500.00; readjustments further down keep their sign.
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL") * -1;
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO") * -1;
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }

                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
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

            /**
             * Reajuste de contrato...
             */
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13) {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        lancto.valor = qry.getDouble("VL_SERVICO");
                        getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2018.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    }

                    if (progressoInterface != null) {
                        setProgress( (progressoInterface.getValue() + 1));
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
     * Sets evento and tipo_evento from the contracting type: 1 CAB; 2, 3 and 95 CAS; 4 CAA; 11
     * APC; 13 AMS; 94 CAI; 96 ACS; 97 CAP; 98 CAE; 99 CAO. Any other type logs the contract id
     * when exibirErro is on and sets erros, leaving both event fields as they were; the caller
     * still posts the row.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2018.LanctoEscriturar lancto) {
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
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            case 94:
                lancto.evento = "CAI";
                lancto.tipo_evento = "CAI";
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
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato,
                            "Verifique com a acmesoft",
                            "",
                            TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }

    /**
     * Reposts convenio signatures of the month together with their addenda, readjustments and
     * reversals in one UNION ALL query, through escrituracaoCON; reversals arrive already negated.
     * The event depends on TIPO_CONVENIO, on an addendum finalidade of 1, on a reversal
     * tipo_estorno of 2 and, for types 4, 5, 6 and 91, on ORIGEM being "U" or not. Failures are
     * logged per row.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
                                   String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;
        try {
            // Convenios, aditivos, reajustes e estornos (estes com valor negativo) em uma unica consulta
            String sql =
                    "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                            "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n" +
                            "FROM CONTABIL_CONVENIO C\n" +
                            "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                            where + " and c.id_convenio not in ('0021 018') \n" +
                            "union all\n" +
                            "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                            "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                            "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao\n" +
                            "from CONTABIL_CONVENIO_ADIT a\n" +
                            "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                            "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                            where_aditivo +
                            "\nunion all\n" +
                            "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                            "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao\n" +
                            "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                            "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                            "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                            where_reajuste_conv +
                            "\nunion all\n" +
                            "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                            "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao\n" +
                            "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                            "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                            "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                            where_estorno_conv;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // In a UNION ALL the column labels come from the first SELECT, so
                // DT_VIGENCIA_INICIAL, VALOR and FinalidadeAdit read the date, value and
                // finalidade of whichever part produced the row; a contabilization date, when
                // present, wins.
                if (qry.getDate("dt_contabilizacao") == null || "".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // Only addendum rows carry a finalidade. An addendum of finalidade 1 with a
                // negative transfer is made positive, e.g. -300.00 → 300.00, and takes the
                // suppression event of its type.
                if (qry.getInt("FinalidadeAdit") > 0) {


                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }

                }


                // A TIPO_CONVENIO outside the listed cases sets no event and the row is still
                // posted.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // A reversal of tipo_estorno 2 flips back to positive: C.VALOR 100.00
                            // arrives as -100.00 and is posted as 100.00 under ERV; reversals of
                            // other kinds keep -100.00 and post under the signing event of their
                            // type.
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }

                        break;

                    case 2:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }

                        break;

                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "CAC";
                                lancto.tipo_evento = "CAC";
                            }
                        }

                        break;

                    case 4:
                        // Types 4, 5, 6 and 91 need ORIGEM; without it a critical item is logged,
                        // no event is set, and the row is still posted.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "AAU";
                                        lancto.tipo_evento = "AAU";
                                    } else {
                                        lancto.evento = "ARE";
                                        lancto.tipo_evento = "ARE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 5:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "SRU";
                                        lancto.tipo_evento = "SRU";
                                    } else {
                                        lancto.evento = "AAE";
                                        lancto.tipo_evento = "AAE";
                                    }
                                }
                            }

                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 6:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "CAU";
                                        lancto.tipo_evento = "CAU";
                                    } else {
                                        lancto.evento = "SRE";
                                        lancto.tipo_evento = "SRE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;


                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ECV";
                                lancto.tipo_evento = "ECV";
                            } else {
                                lancto.evento = "OCC";
                                lancto.tipo_evento = "OCC";
                            }
                        }

                        break;

                    case 91:

                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor = lancto.valor * -1;
                                    lancto.evento = "EVR";
                                    lancto.tipo_evento = "EVR";
                                } else {
                                    if (qry.getString("ORIGEM").equals("U")) {
                                        lancto.evento = "OCR";
                                        lancto.tipo_evento = "OCR";
                                    } else {
                                        lancto.evento = "ACE";
                                        lancto.tipo_evento = "ACE";
                                    }
                                }
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio",
                                    Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);

                        }
                        break;

                }

                try {
                    Contabilizacao2018.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Reposts convenio status changes (contabil_convenio_status) of the month through
     * escrituracaoSCO. Status TIPO 0 picks an event per convenio type, using ORIGEM "U" versus
     * others for types 4, 5, 6 and 91; TIPO 1 to 8 pick one event for convenio types 1, 2, 3 and 9
     * and another for the remaining types. A status TIPO outside 0 to 8 is posted without an
     * event.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;

        try {
            String sql =
                    "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
                            "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                            "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                            "FROM contabil_convenio_status s\n" +
                            "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                            "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                switch (qry.getInt("TIPO")) {

                    case 0:
                        switch (qry.getInt("TIPO_CONVENIO")) {
                            case 1:
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;

                            case 2:
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;

                            case 3:
                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;

                            case 4:
                                // ORIGEM is compared with equals here, so a null ORIGEM throws
                                // outside the per-row try and ends the step.
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";
                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;

                            case 5:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;

                            case 6:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;

                            case 9:
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;

                            case 91:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";

                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";

                                }
                                break;

                        }
                        break;

                    case 1:
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }

                        break;

                    case 2:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }

                        break;

                    case 3:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }

                        break;

                    case 4:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }

                        break;

                    case 5:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }

                        break;

                    case 6:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }

                        break;

                    case 7:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }

                        break;

                    case 8:
                        if (qry.getInt("TIPO_CONVENIO") == 1
                                || qry.getInt("TIPO_CONVENIO") == 2
                                || qry.getInt("TIPO_CONVENIO") == 3
                                || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;

                }

                try {
                    Contabilizacao2018.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns true when at least one of the four listed SYRIRIA files is stored for this month,
     * body and exercise. In silent mode it answers without showing the alert.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " +
                    Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            // The finally block closes the count statement on every return path.
            try {
                // No stored file for the month: the month may be rebuilt.
                if (rs.getInt(1) == 0) {
                    return false;
                }

                // Silent callers get true without any dialog.
                if (silencioso)
                    return true;

                // A HeadlessException is swallowed so a run without a display still receives true.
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
     * Reposts additional credits (CONTABIL_CREDITO joined to their decree and expense ficha) dated
     * in the month as CRE events through escriturarCredito. The credit kind goes into
     * id_ocorrencia, the additional-credit flag into id_credito and the credit id into both
     * id_lancto and id_credito_id. In the filter built by recontabilizar the alias E refers here
     * to the decree and a to the credit.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"        
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            while (rs.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // Resource: the ficha application's first two characters plus six zeros; a null
                // application throws and ends the step.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;

                try {
                    Contabilizacao2018.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            while (rs.next() && !cancelado) {
                new Contabilizacao2018.LanctoEscriturar();

            }
        } catch (Exception e) {
           throw new RuntimeException(e);
        }
    }

    /**
     * Reposts credits of kind 99 dated in the month with the same joins as recontabilizarCRE,
     * choosing QDD or QDA by sign and posting through escriturarCredito.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
                    + "FROM CONTABIL_CREDITO A\n"
                    + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            while (rs.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // negative values are posted as QDD, the others as QDA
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
                    Contabilizacao2018.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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
    
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = "
                + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                String especie = "'A','R', 'I'";
                if (mes == 1) {
                    especie = "'A','R'";
                }
                where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";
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

            while (rs.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                // The species character; a null species is taken as 'I'.
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);

                lancto.valor = rs.getDouble(2);
                if ((inicial)) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded here: month 3 gives "01/3/2018".
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }
                
                // The forecast date uses MES_REFERENCIA when it is set, else MES.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // maps the transfer type and species to the accounting event
                if (rs.getString(4).equals("PTC") && tipo == 'A') {
                    lancto.tipo_evento = "PCA";
                    lancto.evento = "PCA";
                } else if (rs.getString(4).equals("PCE") && tipo == 'R') {
                    lancto.tipo_evento = "PCE";
                    lancto.evento = "PCE";
                } else if (rs.getString(4).equals("PTR") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else if (rs.getString(4).equals("PTE") && tipo == 'R') {
                    lancto.tipo_evento = "PRE";
                    lancto.evento = "PRE";
                } else if (rs.getString(4).equals("PRE") && tipo == 'A') {
                    lancto.tipo_evento = "PRA";
                    lancto.evento = "PRA";
                } else {
                    // Mapped pairs: PTC with A → PCA; PCE with R → PCE; PTR or PRE with A → PRA;
                    // PTE with R → PRE. Any other pair, e.g. PTC with species R, posts
                    // TIPO_TRANSFERE itself as the event.
                    lancto.tipo_evento = rs.getString(4);
                    lancto.evento = rs.getString(4);
                }
                lancto.id_lancto = rs.getInt(5);
                lancto.id_aplicacao = rs.getString(7);
                lancto.previsao_especie = rs.getString(1).trim();

                try {
                    // The transfer routine receives the species both as tipo and as the first
                    // character of the column, with 0.0 as the fourth argument.
                    Contabilizacao2018.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = "
                + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
                        + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n"
                        + "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n"
                        + "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n"
                        + "CONTABIL_PREVISAO_DESPESA P\n\n"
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

            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);

                lancto.valor = qry.getDouble(2);

                Date dt = qry.getDate("DATA");

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }

                if (inicial) {
                    // Month padded to two digits: MES 3 gives "01/03/2018".
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                lancto.id_exercicio_ficha = qry.getInt(9);
                // Both exercise fields take the ficha's exercise; with no matching ficha the LEFT
                // JOIN leaves it null, which getInt reads as 0.
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                try {
                    Contabilizacao2018.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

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
    
    private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND P.ID_EXERCICIO = "
                + id_exercicio;

        try {
            String sql;
            if (!inicial) {
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;

                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM "
                        + "CONTABIL_PREVISAO_RECEITA P\n"
                        + "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
                        + "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                        + "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                        + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' "
                        + "and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,"
                        + "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM "
                        + "CONTABIL_PREVISAO_RECEITA P\n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                double valor_restituicao = 0;

                if ((inicial)) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // DATA is selected only by the monthly query, so it is read only when inicial
                    // is false; without it the date is built as "01/" + "03" + "/2018" for month
                    // 3.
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
                lancto.fichaReceitaRedutora = "S".equals(qry.getString("REDUTOR"));
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                // valor_restituicao stays 0 in this method, so valor equals the forecast VALOR.
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                if (inicial) {
                    // The initial pass takes the forecast date from MES, the monthly one from
                    // MES_REFERENCIA, both padded to two digits.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // reducing revenue records override the event
                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                try {
                    // Unlike the transfer and expense passes, the species goes to the posting
                    // routine as a whole string plus its first character.
                    Contabilizacao2018.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

    /**
     * Returns the reducing-ficha forecasts of month mes that share the first eight revenue
     * characters and the application, negated: a sum of -40.00 gives 40.00. An id_receita shorter
     * than eight characters throws, and a SUM over no rows reads as 0.
     */
    private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
        String sql = "select sum(p.VALOR)\n"
                + "from CONTABIL_PREVISAO_RECEITA p\n"
                + "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
                + "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
                + "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
                + "where F.REDUTOR = 'S'\n"
                + "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n"
                + "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n"
                + "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and p.MES = " + mes + "\n"
                + "and p.ID_EXERCICIO = " + id_exercicio;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double valor = qry.getDouble(1) * -1;
            return valor;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Reposts the items of reservations of TIPO 0 dated in the month as RDO events through
     * escriturarReserva, with absolute values: -250.00 posts as 250.00. The item date is both the
     * posting date and the forecast date, and the reservation's process goes in id_processo.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource: the ficha application's first two characters plus six zeros; a null
                // application throws and ends the step.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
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
     * Reposts reservation releases as RDA events in two passes: items whose estorno date falls in
     * month mes, then items with no estorno whose reservation was cancelled in month mes. The
     * posting date is the estorno date, else the cancellation date, else the contabilization or
     * adjudication date; values are absolute. Both passes match on the month number, while the
     * year comes from R.ID_EXERCICIO in the filter.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and extract(month from i.DATA_ESTORNO) = " + mes;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

            }
            qry.getStatement().close();
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                    + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                    + "from CONTABIL_RESERVA2 R\n"
                    + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                    + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2018.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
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
     * Reposts budget empenhos (types EMO and EOA) of the month through escriturarEmpenho, with
     * absolute values and "N" for empty reinforcement and advance flags. The forecast date starts
     * as the date of the EMO record of the same empenho and is replaced by the reservation item's
     * date when the purchase traces to one through COMPRA and RCMS.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;

        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n"
                    + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                    + "(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n"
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
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);

                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Any DISPONIBILIDADE_ANTERIOR other than null or "N" counts as true.
                lancto.disponibilidadeAnterior = (qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N"));
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                // getDataReferenciaReserva runs outside the per-row try, so a missing reservation
                // item ends the step; a null date keeps DT_REF.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }

                try {
                    Contabilizacao2018.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Reposts retentions of extra-budget empenhos (types EME, EEA, SEE and SEA that have
     * CONTABIL_RETENCAO rows, read distinct) dated in the month through escriturarRetencao. An
     * empenho with an extra origin is posted on the origin's budget ficha, expense and resource
     * with id_origem "S"; one without stays on its own extra ficha. The ficha's plan register is
     * passed as both account arguments.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {

        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n"
                    + "from CONTABIL_EMPENHO a\n"
                    + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);

                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_aplicacao3 = lancto.id_aplicacao;
                // Resource: the extra ficha resource's first two characters plus six zeros, kept
                // in both the first and the third pair.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_recurso3 = lancto.id_aplicacao3.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    // Ficha and ficha exercise come from getFichaOrcamentaria and are zero when
                    // the origin has no budget ficha.
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

                    // The helper's second element is the origin application code. When no slot is
                    // found the row is flagged as an error and keeps the extra ficha's resource.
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

                // A row without retention date is logged but still posted.
                if (lancto.data == null) {
                    this.addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }
                try {
                    Contabilizacao2018.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
                    if (this.progressoInterface != null) {
                        setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Recontabiliza a baixa de pré-empenho (diferença entre valor adjudicado e valor reservado).
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;

        // Only items of TIPO 0 whose adjudicated value differs from the reserved one are read;
        // where_pre2 adds body, exercise, month and no-estorno conditions.
        try {
            String sql = "select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n"
                    + "fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n"
                    + "from CONTABIL_RESERVA2 a\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n"
                    + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n"
                    + "AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The value is adjudicated minus reserved: reserved 1000.00 and adjudicated 800.00
                // give -200.00, posted as RDA; adjudicated 1200.00 gives 200.00, posted as RPP.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                if (lancto.valor > 0.0) {
                    lancto.tipo_evento = "RPP";
                    lancto.evento = "RPP";
                } else {
                    lancto.tipo_evento = "RDA";
                    lancto.evento = "RDA";
                }

                // The forecast date is the item's own DATA, while the posting date is its
                // contabilization or adjudication date.
                lancto.dt_previsao = qry.getDate(9);
             

                try {
                    Contabilizacao2018.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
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
     * Recontabiliza as transferências decendiais para a educação.
     */
    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;

        // Each ten-day record is joined to its bank transfer, revenue ficha and revenue; the
        // posting date is the transfer's DATA and the forecast date the record's DT_LANCTO. Both
        // bank accounts are mapped to plan registers and the transfer's origin body is taken as
        // the account body.
        try {
            String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // Both plans are looked up with the transfer's own origin and destination bodies;
                // a missing link logs and posts with plan 0.
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                // The application is fixed at "012000000", so the resource becomes "01" + "000000"
                // = "01000000".
                lancto.id_aplicacao = "012000000";
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                // REDUTOR is compared with equals, so a null value throws and ends the step.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                try {
                    Contabilizacao2018.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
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
     * Reposts pre-liquidations (CONTABIL_PRELIQUIDACAO) dated in the month on budget and restos
     * empenho types through escriturarPreLiquidacao. A positive value of a current-exercise
     * empenho posts ELO and one of an earlier empenho ELR; other values keep that evento but use
     * tipo_evento ELA. Retentions, the current expense register and the resource are added per
     * row.
     */
    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA\n"
                    + "from CONTABIL_PRELIQUIDACAO A\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
               
                if (qry.getDouble("VALOR") > 0.0) {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                    } else {
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                    
                } else {
                    
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO";
                    } else lancto.evento = "ELR";
                    lancto.tipo_evento = "ELA";
                      
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);

                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // A missing current-year expense register throws here, outside the per-row try,
                // and ends the step.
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
                // Resource: the ficha application's first two characters plus seven zeros, e.g.
                // "011000000" → "010000000".
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe ends as the empenho number, replacing the row's ID_DETALHE read a few
                // lines above.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                
                try {
                    Contabilizacao2018.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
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
     * Recontabiliza as liquidações (com ou sem pré-liquidação) e suas anulações.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        // A liquidation tied to a pre-liquidation posts event PLO (tipo PLA when annulled); one
        // without posts LEO (tipo LOA when annulled, with " Liquidação " as history). ANULACAO "S"
        // and "A" both count as annulment.
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";

                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                    } else {
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // An annulment marked "S" with a reference date uses that date as the second
                // forecast date; every other row uses its own DATA.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);

                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // vl_alienacao carries the retentions on extra fichas of type E (getSomaRetencao
                // with tipo 1), while vl_retencao carries all of them.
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
                // Resource: the first two characters plus seven zeros; id_recurso_origem keeps the
                // full ficha application.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
            
                try {
                    // The fourth argument is true for every body whose Global.Orgao.uf is not
                    // "RO".
                    Contabilizacao2018.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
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
	 * Reposts budget payments (types EMO, EOA, SEO and SOA) through escriturarPagamento, with
	 * tipo_evento PGO, or POA for annulments, and event PGO. Each payment carries its own
	 * resource, its bank account's resource as the second pair and the dates of a liquidation from
	 * getDataLiquidacao.
	 */
	private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try
		{
			String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n" +
			"d.ID_CONTRAPARTIDA as ID_APLICACAO, \n" +
			"A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, \n" +
			"A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, \n" +
			"D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, \n" +
			"A.DESCONSIDERAR_ADIANTAMENTO, C.ID_RECURSO AS ID_RECURSO_CONTA\n\n" +
			"FROM CONTABIL_PAGAMENTO A\n\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n" +
			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n\n" +
			"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n\n" +
			"LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			String historico = "";

			if (progressoInterface != null)
			{
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			while (qry.next() && !cancelado)
			{
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

				// ANULACAO "S" or "A" marks an annulment, which also gets " Pagamento - " in front
				// of its history.
				if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
				{
					lancto.tipo_evento = "PGO";
					historico = "";
				}
				else
				{
					lancto.tipo_evento = "POA";
					historico = " Pagamento - ";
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
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
				
				// When the bank account resource starts with 0 and the payment resource with 9,
				// both pairs move into the 9 family. Example: payment "911100000" gives resource
				// "910000000" and application "911100000"; account "011100000" gives resource2
				// "910000000" and application2 "911100000". Otherwise the second pair is the
				// account's own. A payment without bank account resource throws here and ends the
				// step.
				if (!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("ID_RECURSO").startsWith("9"))
				{
					lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
					lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
					lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
					lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
				}
				else
				{
					lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
					lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
				}

				lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

				// The payment month and payment date limit which liquidation is found; an empty
				// result makes get(0) throw and end the step.
				List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);
				
				// When the liquidation's due date differs from the payment date (compared as
				// text), the due date becomes dt_previsao; dt_previsao2 is the liquidation date
				// either way.
				if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA"))))
				{
					lancto.dt_previsao = data_liquidacao.get(0);
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}
				else
				{
					lancto.dt_previsao = qry.getDate("DATA");
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}
				

				try
				{
					Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{	
					if (exibirErro)
					{
						e.printStackTrace();
						addLogItem("Pagamento Or\u00e7amentario", "", e.getMessage(), TipoItemLog.Critico);
						erros = true;
					}
					e.printStackTrace();
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reposts extra-budget payments (types EME, EEA, SEE and SEA on fichas of type E) in date
	 * order through escriturarPagamento. ID_ORIGEM_EXTRA comes from the empenho or, failing that,
	 * from its EME NUMERO 0 record. Several fields carry values of another kind here: nguia holds
	 * the ficha's plan code, transfere the ficha's supplier as text and id_plano_origem the
	 * empenho register.
	 */
	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = "WHERE E.TIPO_FICHA = 'E' \nAND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \nAND " + where;

		try
		{
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
			"A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
			"                             from CONTABIL_EMPENHO ee \n" +
			"                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
			"                             and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
			"                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
			"                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n" +
			"  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n" +
			" FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA\n" +
			"FROM CONTABIL_PAGAMENTO A\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
			"LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
			"LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" + where + "\nORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
			{
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}

			while (qry.next() && !cancelado)
			{
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

				// ANULACAO "S" or "A" posts as PEA, anything else as PGE.
				if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A"))
				{
					lancto.tipo_evento = "PGE";
				}
				else
				{
					lancto.tipo_evento = "PEA";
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
				lancto.nguia = qry.getString("PLANO_EXTRA");
				lancto.transfere = qry.getString("FORNECEDOR_FICHA");
				lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
				lancto.tipoFicha = qry.getString("TIPO_FICHA");
				lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
				lancto.id_origem = "N";
				lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");

				// The payment's own resource wins over the extra ficha's; the resource is the
				// first two characters plus seven zeros.
				if (qry.getString("RECURSO_PAGTO") != null)
				{
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0,2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
				}
				else
				{
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				// Without an origin the payment posts as PEE on its extra ficha. With an origin,
				// or on plan 113810800 or 113810900 even without one, it posts as PGE on the
				// origin's budget ficha with id_origem "S"; an origin of 0 makes
				// getFichaOrcamentaria return zeros.
				if (qry.getInt("ID_ORIGEM_EXTRA") <= 0 && !lancto.id_rubrica.equals("113810800") && !lancto.id_rubrica.equals("113810900"))
				{
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.evento = "PEE";
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
				else
				{
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
				}

				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// With an origin, the second resource pair comes from the origin's budget ficha,
				// or "" when that register does not exist.
				if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0)
				{
					lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
					lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
				}

				try
				{
					Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (exibirErro)
					{
						addLogItem("Pagamento Extra-Or\u00e7amentario", "", e.getMessage(), TipoItemLog.Critico);
					}

					erros = true;
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
		
	/**
	 * Reposts liquidations dated in this exercise on empenhos of earlier exercises (types EMR, SER
	 * and SRA). Rows tied to a pre-liquidation post event PLR (tipo PRA when annulled). The others
	 * post LRP or LRA as tipo and, as event, LRP when estaProcessado and then
	 * naoProcessadoLiquidar agree the empenho is processed, else LRN.
	 */
	private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
	{
		where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
		
		try
		{
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
			"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
			"FROM CONTABIL_LIQUIDACAO A\n" +
			"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
			"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
			"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
			"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
			"LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
			where + "";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
			{
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			
			while (qry.next() && !cancelado)
			{				
				Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
				
				// The coalesce in the query yields the pre-liquidation id only when that record
				// still exists, so a reference to a missing pre-liquidation counts as none.
				if (qry.getInt("ID_PRELIQUIDACAO") > 0)
				{
					if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
					{
						lancto.tipo_evento = "PLR";
					}
					else
					{
						lancto.tipo_evento = "PRA";
					}
					
					lancto.evento = "PLR";
				}
				else
				{
					if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A"))
					{
						lancto.tipo_evento = "LRP";
					}
					else
					{
						lancto.tipo_evento = "LRA";
					}
					
					boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
					
					if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado)
					{
						processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO")); 
					}
					
					if (processado)
					{
						lancto.evento = "LRP";
					}
					else
					{
						lancto.evento = "LRN";
					}
				}
				
				lancto.valor = qry.getDouble("VALOR");
				
				if (lancto.valor < 0)
				{
					// Negative liquidations get " EMP. " and the empenho number as history.
					lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
				}
				
				lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
		
				lancto.vl_retencao = getSomaRetencao(transacao,qry.getInt(1), 0);
				// The earlier year's contra plan register is mapped to this exercise's plan by
				// getRegMimeRix.
				lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_despesa = qry.getString("ID_DESPESA"); 
				lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_orgao =  id_orgao;
				lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
				lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
				lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
				// Exercise 2013 uses the expense's contra account; any other exercise asks
				// Funcao.getContaResto for the account of the expense code in Global.exercicio.
				if(id_exercicio == 2013)
					lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
				else
					lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
					
				lancto.id_detalhe = qry.getInt("ID_DETALHE");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.id_rubrica = qry.getString("ID_DESPESA");
				lancto.material = qry.getString("MATERIAL").equals("S");
				lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
				
				try
				{	
					Contabilizacao2018.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
				}
				catch (Exception e)
				{
					e.printStackTrace();

					if (exibirErro)
					{
						addLogItem("Liquida\u00e7\u00e3o de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
				}

				if (progressoInterface != null)
				{
					setProgress(progressoInterface.getValue() + 1);
				}
			}
			qry.getStatement().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

    /**
     * Maps a plan register of year idExercicioLancto to Global.exercicio: reads its plan code,
     * prefers the register in contabil_plano_conta_anterior for this exercise, then the level-6
     * register with the same code in contabil_plano_conta, and returns 0 when neither exists.
     */
    private Integer getRegMimeRix(EddyConnection transacao, int idRegPlano, int idExercicioLancto) throws SQLException {
        String sql;
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);

        sql = "SELECT pa.id_regplano\n"
                + "FROM contabil_plano_conta_anterior pa\n"
                + "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND pa.id_exercicio = " + Global.exercicio;

        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }

        sql = "SELECT p.id_regplano\n"
                + "FROM contabil_plano_conta p\n"
                + "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND p.id_exercicio = " + Global.exercicio + "\n"
                + "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);

        if (rs.next()) {
            return rs.getInt(1);
        }

        return 0;
    }

    /**
     * Reposts bank transfers (CONTABIL_TRANSF_BANCARIA) in which this body is origin or
     * destination, through escriturarTransferencia. The resource comes from the origin account
     * when this body sends to another body and from the destination account otherwise; both
     * account resources are also passed as second and third applications. Both bank plans are
     * looked up, except the origin's for DUODECIMO "INCORPORAÇÃO".
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " "
                    + "AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) + ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, "
                    + "coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n"
                    + "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n"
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
            while ((qry.next() && (!cancelado))) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // Under the inSystem partnership the numeric ID_TIPO is mapped by
                // tipoTransferencia; other partnerships post it unchanged.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // Several fields carry transfer attributes: incorporar the DUODECIMO kind
                // ("NORMAL" when null), consorcio DEPOSITO_DESCENDIAL, reforco TRANSF_RECURSO ("N"
                // when null) and id_detalhe ID_TRANSF_RECURSO.
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);

                if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // The resource is the first two characters plus seven zeros; a null resolved
                // resource throws and ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

                try {
                    Contabilizacao2018.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // converte o tipo de transferência no código de evento a contabilizar
    private String tipoTransferencia(String tipo) {
        // 0 and 9 map to "1", 1 and 8 to "2", 2 and 3 to "3", and 4 to 7 keep their digit; any
        // other number throws, and a non-numeric tipo makes Integer.parseInt throw
        // NumberFormatException.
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
     * Month 13 or 14 posts the year-end closing through ContabilizacaoEncerramento2013 and then
     * commits the transaction here, in silent runs too.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) { // contabiliza encerramento do mês 13
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }

        transacao.commit();
    }

    /**
     * Reposts payments on restos empenhos (types EMR, SER and SRA) through escriturarPagamento.
     * Each payment gets its liquidation dates, a processed (PGR) or not-processed (PRN) event from
     * estaProcessado and naoProcessadoLiquidar, its own resource, its bank account's resource as
     * the second pair, and the liquidation account and date of the empenho's first liquidation.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_PAGTO, "
                    + "E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
                    + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n"
                    + "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n"
                    + "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
                    + "FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while ((qry.next() && (!cancelado))) {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

                // pega o id_plano da rubrica da liquidação (ID_CONTRAPARTIDA) e a aplicação (ID_APLICACAO)
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + "order by l.ID_LIQUIDACAO asc";
                // The first liquidation by id supplies the contra account, the liquidation date
                // and the plan code used as rubric.
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                // ANULAÇÃO
                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                    // PAGAMENTO
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;

                // pega a data de liquidação para contabilizar o evento anterior
                List<Date> data_liquidacao;
                data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
                        lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));

                if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                    processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                }
                if (processado) {
                    lancto.evento = "PGR";
                } else {
                    lancto.evento = "PRN";
                }

                // pega o id do convênio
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
                lancto.id_aplicacao = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S") ? true : false;
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // aplicação concomitante
                if (qry.getString("ID_RECURSO_CONTA").equals("") || (!qry.getString("ID_RECURSO_CONTA").startsWith("0")) || (!qry.getString("ID_RECURSO_PAGTO").startsWith("9"))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

                if (qry_l.next()) {
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        // aplicação da liquidação
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                        // A result of -1 logs the payment and skips it with continue, so it is
                        // neither posted nor counted.
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");
                } else {
                    // A payment whose empenho has no liquidation is printed and still posted,
                    // without liquidation account or date.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                try {
                    Contabilizacao2018.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Reposts patrimonial variations (CONTABIL_VARIACAO) through escriturarVariacao. The query
     * resolves ficha, exercise, supplier, resource, convenio, contract and expense from the
     * variation itself, its earlier-year EMR empenho, its EMO empenho, its extra ficha or its bank
     * account, in that order of preference. Each row runs inside its own try, so any failure is
     * logged for that variation and the loop goes on.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR \n"
                    + ",( select f.id_fornecedor "
                    + " from contabil_convenio cc \n"
                    + " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj\n"
                    + " where cc.id_convenio = a.id_convenio))\n"
                    + "as ID_FORNECEDOR,  \n"
                    + "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                    + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
                    + "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n\n"
                    + "FROM CONTABIL_VARIACAO A\n\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio + "\n\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + "\n"
                    + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                try {
                    Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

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
                    // For an event whose ESTORNO is set and not "N", the two reference dates are
                    // swapped.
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
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }

                    // Resource choice: explicit credit and debit resources together win, then the
                    // variation's resource or its account's, then the empenho ficha's; derived
                    // resources are the first two characters plus seven zeros.
                    if (qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {

                        lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
                        lancto.id_recurso = qry.getString("ID_APLICA_CRED").substring(0, 2) + "0000000";
                        lancto.id_aplicacao2 = qry.getString("ID_APLICA_DEB");
                        lancto.id_recurso2 = qry.getString("ID_APLICA_DEB").substring(0, 2) + "0000000";

                    } else if (qry.getString("ID_APLICA_VAR") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";

                    } else {
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");

                    }

                    // A plan register on the variation replaces the revenue plan found from
                    // ID_RECEITA.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                    }

                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        // Without a joined empenho the register is looked up by number and year,
                        // which also overwrites ficha, ficha exercise and supplier.
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }

                    // With no supplier yet, the event's debit and credit accounts are read and
                    // their CONTA_CORRENTE values checked. If one is "3", the supplier comes from
                    // the contract or else from the convenio's CPF/CNPJ; without either only a log
                    // item is written.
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

                        // The loop keeps the accounts of the last item returned.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);

                        }
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( " + id_regplanoD + " , " + id_regplanoC + " )";
                        ResultSet qryId;
                        ArrayList<String> numeroConta = new ArrayList<>();

                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);

                        qryId = eddyStatement2.executeQuery(sql);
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
                        } else if (numeroConta.contains("3")) {
                            addLogItem("Variação sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }
                    }

                    Contabilizacao2018.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // Moves a Saturday or Sunday date to the following Monday in January of the current exercise
    public Date primeiroDiaUtil(int diaSemana, Date data) {
        // Called with 2 January of the exercise and its getDay value (0 Sunday, 6 Saturday): a
        // Saturday becomes 4 January and a Sunday 3 January; other days are returned unchanged.
        // The Date passed in is changed in place and returned.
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

    /**
     * Posts the transfer events TRI, TRC, TER and TRU on the opening balances whose plan is an
     * item's debit account, summed per opening record and event item, dated on the first working
     * day of the exercise. A positive sum goes to the month-1 ledger for credit and debit and to
     * the journal with the credit account first; a negative sum is flipped positive and the
     * journal gets the debit account first. Failures are only printed.
     */
    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";

        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n"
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
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    // The date is the first ten characters of Date.toLocaleString, so its text
                    // follows the default locale.
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    valor *= -1;
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }

            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }

    }

    /**
     * Same as recontabilizarTRC for events TOP, TOF and TAE, with 1 instead of 0 as the journal
     * argument, and erros set on failure. For a negative sum the debit account gets the true flag
     * in processarRazao and the credit account false.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";

        try {
            where = "i.tipo_evento in ('TOP', 'TOF', 'TAE')\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where);

            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);

                if (valor > 0) {
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    valor *= -1;
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }

            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
            erros = true;

        }

    }
    
    /**
     * For January ABE journal entries whose credit plan starts with one of five listed seven-digit
     * prefixes, posts RES with side "C"; then, for entries whose debit plan starts with them, side
     * "D". Both passes date the posting 2 January, copy the journal row's fields and carry the
     * matched plan code in id_origem. The bar is reset but not resized.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio)
    {
        try
        {
            //Caso haja transferencia de resultado deve inserir na disponibilidade
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\nand D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nand D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            setProgress(0);
            
            while(qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                try
                {
                    Contabilizacao2018.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                }
                catch(Exception e)
                {
                    if (exibirErro)
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\nand D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nand D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            
            setProgress(0);
            
            while(qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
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
                try
                {
                    Contabilizacao2018.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                }
                catch(Exception e)
                {
                    if (exibirErro)
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    e.printStackTrace();
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reposts expense forecast adjustments (CONTABIL_AJUSTE_CREDITO) whose contabil month is mes
     * through processarAjustePrevisaoInicialDespesa. The posting is dated on the first of that
     * month, with the reference month as forecast date and the inclusion date as second date;
     * resource and expense group are passed as stored and TIPO as a separate argument.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes)
    {
        try
        {
            /////////////////////////////////////////////////
            //Ajuste da previsão inicial
            /////////////////////////////////////////////////
            
            // recontabilizar ajuste previsao inicial
            // Varrer a tabela de ajustes no mes vigente
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = "+ mes
                    + "\n AND ID_ORGAO = "+ Util.quotarStr(id_orgao)
                    + "\nAND ID_EXERCICIO = "+ id_exercicio;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            
            while (qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                // Month padded to two digits: MES_CONTABIL 3 gives "01/03/2018".
                lancto.data  = "01/"+Util.formatar("00", qry.getInt("MES_CONTABIL"))+"/"+ id_exercicio;
                lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA"))+"/"+
                        id_exercicio);
                lancto.dt_previsao2 = qry.getDate("DATA_INCLUSAO");
                        
                lancto.tipo_evento = "APD";
                lancto.evento = "APD";
                lancto.id_lancto = qry.getInt("ID_AJUSTE");
                lancto.id_recurso = qry.getString("FONTE_RECURSO");
                lancto.id_despesa = qry.getString("GRUPO_DESPESA");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                
                try
                {
                    Contabilizacao2018.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reposts reconciliation adjustments of tipo 1 through processarBloqueioDeOrdemJudicial. The
     * union returns each adjustment dated in the month and, as a separate row, each regularization
     * dated in the month, with dt_regularizacao as its date and " Regularização." appended to its
     * history. Rows are posted in date order.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes)
    {
        try
        {
            /////////////////////////////////////////////////
            //Bloqueio de ordem judicial
            /////////////////////////////////////////////////
            
            // Varrer os ajustes de conciliacao (e suas regularizacoes) no mes vigente
            
            String sql = "(SELECT\n" +
                    "    caca.id_conciliacao\n" +
                    "    ,caca.id_exercicio\n" +
                    "    ,caca.id_orgao\n" +
                    "    ,caca.mes\n" +
                    "    ,caca.id_conta\n" +
                    "    ,caca.valor\n" +
                    "    ,caca.data\n" +
                    "    ,null AS dt_regularizacao\n" +
                    "    ,caca.tipo\n" +
                    "    ,caca.historico\n" +
                    "    ,cc.id_recurso\n" +
                    "    ,pc.id_regplano\n" +
                    "FROM contabil_syriria_concil_ajuste caca\n" +
                    "INNER JOIN contabil_conta cc\n" +
                    "   ON CC.ID_CONTA = caca.ID_CONTA\n" +
                    "            AND CC.ID_ORGAO = caca.ID_ORGAO\n" +
                    "INNER JOIN contabil_conta_plano PC\n" +
                    "    ON pc.id_conta = caca.id_conta\n" +
                    "            AND pc.id_orgao = caca.id_orgao\n" +
                    "            AND pc.id_exercicio = caca.id_exercicio\n" +
                    "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
                    "            AND caca.id_exercicio = " + id_exercicio + "\n" +
                    "            AND (year(caca.data) = " + id_exercicio + " AND month(caca.data) = " + mes + ")\n" +
                    "            AND caca.tipo = 1)\n" +
                    "UNION ALL\n" +
                    "(SELECT\n" +
                    "        caca.id_conciliacao\n" +
                    "        ,caca.id_exercicio\n" +
                    "        ,caca.id_orgao\n" +
                    "        ,caca.mes\n" +
                    "        ,caca.id_conta\n" +
                    "        ,caca.valor\n" +
                    "        ,caca.dt_regularizacao as data\n" +
                    "        ,caca.dt_regularizacao\n" +
                    "        ,caca.tipo\n" +
                    "        ,CONCAT(caca.historico, ' Regularização.')\n" +
                    "        ,cc.id_recurso\n" +
                    "        ,pc.id_regplano\n" +
                    "FROM contabil_syriria_concil_ajuste caca\n" +
                    "INNER JOIN contabil_conta cc\n" +
                    "        ON cc.id_conta = caca.id_conta\n" +
                    "                AND cc.id_orgao = caca.id_orgao\n" +
                    "INNER JOIN contabil_conta_plano PC\n" +
                    "        ON pc.id_conta = caca.id_conta\n" +
                    "                AND pc.id_orgao = caca.id_orgao\n" +
                    "                AND pc.id_exercicio = caca.id_exercicio\n" +
                    "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
                    "        AND caca.id_exercicio = " + id_exercicio + "\n" +
                    "        AND caca.dt_regularizacao is not null\n" +
                    "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n" +
                    "        AND caca.tipo = 1)\n" +
                    "order by data";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            
            while (qry.next() && !cancelado)
            {
                Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // Resource: the account resource's first two characters plus six zeros; a null
                // resource throws and ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");               
                // Only regularization rows set dt_regularizacao; adjustment rows leave it
                // untouched.
                if(qry.getDate("DT_REGULARIZACAO") != null)
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                
                try
                {
                    Contabilizacao2018.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita)
    {
        // Returns the plan register of the level-6 revenue with this code in Global.exercicio, or
        // 0 when none exists.
        int out = 0;
        String sql = "select r.ID_REGPLANO \n" +
                "from CONTABIL_RECEITA r \n" +
                "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and r.NIVEL = 6 \n" +
                "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try
        {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next())
            {
                out = rs.getInt(1);
                rs.getStatement().close();
            }
            return out;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Report builder for windowless runs; recontabilizar appends to it without a null check, so it
     * has to be set before a silent run.
     */
    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador)
    {
        this.retornoAgendador = retornoAgendador;
    }

    /**
     * Returns the same builder instance, with everything appended during runs.
     */
    @Override
    public StringBuilder getRetornoAgendador() 
    {
        return this.retornoAgendador;
    }

    /**
     * For every distinct revenue forecast (a row with a forecast kind and a revenue) of the run's
     * body and of month mes, finds every ID_DIARIO that matches it on date, history, account, year,
     * entry, body, month, type and value, and deletes each one.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes)
    {
        // For each distinct forecast journal row, the matching ID_DIARIO values are selected and
        // deleted one by one. Values are concatenated into the lookup text, and a null text column
        // is written as the SQL word null.
        ResultSet rs = null;
        try 
        {
            // The column positions read below (6, 15, 19, 20, 26, 28, 29) count ID_CREDITO twice,
            // so removing one of the two entries shifts them.
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n" +
                "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n" +
                "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n" +
                "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" +
                "from CONTABIL_DIARIO d\n" +
                "where D.ID_EXERCICIO = " + exercicio + "\n" +
                "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();
            while(rs.next())       
            {
                // The match uses nine columns; journal rows equal in these nine are deleted even
                // when other columns differ.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
                        "WHERE d.DATA = " + ((rs.getDate(1) != null) ? Util.quotarStr(rs.getDate(1)) : "null")+"\n" + 
                        "and d.HISTORICO = " + ((rs.getString(4) != null) ? Util.quotarStr(rs.getString(4)) : "null")+"\n" +
                        "and d.ID_CONTA = " + rs.getInt(6)+"\n" +
                        "and d.ID_EXERCICIO = " + rs.getInt(15)+"\n" +
                        "and d.ID_LANCTO = " + rs.getInt(19)+"\n" +
                        "and d.ID_ORGAO = " + ((rs.getString(20) != null) ? Util.quotarStr(rs.getString(20)) : "null")+"\n" +
                        "and d.MES = " + rs.getInt(26)+"\n" +
                        "and d.TIPO = " + ((rs.getString(28) != null) ? Util.quotarStr(rs.getString(28)) : "null")+"\n" +
                        "and d.VALOR = " + rs.getDouble(29);
                ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                EddyStatement stmt = c.createEddyStatement();
                while(rs2.next())
                {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }       
            }
        }
        catch (SQLException ex)
        {
            Util.erro("Falha ao Deletar Previsao", ex);
        }
        finally
        {
            // The finally block commits whether the loop finished or failed, so deletions already
            // made are kept.
            try {
                rs.getStatement().close();
                c.commit();
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }        


    /**
     * Rebuilds month mes (1 to 12, 13 or 14 for year-end, -1 for the whole year) and returns true
     * when no row failed. Outside the inSystem partnership a month with stored tribunal files is
     * refused unless one specific login runs it; silent runs are refused on such files too, and
     * non-silent runs refuse months 1 to 12 that are not closed. After deleting the period's
     * journal and ledger rows the steps run in a fixed order; December adds the restos closing, 13
     * and 14 the year-end closing.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)
                    && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                return false;
            }
        }
        // In silent mode retornoAgendador has to be set, since the refusal note is appended
        // without a null check.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;

        }
            // The closed-month check applies to months 1 to 12 outside silent mode only.
            if (!silencioso && mes <= 12 && !Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {
                }
                return false;
            }
        
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }
        // erros starts false so only failures of this run decide the result.
        erros= false;
        try {
            // Each step gets its own filter text because the steps alias their tables differently
            // (A, E, L, a, R, C); the month range is added below.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = 
                    " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND E.ID_EXERCICIO = " + id_exercicio;
            String where_elo = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = 
                    "a.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_lrp = 
                    "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = 
                    "A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND R.ID_EXERCICIO = "+id_exercicio+"\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND R.ID_EXERCICIO = "+id_exercicio+"\n and R.TIPO = 0";
            String where_eme =
                    "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    "\nAND A.ID_EXERCICIO = " + id_exercicio;
            String where_trb = "(A.ID_ORIGEM = "+Util.quotarStr(id_orgao)+" OR A.ID_DESTINO = "+Util.quotarStr(id_orgao)+") "
                    + "AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = 
                    "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = 
                    "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = 
                    "A.ID_ORGAO = "+Util.quotarStr(id_orgao);
            String where_cot = 
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = "+id_exercicio;
            String where_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = "+id_exercicio;
            String where_status_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND extract(YEAR FROM S.DATA) = "+id_exercicio;
            String where_aditivo = 
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = "+id_exercicio;
             String where_aditivo_conv =
                
                " A.ID_ORGAO = "+Util.quotarStr(id_orgao)
                +"\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = "+id_exercicio; 
             String where_reajuste_conv =
                "C.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = "+id_exercicio+
                "\nAND C.tipo_lancamento = 'CONCEDENTE'";

                String where_estorno_conv =
                " C.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = "+id_exercicio+
                "\nAND C.tipo_lancamento = 'CONCEDENTE'";
                 
             String where_estorno =
                " A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = "+id_exercicio;
             String where_reajuste =
                "A.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = "+id_exercicio;
             String where_pre =
                "a.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = "+id_exercicio;
             String where_pre2 =
                "\na.ID_ORGAO = "+Util.quotarStr(id_orgao)+
                "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = "+id_exercicio+
                "\nAND EXTRACT(YEAR FROM i.DATA) = "+id_exercicio;
             String where_qdd=	"A.ID_TIPOCRED = 99\n"
                                + "\nAND A.ID_EXERCICIO = "+id_exercicio+
                                "\nAND A.ID_ORGAO = "+Util.quotarStr(id_orgao);
	     String where_trc = "";
            // -1 means the whole year: no month range is added and the journal and ledger deletes
            // cover the exercise. Month 13 uses MES >= 13, so rebuilding 13 also clears month 14.
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento+
                        " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = 
                        "ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio+" and MES"+mes_encerramento;
                
                where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_arr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv +="\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) "+Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) "+Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())+" -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());    
                where_qdd += " and E.DATA "  + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }

            String mes___ = mes == -1 ? "anual" : "mês " + mes;
            // The deletion is registered in the user's routine log before the deletes, and the
            // insertion after them.
            Funcao.registrarRotinaUsuario(transacao,"Contabilizacao2018 - "+mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null,"Contabilizacao2018",id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Auto-commit is switched off so the deletes and all postings share one transaction,
            // ended at the end of the run.
            transacao.setAutoCommit(false);

            // Journal rows of the period: the month, months 13 and up for 13, or the whole
            // exercise for -1.
            String sql = "DELETE FROM CONTABIL_DIARIO "
                    + "WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO "+where_razao;
            stmt.executeUpdate(sql);

            stmt.close();

            // -1 repeats the exercise-wide journal delete; January and December also clear months
            // 13 and 14 of the journal.
            if (mes == -1) {

                sql = "DELETE FROM CONTABIL_DIARIO "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();

                stmt.executeUpdate(sql);

                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND MES IN (13, 14)"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();

                stmt.executeUpdate(sql);

                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao,"Contabilizacao2018 - "+mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,"Contabilizacao2018",id_orgao);

            // mes -1 also passes this test, so a yearly run goes through the monthly steps with
            // exercise-wide filters; January first adds the opening, the initial forecasts, the
            // initial fixing, the result transfer and the TOP postings.
            if (mes <= 12) {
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
                    recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                    
                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // where_trc is empty; recontabilizarTOP builds its own filter.
                    recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);
                }
                
                // Monthly order: fixing and forecast changes, receipts, reservations, empenhos,
                // retentions, credits, pre-liquidations, education transfers, liquidations,
                // payments, bank transfers, variations, advances, convenios and contracts,
                // pre-empenho releases, forecast adjustments and judicial blocks.
                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão da receita...");
                recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);
                
                setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando receitas orçamentárias...");
                recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);

                setStatus("Recontabilizando ajuste de receitas extra-orçamentárias...");
                recontabilizarARR(transacao, where_arr, id_orgao, id_exercicio);

                setStatus("Recontabilizando reserva dotação2...");
                recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
                
                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
                                
                setStatus("Recontabilizando empenhos orçamentários...");
                // where_pgr (A alias, exercise and month) also serves the empenho and variation
                // steps.
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio,where_ree);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);

                setStatus("Recontabilizando QDD...");
                recontabilizarQDD(transacao, where_qdd, id_orgao, id_exercicio);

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
                recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao,where_cot,where_aditivo,where_estorno,where_reajuste,id_orgao,id_exercicio);

                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);

                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);

                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);

                setStatus("Recontabilizando ajuste da previsão inicial da despesa...");                
                recontabilizarAPD(transacao, id_orgao, id_exercicio, mes);
                
                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao,id_orgao,id_exercicio,mes);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }
            // December posts the restos closing after the monthly steps and leaves the bar
            // indeterminate until the finally block.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");                
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }
            // 13 and 14 fail the mes <= 12 test, so they skip the monthly steps and run only the
            // year-end closing, which commits on its own.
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
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);

            // Only a non-silent run ends the transaction here: rollback when any row failed or the
            // run was cancelled, commit otherwise. A silent run leaves the transaction open.
            if (!silencioso) {
                showIfHided();
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                  
                  transacao.commit();
               
                }
            }
            // Returns false when any row failed, also in silent mode, where nothing was rolled
            // back.
            return !erros;
        } catch (Exception e) {
            // An exception that escapes a step ends the run with false; the dialog appears only in
            // non-silent runs with exibirErro, and the transaction is not ended here.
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
            // The bar always leaves indeterminate mode; a silent run also closes the window.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
          
                dispose();
            }
        }      
    }

    /**
     * Fills Global.gAcesso only when it is empty; an access object already there is never
     * replaced.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }
    }
}
