/*
 * Rebuilds the accounting entries in CONTABIL_DIARIO and CONTABIL_RAZAO for one órgão and
 * exercício. A run can cover one month, the whole year (mes -1) or the closing months 13 and 14.
 * The public recontabilizar checks whether the month may be reprocessed, deletes the earlier
 * entries and then calls the private recontabilizarXXX routines in a fixed order. Each routine
 * selects source rows, fills one Contabilizacao2019.LanctoEscriturar per row and hands it to a
 * Contabilizacao2019 writing method. They share one EddyConnection with auto-commit off, the flags
 * cancelado, exibirErro and erros, and an optional ProgressoInterface. A row failure is mostly
 * logged and counted, while a query failure aborts the run through a RuntimeException.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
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
 * Besides its own fields, the class reads Global for the SGBD dialect (Global.gAcesso), the
 * current exercise (Global.exercicio), the órgão (Global.Orgao) and the user. Several helpers use
 * Global.Orgao.id and Global.exercicio instead of the run's id_orgao and id_exercicio, so the two
 * must agree. atualizaGAcessoAgendador fills gAcesso when a scheduler drives the run.
 */
public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Callback surface for a progress dialog or a scheduler. Every call the class makes on it is
     * guarded by a null check, so a null interface turns progress, status and log output into
     * no-ops without changing the accounting.
     */
    public interface ProgressoInterface {
        /**
         * Receives the row count of the query about to be walked, taken with
         * EddyStatement.getQuantidadeRegistros before the loop starts.
         */
        void setMaximum(int maximo);

        /**
         * The row loops advance with setProgress(getValue() + 1), so this must return the value
         * that setProgress last stored.
         */
        int getValue();

        /**
         * Switched on while the old entries are deleted and during the December and closing steps,
         * where no row count is known.
         */
        void setIndeterminate(boolean indeterminado);

        /**
         * Title, message and severity form. Within this class it writes nothing to the scheduler
         * report.
         */
        void addLogItem(String titulo, String mensagem, TipoItemLog tipoItemLog);

        /**
         * Most error reports use this form: a section title as item, usually the exception message
         * as descricao, and a record identifier such as "Id.: 123" as id.
         */
        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        /**
         * Status line text. setStatus also copies the same text into retornoAgendador.
         */
        void setAndamento(String andamento);

        /**
         * Called before the final commit or rollback and before an error dialog, so the user sees
         * the log of a run that ran hidden.
         */
        void showIfHided();

        /**
         * Called from the finally block of recontabilizar only in silent mode.
         */
        void dispose();

        /**
         * Absolute progress value. The loops reset it to 0 before each query.
         */
        void setProgress(int progresso);
    }


    //////////////
    // ATRIBUTOS
    /////////////

    private int id_exercicio;
    /**
     * Quoted into almost every WHERE clause. Together with id_exercicio it scopes the deletes and
     * selects of a run.
     */
    private String id_orgao;
    /**
     * When false, most routines skip the log item for a failed row. Whether erros is still set
     * depends on the routine: most set it outside the exibirErro check, a few inside it.
     */
    private boolean exibirErro;
    /**
     * Each row loop tests this flag as a stop condition, and a true value also leads
     * recontabilizar to roll back. Only the constructor assigns it in this class.
     */
    private boolean cancelado;
    /**
     * In silent mode haBalanceteArmazenadoMes shows no alert; a month with a stored balancete is
     * refused and the reason goes to the scheduler report.
     */
    private boolean silencioso;
    /**
     * Cleared at the start of recontabilizar and set by failing rows or unknown event types. Its
     * negation is the return value, and outside silent mode it decides between commit and
     * rollback.
     */
    private boolean erros;
    /**
     * Optional. May be null for runs without a dialog.
     */
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    /**
     * Report text for a scheduler, built with "\n<br>" separators. It stays null until
     * setRetornoAgendador is called. The helper methods skip it when null, but the silent branches
     * of recontabilizar append to it directly, so a silent run needs it set first.
     */
    private StringBuilder retornoAgendador;

    /**
     * Only stores the run parameters and queries nothing. retornoAgendador is supplied separately
     * through setRetornoAgendador.
     */
    public ContabilizacaoNucleo2019(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    /**
     * Forwards to the dialog only. Unlike the four-argument overload, it adds nothing to
     * retornoAgendador.
     */
    private void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(titulo, message, tipoItemLog);
        }
    }

    /**
     * Null-safe wrapper, so the loops can report progress whether or not a dialog exists.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * Appends "<br>descricao - id" to the scheduler report. That append sits inside the
     * progressoInterface null check, so the report gets these items only when a progress interface
     * is also present.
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
     * Writes the status to the report and to the dialog independently, so either target may be
     * absent.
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
     * Null-safe. recontabilizar calls it so the log window shows before the final commit or
     * rollback or an error dialog.
     */
    private void showIfHided() {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }

    /**
     * Null-safe close of the progress interface. recontabilizar calls it only for silent runs.
     */
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Rebuilds the opening of the exercise from CONTABIL_ABERTURA. Each top-level opening row (no
     * ID_PARENTE and no TIPO_PARENTE) becomes an ABE lançamento dated 01/01 of the exercise and
     * goes to escrituracaoABE2019. Account, ficha, receita or convênio decide where the recurso
     * and aplicação come from, and a linked empenho overrides them with the empenho's own data.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Plan accounts already reported in this run. An account that fails on many rows
            // appears in the log only once.
            ArrayList<String> contasErros = new ArrayList<>();

            // Removes the MES = 0 razão rows and the ABE diário rows of the órgão first, so
            // rerunning January does not add the opening a second time.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            // Restricts the rows to top-level openings of this órgão and exercise. Child rows,
            // which have a parent id and type, are not read.
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";

            // LEFT JOINs bring in the bank account's recurso (RECURSO_CONTA) and the ficha's
            // aplicação (APLICACAO_FICHA), which serve as fallbacks when the opening row has no
            // value of its own.
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
                    "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
                    "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
                    "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n" +
                    "FROM CONTABIL_ABERTURA A \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
                    "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;

            // In this class every query whose rows are counted with getQuantidadeRegistros is
            // opened with the true flag. The count is taken before the rows are walked.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Unlike the other loops, this one tests cancelado inside the body and breaks. The
            // effect is the same.
            while (qry.next()) {
                if (cancelado)
                    break;

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // The opening date is fixed to 1 January of the exercise, whatever the row's own
                // dates are.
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
                // A single blank is used as the history of opening entries.
                lancto.historico = " ";

                // The source of recurso and aplicação is chosen in order: bank account, then
                // ficha, then receita, then convênio, then the row's own columns. Only the first
                // branch that matches applies.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The recurso is the first two characters of the account's recurso followed by
                    // four zeros. For example, "0110000" becomes "010000".
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The opening row's own ID_APLICACAO wins over the ficha's. The ficha's
                    // APLICACAO_FICHA is used only when the row has none.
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

                // For a row tied to an empenho, the header empenho (NUMERO = 0) found by
                // getId_regempenho supplies the registry id, the ficha exercise, the ficha and the
                // supplier. These replace whatever the branches above set.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];
                    // The recurso and aplicação are then read again from the ficha of the EMO
                    // empenho of that year.
                    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];
                    // When no EMO aplicação is found and the empenho year is 2003 or earlier, the
                    // lookup is repeated for the EMR type.
                    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }


                // The convênio is set again after the branches, so a row with both an account or
                // ficha and a convênio still carries the convênio id.
                if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }

                // The false argument is passed the same way by every escrituração call in this
                // class.
                try {
                    Contabilizacao2019.escrituracaoABE2019(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // For these four plan accounts, a row whose ficha exercise is the year before
                    // Global.exercicio is also passed to processarTransferenciaRestos. That call
                    // receives Global.exercicio and Global.Orgao.id rather than the method
                    // parameters.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000")
                            || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        int ano_anterior = (Global.exercicio - 1);

                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2019.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    // The error is logged only when exibirErro is on and the plan account has not
                    // been logged yet. erros is set in every case.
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

                // Progress advances for failed rows too, because this sits after the catch.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // Any SQL failure, including one on the first delete, leaves as a RuntimeException and
            // aborts recontabilizar.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR} of the header empenho (NUMERO
     * = 0) of the run's órgão. When no empenho matches, it returns four zeros.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // For an empenho from an earlier year, the EMR type is tried first and EMO is the
            // fallback. For example, with Global.exercicio 2019, ano 2018 probes EMR and ano 2019
            // goes straight to EMO.
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                // This first query only tests whether an EMR row exists. The real read happens
                // below with the chosen type.
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }

            // The array starts at zeros, so callers copy 0 into lancto fields when nothing is
            // found instead of failing.
            int out[] = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
                out[3] = qry.getInt(4);
            } else {
                // A missing empenho is only printed to the console. No log item is added and erros
                // is not set.
                System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
            }

            return out;
        } catch (Exception es) {
            throw new RuntimeException(es);
        }
    }

    /**
     * Returns {ID_RECURSO, ID_APLICACAO} from the ficha of the header empenho of the given type in
     * the run's órgão. When no row matches it returns {null, null}, and recontabilizarABE reads
     * that null aplicação as the signal to retry with EMR.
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
            // Both entries stay null unless a row is found.
            String[] out = new String[2];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);
            }
            return out;
        } catch (Exception es) {
            throw new RuntimeException(es);
        }
    }

    /**
     * Maps a bank account to the plan account (ID_REGPLANO) linked to it in contabil_conta_plano
     * for the run's exercise. The órgão comes from the parameter, because a transfer's origin and
     * destination accounts may belong to different órgãos. When no link exists it returns 0 and
     * logs a critical item, without setting erros.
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
                // The failing SQL is printed to help trace the missing link.
                System.out.println(sql);
                addLogItem("Conta Bancária", "Conta bancária ou plano de contas não encontrado. Conta:" + id_conta + " Órgão: " + id_orgao, TipoItemLog.Critico);
            }
            return id_regplano;
        } catch (SQLException sqlException) {
            throw new RuntimeException(sqlException);
        } catch (RuntimeException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Takes an ID_REGDESPESA that may belong to an earlier exercise and reads its ID_DESPESA code.
     * It then returns the ID_REGDESPESA of the level-6 expense with the same code in the run's
     * exercise. Both callers, ELO and LRP, invoke it outside their per-row try, so a miss aborts
     * the routine through the outer catch.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {

            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            // The first query only turns the registry id into its expense code.
            if (qry.next()) {
                sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                        "from CONTABIL_DESPESA d \n" +
                        "where d.NIVEL = '6' and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
                // Although the local variable is named id_regplano, column 1 here is the
                // current-year ID_REGDESPESA.
                qry = transacao.createEddyStatement().executeQuery(sql);
                if (qry.next()) {
                    int id_regplano = qry.getInt(1);
                    return id_regplano;
                } else {
                    // A missing expense in either step, or any SQL error, ends in the same message
                    // naming the id. The catch below replaces every cause with that message.
                    throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
                }
            } else {
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
            }
        } catch (Exception es) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }

    /**
     * Rebuilds orçamentária revenue from the REO and ROA rows of CONTABIL_LANCTO_RECEITA under the
     * filter complWhere. With monthly aliquots a row is split into up to four parts, each with its
     * own aplicação suffix. Rows tied to an empenho, or with a RETEN or DEDU history, go through
     * Contabilizacao2019.concomitante. All others go through escriturarReceita2013.
     */
    private void recontabilizarREO(EddyConnection cn, String complWhere, String idOrgao, int exercicio) {
        // The caller's filter is appended after the type restriction. An empty filter selects
        // every REO and ROA row.
        if (complWhere.length() != 0) {
            complWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\n"
                    + "AND "
                    + complWhere;
        } else {
            complWhere = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }

        try {
            // The sub-alínea S climbs two ID_PARENTE levels to the rubrica R. Despite its name,
            // the column ID_RECEITA is the plan code (p.ID_PLANO) of the sub-alínea's account. FX
            // is the orçamentária extra ficha reached through the row's empenho.
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' "
                    + complWhere;

            EddyStatement st = cn.createEddyStatement(true);
            ResultSet rs = st.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(st.getQuantidadeRegistros(rs));
            }

            // These are declared once and reset at the top of each row, so one row's aliquots
            // never carry over to the next.
            boolean porcentagem;
            double saude, educacao, assistencia;
            String aplicacao, sqlAliquota;
            int qnt;
            while (rs.next() && !cancelado) {
                // One lancto serves all passes of a row's split. Each pass reassigns the fields it
                // needs before calling the writer.
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                porcentagem = false;
                saude = educacao = assistencia = 0;
                aplicacao = "";
                lancto.contabilizouRPE = false;
                // Aliquots are read only for fichas flagged for saúde or ensino, and only for the
                // month of the row's date.
                if (rs.getInt("SAUDE") > 0 || rs.getInt("ENSINO") > 0) {
                    sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + exercicio
                            + " AND A.ID_ORGAO = " + Util.quotarStr(idOrgao)
                            + " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(rs.getDate("DATA"))));

                    ResultSet rsAliquota = cn.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // An ENSINO value of 5 forces 5% for education, whatever the aliquot table
                        // holds.
                        if (rs.getInt("ENSINO") == 5) {
                            educacao = 5;
                        } else {
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        // When the ficha is flagged but the month has no aliquot row, porcentagem
                        // stays false and the row is posted once at 100%.
                        porcentagem = true;
                    }
                }

                // with aliquotas the value is split into saude, educacao, assistencia and the remainder
                qnt = (porcentagem) ? 4 : 1;
                // Accumulates the rounded parts of passes 0 to 2, so the last pass can take the
                // exact remainder.
                BigDecimal valorTotal = new BigDecimal(0);
                // The pass index fixes the share and the aplicação suffix: 0 is saúde, 1 is
                // educação, 2 is assistência and 3 is the remainder.
                for (int i = 0; i < qnt; i++) {

                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = (porcentagem) ? saude : 100;
                            aplicacao = "3000000";
                            break;
                        case 1:
                            porcents = (porcentagem) ? educacao : 100;
                            aplicacao = "2000000";
                            break;
                        case 2:
                            porcents = (porcentagem) ? assistencia : 100;
                            aplicacao = "5000000";
                            break;
                        case 3:
                            porcents = (porcentagem) ? (100 - (educacao + saude + assistencia)) : 100;
                            aplicacao = "1100000";
                            break;
                    }

                    // These fields are the same on every pass. They are reassigned each time
                    // because the lancto is shared across passes.
                    lancto.id_orgao = idOrgao;
                    lancto.id_exercicio = exercicio;
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_conta = rs.getInt("ID_CONTA");
                    lancto.id_orgao_conta = idOrgao;
                    lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                    lancto.data_referencia = Util.parseSqlToBrDate(rs.getDate("DT_REFERENCIA"));
                    lancto.historico = rs.getString("HISTORICO");
                    lancto.id_ficha = rs.getInt("ID_FICHA");
                    lancto.id_lancto = rs.getInt("ID_LANCTO");
                    lancto.tipo_evento = rs.getString("TIPO");
                    // REDUTOR must be present on the ficha, since equals is called on the column
                    // value directly.
                    lancto.fichaReceitaRedutora = rs.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = (rs.getString("REDUTOR_FUNDEB") != null) ? rs.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = rs.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = rs.getString("ID_CONVENIO");
                    lancto.tipo_convenio = rs.getInt("TIPO_CONVENIO");
                    lancto.nguia = rs.getString("NUM_GUIA");

                    // Each part is rounded to cents with HALF_EVEN. For example, VALOR 1000.00
                    // with saúde 15, educação 25 and assistência 0 gives 150.00, 250.00 and 0.00.
                    // Pass 3 then takes 1000.00 - 400.00 = 600.00. Without aliquots there is one
                    // pass at 100%, which is just VALOR rounded.
                    BigDecimal valorParcial = new BigDecimal((rs.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // Subtracting the running total, instead of applying the remaining percentage,
                    // makes the four parts add up exactly to VALOR despite the rounding.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(rs.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // A null or "N" COMPETENCIA gives "N". Any other value is passed through.
                    lancto.reforco = ((rs.getString("COMPETENCIA") == null) || rs.getString("COMPETENCIA").equals("N")) ? "N" : rs.getString("COMPETENCIA");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if (rs.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = rs.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // With aliquots, the aplicação is the ficha aplicação's first two characters
                    // plus the pass suffix. For example, "0110000" on the saúde pass gives
                    // "013000000". Without aliquots the ficha aplicação is used unchanged.
                    lancto.id_aplicacao = (porcentagem) ? rs.getString("ID_APLICACAO").substring(0, 2) + aplicacao : rs.getString("ID_APLICACAO");
                    lancto.id_recurso = rs.getString("ID_RECURSO");
                    lancto.id_detalhe = rs.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = rs.getInt("ENSINO");
                    // The previsão date is the reference date when the row has one, otherwise the
                    // lançamento date.
                    lancto.dt_previsao = (lancto.data_referencia != null) ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = rs.getString("ID_CONTRATO");
                    String vinculoConvenio = rs.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));
                    if (rs.getString("CONV_ORIGEM") != null) {
                        lancto.conv_origem = rs.getString("CONV_ORIGEM");
                    }
                    if (rs.getString("CONTRATO_CESSAO") != null) {
                        lancto.contratoCessao = rs.getString("CONTRATO_CESSAO");
                    }

                    // A missing rubrica is only logged. The row still continues to the
                    // plan-account check below.
                    if (rs.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "",
                                "Problema de Classificação" + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        // A redutora ficha is posted against its rubrica. Other fichas are posted
                        // against the sub-alínea's plan code.
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = rs.getString("ID_RUBRICA");

                        } else {
                            lancto.id_receita_contabilizar = rs.getString("ID_RECEITA");
                            // A negative value on a non-redutora REO becomes the ROA estorno
                            // event. Redutora fichas of either kind keep REO.
                            if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {//estornar
                                lancto.tipo_evento = "ROA";
                            } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && (!lancto.fichaReceitaRedutora) && (!lancto.fichaRedutoraFundeb)) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }
                    // The sub-alínea's plan account must exist and have a name. Otherwise this
                    // pass is logged and skipped.
                    lancto.id_regplano = rs.getInt("ID_REGPLANO");

                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(cn, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada",
                                "Receita: " + rs.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        // continue moves to the next pass of the split, not to the next row.
                        // Progress is not advanced for the skipped pass.
                        continue;
                    }
                    // id_receita receives the sub-alínea code, unlike id_receita_contabilizar
                    // above.
                    lancto.id_receita = rs.getString("SUB_ALINEA");
                    lancto.vl_alienacao = rs.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = rs.getInt("ID_REGEMPENHO");
                    // When the row has a convênio, the supplier found through the convênio's
                    // CPF/CNPJ replaces the contract or revenue supplier. The SQL coalesces a null
                    // convênio to '', so the empty-string test is what separates rows without one.
                    if (rs.getString("ID_CONVENIO") != null && !rs.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(cn, rs.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + rs.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    // Rows tied to an empenho go to the concomitante path. So do rows whose
                    // history starts with "RETEN", and rows whose history starts with "DEDU" and
                    // whose rubrica starts with "9700". This call is outside any per-row try, so a
                    // failure here aborts the whole routine.
                    if ((rs.getInt("ID_REGEMPENHO") > 0) || (((rs.getString("HISTORICO") != null)
                            && (rs.getString("HISTORICO").length() > 5)
                            && (rs.getString("HISTORICO").substring(0, 5).equals("RETEN")))
                            || (((rs.getString("HISTORICO") != null)
                            && (rs.getString("HISTORICO").length() > 5)
                            && (rs.getString("HISTORICO").substring(0, 4).equals("DEDU"))
                            && (!rs.getString("ID_RUBRICA").equals("")
                            && rs.getString("ID_RUBRICA").substring(0, 4).equals("9700")))))) {
                        Contabilizacao2019.concomitante(cn, lancto, false, Global.gAcesso.getSgbd());
                        lancto.id_origem = "RRE";
                    } else {
                        lancto.id_origem = "REO";

                        try {
                            // porcentagem tells the writer that this lançamento is one part of a
                            // split.
                            Contabilizacao2019.escriturarReceita2013(cn, lancto, Global.gAcesso.getSgbd(), porcentagem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", e.getMessage(),
                                        "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                        // Progress advances only on the escriturarReceita2013 path, once per pass.
                        if (progressoInterface != null) {
                            setProgress(progressoInterface.getValue() + 1);
                        }
                    }
                }
            }
            // Closes the statement of the main query. The per-row aliquot queries are not closed
            // here.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    // contabiliza todos os REOs e ROAs
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        if (where.length() !=0)
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        else
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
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
                         "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && !cancelado){
                boolean porcentagem = false;
                double saude = 0;
                double educacao = 0;
                double assistencia = 0;

                String aplicacao = "";
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO")>0){
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n" +
                                         "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n" +
                                         "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) +  " AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()){
                        if (qry.getInt("ENSINO") == 5)
                            educacao = 5;
                        else
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                } 
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i=0; i<qnt; i++){
                    double porcents = 0;
                    switch (i){
                        case 0: 
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000";
                            break;
                        case 1: 
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000";
                            break;
                        case 2: 
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000";
                            break;
                        case 3: 
                            porcents = porcentagem ? 100-(educacao+saude+assistencia) : 100;
                            aplicacao = "1100000";
                            break;
                    }
                    Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                    lancto.transfere = qry.getString("TRANSFERE");
                    lancto.fichaReceitaRedutora = "S".equals(qry.getString("REDUTOR"));
                    lancto.evento = "REP";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.valor = qry.getDouble("VALOR");
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    if (i == 3)
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    lancto.reforco = qry.getString("COMPETENCIA") == null || qry.getString("COMPETENCIA").equals("N") ? "N" : qry.getString("COMPETENCIA");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if (qry.getString("ID_CONTRATO") != null)
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    else
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    lancto.data_referencia=qry.getString("dt_referencia");
                    lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");
                    if (qry.getString("ID_RUBRICA") == null){
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        if (lancto.fichaReceitaRedutora) 
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            if (lancto.valor< 0 && lancto.tipo_evento.equals("REO"))
                                lancto.tipo_evento = "ROA";
                            else
                                if (lancto.valor< 0 && lancto.tipo_evento.equals("REE"))
                                    lancto.tipo_evento = "REA";
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")){
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0){
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }
                    if (qry.getInt("ID_REGEMPENHO") > 0 || 
                       (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))){

                        lancto.id_origem = "REP";
                        try {
                            Contabilizacao2019.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                            if (lancto.transfere != null && lancto.transfere.equals("S")){
                                if (!qry.getString("TIPO").equals("ROA")  || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0){
                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2019.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                                }

                            }
                        } catch(Exception e){
                            e.printStackTrace();
                            if (this.exibirErro)
                                addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            erros = true;
                        }
                        if (this.progressoInterface != null)
                            setProgress(progressoInterface.getValue()+1);
                    }
                        
                }                        
            }
            qry.getStatement().close();
        } catch(Exception e){
            throw new RuntimeException(e);
        }
    }
    
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id){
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
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next())
                return qry.getInt(1);
        }
        catch (Exception e) { Util.erro("Falha ao buscar empenho extra", e); }
        return 0;
    }
    
    // recontablizar todos os REEs e REAs
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        // Rebuilds extra-orçamentária revenue: REE and REA rows that are not retentions, meaning
        // RETENCAO is null or differs from 'S'. Retention rows are handled by recontabilizarARR.
        // Rows tied to an empenho, or with a history starting "RETEN", are not posted here.
        if (where.length() !=0)
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        else
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        try {
            // The extra ficha is matched on ID_EXTRA, exercise, órgão and TIPO_FICHA. Its supplier
            // and plan account come along.
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
            "FROM CONTABIL_LANCTO_RECEITA A \n" +
            "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"+
            "\nleft join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && !cancelado){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA")); 
                lancto.historico = qry.getString("HISTORICO");
                // For extra revenue the ficha id is the ID_EXTRA.
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                // Only rows with no empenho and no "RETEN" history are posted. The else branch at
                // the end of the loop covers the rest.
                if (!(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))){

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
                // The recurso is the first two characters of the ficha's recurso plus six zeros,
                // and stays null when the ficha has none. For example, "01100000" gives
                // "01000000".
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                // Extra revenue has no orçamentária rubrica, so the constant "0000" is passed as
                // the revenue to post.
                lancto.id_receita_contabilizar = "0000";
                lancto.transfere = "N";

                // A negative value turns the event into the REA estorno.
                if (lancto.valor < 0){
                    lancto.tipo_evento = "REA";
                    lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                }
                    
                    try {
                        Contabilizacao2019.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch(Exception e){
                        if (this.exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: "  + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress advances only for rows that were posted.
                    if (this.progressoInterface != null)
                        setProgress(progressoInterface.getValue()+1);
                } else
                    lancto.id_origem = "RRE";
            }
            qry.getStatement().close();
            
        } catch(Exception e){
            // Unlike most routines, the message here is fixed and only the cause of the caught
            // exception is chained.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }
    
    
    // recontabiliza os REEs e REAs de retenção como ajuste (ARR)
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        // Posts the retention REE and REA rows (RETENCAO = 'S') as ARR adjustments. The value
        // keeps its sign and no estorno event is chosen.
        if (where.length() !=0)
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        else
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
            "FROM CONTABIL_LANCTO_RECEITA A \n" +
            "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"+
            "\nleft join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null)
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && !cancelado){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA")); 
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                // The origin is REE, while event and type are ARR, so the writer treats the row as
                // an adjustment of extra revenue.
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
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                // As in REE, the constant "0000" stands in for the orçamentária rubrica.
                lancto.id_receita_contabilizar = "0000";

                    try {
                            Contabilizacao2019.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch(Exception e){
                        if (this.exibirErro){
                            e.printStackTrace();
                            addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: "  + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    // Progress advances for every row, including failed ones.
                    if (this.progressoInterface != null)
                        setProgress(progressoInterface.getValue()+1);

            }
            qry.getStatement().close();
            
        } catch(Exception e){
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
            String where_;
        try {
            // Fora do orgao RO, a conta 111110100 fica de fora da abertura de saldo bancario
            
            if(Global.Orgao.id.equals("RO")){
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }else{
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }
            
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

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


            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                lancto.tipo_evento = "ABE";
                lancto.evento      = "ABE";
                lancto.data        = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto   = qry.getInt("ID_REGBANCO")  ;
                lancto.valor       = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao    = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                
                if(qry.getString("ID_RECURSO") != null){
                    lancto.id_recurso  = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                }else{
                    lancto.id_recurso  = "9111000";
                    lancto.id_aplicacao = "9111000";
                    
                    addLogItem("Conta bancaria sem recurso", "Id. conta: "+qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                
                try {
                    Contabilizacao2019.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = ((qry.getDouble("VALOR") * (-1)));
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                try {
                    Contabilizacao2019.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Sums the liquidações of a restos empenho (types EMR, SER and SRA) dated up to the end of
     * year ano. Under JDBC a NULL SUM reads as 0, so an empenho without liquidações gives 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        // For years before 2013, liquidações whose aplicação plan is 212160203 are left out.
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
     * Sums the cancellations of the empenho recorded in exercises before Global.exercicio, through
     * fichas 8 and 53 or the listed plan accounts. The sum is negated, so cancellations stored as
     * -300 and -200 give 500.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        // From exercise 2017 on, two plan accounts are matched; before that, one.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = "'632910100'";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN (" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n"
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

    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
        double valorAnulado = 0;
        double valorAnuladoTotal = 0;

        if (valor < 0) {
            valor *= (-1);
        }

        String regempenho = "";

        if (id_regempenho > 0) {
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";

            ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);

            if (qryAulacao.next()) {
                valorAnulado = qryAulacao.getDouble("valor");
            }

            sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";

            qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);

            if (qryAulacao.next()) {
                valorAnuladoTotal = qryAulacao.getDouble("valor");
            }

        } catch (SQLException ex) {
            System.out.println("Erro ->" + ex);
        }

        boolean resultado = false;

        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\nwhere e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n"
                + "AND a.data <= " + Util.quotarStr(data);

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            resultado = qry.getDouble(1) > 0 && (valor != (valorAnuladoTotal * -1) || qry.getDouble(1) > 1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return resultado;
    }

    /**
     * Same scheme as getCancelado, for the other cancellation kind: fichas 50 and 54 or their plan
     * accounts, negated to a positive total.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";

        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }

        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) AND v.ID_EMPENHO = " + id_empenho + "\n"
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
     * Sums the payments of the restos empenho (EMR, SER and SRA) made in exercises before
     * Global.exercicio. A NULL sum reads as 0.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) "
                + "FROM CONTABIL_EMPENHO E "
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
     * Total retained on a liquidação. tipo 1 counts extra fichas only, tipo 2 orçamentária extra
     * fichas only, and any other value, such as the 0 used by the callers, counts all of them.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {

        double out = 0;

        String where = "";
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }

        String sql = "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /**
     * Returns the ID_DESPESA code of a registry id, or "" when none exists. An id of 0 from
     * getFichaOrcamentaria therefore gives "".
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
     * Finds the supplier of the current órgão whose CPF/CNPJ equals the convênio's. It returns the
     * first match, or 0, which recontabilizarREO logs as a critical item.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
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
     * The parameter is matched against the convênio's CPF_CNPJ, so this finds the supplier with
     * that CPF/CNPJ in the current órgão.
     */
    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        // Returns only the first match. The result is 0 when no supplier shares the CPF/CNPJ
        // within the current órgão.
        int out = 0;

        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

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
     * Returns {ID_FICHA, ID_EXERCICIO, ID_SUBELEMENTO} of an empenho's orçamentária ficha, or
     * zeros when the empenho or its ficha is missing.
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
     * Returns {ID_RECURSO, ID_APLICACAO} of an empenho's ficha. It returns null when the empenho
     * itself does not exist, and {null, null} when the ficha is missing.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];

        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            
            if (!rs.next()){return null;}
            
            String tipoDespesa = rs.getString("tipo_despesa");
            // A SEE empenho takes the ficha of another empenho with the same ID_EMPENHO, exercise
            // and órgão, found through the self-join. The first row found is used.
            if(tipoDespesa.equals("SEE")){
                 sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n"
                        + "\n"
                        + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n"
                        + "\n"
                        + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n"
                        + "\n"
                        + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                        + "where e.ID_REGEMPENHO = " + id;
              
            }else{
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;
    }

    /// <summary>
    /// Retorna a data de vencimento e a data da liquidacao do empenho, conforme o evento
    /// </summary>
    private List<java.util.Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto)
    {
        // The list holds [VENCIMENTO, DATA] of the chosen liquidação, or pre-liquidação for PLO
        // and PLA. It stays empty when the event has no query or nothing matches. The payment
        // routines read get(0) and get(1) outside their per-row try, so an empty list ends the
        // routine.
        List<java.util.Date> out = new ArrayList<>();
        String sql = null;
        String sqlPOA = null;
        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";
        String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n                                                         FROM CONTABIL_LIQUIDACAO ll\n                                                         WHERE ll.id_regempenho = l.id_regempenho\n                                                         AND ll.DATA_REFERENCIA = l.DATA\n                                                         AND ll.anulacao = 'S' \n                                                         AND ID_ANULACAO IS NOT NULL)"; //apenas pegar o ID de liquidação que não foram anulados

        // Only these event codes build a query. Any other event returns an empty list.
        switch (evento)
        {
            // Takes the latest non-annulled liquidação of the empenho, by date descending.
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \nFROM CONTABIL_LIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND e.ID_EXERCICIO = " + exercicio +
                "\nAND e.ID_EMPENHO = " + id_empenho +
                "\nAND e.NUMERO = " + numero + "\nORDER BY 2 desc ";
                break;
            // Restos payments and their estornos use the same latest-liquidação query as LRA.
            case "PGR":
            case "PRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \nFROM CONTABIL_LIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                "\nAND e.ID_EXERCICIO = " + exercicio +
                "\nAND e.ID_EMPENHO = " + id_empenho +
                "\nAND e.NUMERO = " + numero + "\nORDER BY 2 desc ";
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND l.ANULACAO = 'N'\nAND EXTRACT(year from l.DATA) = " + exercicio + "\nand ORDER BY 2 desc";
            break;
            // Considers liquidações of the same year up to the payment month and, when a payment
            // date is given, not after it. The highest ID_LIQUIDACAO wins.
            case "PGO":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
                      "\nAND l.ANULACAO = 'N'\nAND year(l.DATA) = " + exercicio +
                      "\nAND month(l.DATA) <= " + mes;
                if (dataPagto != null && !dataPagto.equals("")) sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
                sql += "\norder by l.ID_LIQUIDACAO desc";
                break;
            // Estorno of a payment. From 2020, or when isEmp2019 finds the empenho's payments
            // already linked to liquidações, only the liquidação the payment points to is
            // considered.
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \nFROM CONTABIL_LIQUIDACAO l\nINNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nleft join contabil_pagamento p on p.id_regempenho = l.id_regempenho\nWHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + exercicio + "\nAND e.NUMERO = " + numero + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
                      "\nAND l.ANULACAO = 'N'\nAND year(l.DATA) = " + exercicio +
                      "\nAND month(l.DATA) <= " + mes;

                if (Global.exercicio >= 2020 || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao))
                    sql += "\nAND l.id_liquidacao = p.id_liquidacao ";

                // Both orderings are kept, and the ascending one, which gives the earliest
                // liquidação, is the one used below.
                sqlPOA = sql + "\norder by 2 asc";
                sql += "\norder by 2 desc";
                break;
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \nFROM CONTABIL_PRELIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND e.ID_EXERCICIO = " + exercicio +
                      "\nAND e.ID_EMPENHO = " + id_empenho +
                      "\nAND e.NUMERO = " + numero + "\norder by 2 desc";
                break;
            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \nFROM CONTABIL_PRELIQUIDACAO l \nJOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nAND e.ID_EXERCICIO = " + exercicio +
                      "\nAND e.ID_EMPENHO = " + id_empenho +
                      "\nAND e.NUMERO = " + numero + "\norder by 2 desc";
                break;
        }
        try{
            if(sql != null) {
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
                // Other events take the first row of their query. For POA the descending query
                // still runs, but its row is ignored and sqlPOA is executed to take the earliest
                // date.
                if (qry.next() && !evento.equals("POA")){
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (evento.equals("POA")) {
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()){
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                qry.getStatement().close();
            }
            return out;
        }
        catch (Exception ex){
            throw new RuntimeException(ex);
        }
    }

   /**
    * Returns the DATA of a reserve item, with the latest first when several rows come back. next()
    * is not checked, so a missing item raises an exception. recontabilizarEMO calls this only for
    * positive ids and still tests the result for null.
    */
   private java.util.Date getDataReferenciaReserva (EddyConnection transacao, int id)
   {
        String sql = "SELECT ri.DATA \n" +
                     "from CONTABIL_RESERVA2_ITEM ri \n" +
                     "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n" +
                     "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n" +
                     "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try{
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            java.util.Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        }
        catch (Exception ex){
            throw new RuntimeException(ex);
        }
   }

    /**
     * Runs for December. It reads the ATR diário entries of the exercise whose debit account has
     * plan 532100000 and posts an FRP entry dated 31/12 through processarFechamentoResto with mode
     * 'P'. It then does the same for debit plan 531100000 with mode 'N'.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio)
    {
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
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while(qry.next() && cancelado == false){
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass takes id_exercicio from the diário row and the second from the
                // parameter. Both queries filter D.ID_EXERCICIO to the parameter, so the values
                // agree.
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
                    Contabilizacao2019.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                }
                catch (Exception ex)
                {
                    if(exibirErro)
                        addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    // A failure is logged when exibirErro is on and marks erros. The loop
                    // continues with the next entry.
                    erros = true;
                    ex.printStackTrace();
                }
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            sql = "select d.*\n" +
                  "from CONTABIL_DIARIO D\n" +
                  "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                  "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                  "where d.TIPO = 'ATR'\n" +
                  "and pd.ID_PLANO = '531100000'\n" +
                  "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "and d.ID_EXERCICIO = " + id_exercicio;

            // Re-executing on the same statement replaces the first pass's result set. Under JDBC
            // the earlier ResultSet is closed at that point.
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            while (qry.next() && cancelado == false) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                    Contabilizacao2019.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                }
                catch(Exception ex)
                {
                    if(exibirErro)
                        addLogItem("Fechamento", ex.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    erros = true;
                    ex.printStackTrace();
                }
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            qry.getStatement().close();
        }
        catch(Exception ex) {throw new RuntimeException(ex);}

    }

    /**
     * Decides whether a restos empenho counts as processado. It returns false when no EMR empenho
     * exists. The remaining balance is the value minus both kinds of cancellation and earlier
     * payments. The liquidated amount is then netted against processed cancellations and payments.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero)
    {
        try{
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" +
                         "FROM CONTABIL_EMPENHO E\n" +
                         "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                         "AND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if(!qry.next())
                return false;

            double vl_cancelado = getCancelado(transacao,id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao,id_empenho, ano);
            double vl_processado = getProcessado(transacao,id_empenho, ano);
            double vl_pagamento = getPagamento(transacao,id_empenho, ano);

            // Example: value 1000, cancelado 100, canceladoNP 50, payments 300 and liquidated 600
            // give resto 550. Processado is 600 - (100 + 300) = 200, and não processado is 550 -
            // 200 = 350.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0D;
            vl_processado = vl_processado - (vl_cancelado + vl_pagamento);

            // With a zero balance, não processado stays 0. A positive processado then makes the
            // answer true through the else branch.
            if(vl_resto != 0D)
                vl_naoprocessado = vl_resto - vl_processado;

            boolean out = false;
            // com saldo processado e nao processado, verifica se houve liquidacao em exercicio anterior
            if (vl_processado > 0D && vl_naoprocessado > 0D){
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
            } else if(vl_processado > 0D && vl_naoprocessado == 0D)
                out = true;
            // This closes only the statement of the last query assigned to qry.
            qry.getStatement().close();

            // empenho anulado: verifica as liquidacoes do empenho de origem
            sql = "SELECT e.ID_REGEMPENHO_ANULA\n" +
                  "FROM CONTABIL_EMPENHO E\n" +
                  "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" +
                  "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            // When a SER row of this number points to an annulled empenho (ID_REGEMPENHO_ANULA >
            // 0), the answer is replaced by whether that original empenho had EMR or SER
            // liquidações before Global.exercicio. The balance test above no longer counts in that
            // case.
            qry = transacao.createEddyStatement().executeQuery(sql);

            if (qry.next() && qry.getInt(1) > 0) {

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
                    // This overrides whatever the balance test decided.
                    out = qry1.getInt(1) > 0;
                    qry1.getStatement().close();

                    qry.getStatement().close();

                }

            }
            return out;
        }
        catch(Exception ex){throw new RuntimeException(ex);}
    }

    /**
     * Returns true when the current exercise has no opening row for this empenho and year on plan
     * 631300000. LRP and PGR use it to turn a processado answer into false, which selects the
     * não-processado event.
     */
    private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano)
    {
        try{
            String sql = "select a.ID_EMPENHO \n" +
                        "from CONTABIL_ABERTURA a\n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n" +
                        "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                        "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n" +
                        "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            return !qry.next();
        }
        catch(Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

	/**
	 * Posts the use of advances (ADU). It selects advances whose term ends in the given month and
	 * year, and whose empenho family has payments up to that month. The used amount is the sum of
	 * non-annulled payments of the EMO family. The annulled sum, the devolução, is passed
	 * separately to adiantamentoGasto.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where,
			String id_orgao, int id_exercicio, int mes) {
		where = " WHERE "
				+ "(SELECT coalesce(sum(PG.VALOR),0) FROM "
				+ "CONTABIL_PAGAMENTO PG INNER JOIN "
				+ "CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO "
				+ "WHERE "
				+ "EA.ID_EMPENHO = E.ID_EMPENHO AND "
				+ "EA.ID_ORGAO = E.ID_ORGAO AND "
				+ "EA.ID_EXERCICIO = E.ID_EXERCICIO "
				+ "AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND "
				+ "EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
				+ "extract(month FROM DT_TERMINO) =  " + mes + " AND \n"
				+ where;
		try {
			// The two correlated subqueries total the payments of every empenho with the same
			// ID_EMPENHO, exercise and órgão. Reinforcements and annulments of the original
			// empenho are therefore counted too.
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO "
					+ "and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO "
					+ "and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
					+ "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n"
					+ "from CONTABIL_ADIANTAMENTO A\n"
					+ "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND "
					+ "F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
					+ where;
			EddyStatement eddyStatement = transacao
					.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			this.setProgress(0);
			if (this.progressoInterface != null)
				this.progressoInterface
						.setMaximum(eddyStatement
								.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				// The lançamento date is the advance's DT_TERMINO, column 3.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The recurso is the ficha aplicação's first two characters plus six zeros. For
				// example, "01100000" gives "01000000".
				lancto.id_recurso = lancto.id_aplicacao
						.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				// The plan account posted is the subelement's advance VPD account, and
				// aplicacao_liquidacao carries the expense's own ID_REGPLANO.
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				try {
					Contabilizacao2019.adiantamentoGasto(transacao, lancto,
							qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd());
					// Progress advances only after a successful posting.
					if (progressoInterface != null)
						this.setProgress(this.progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (this.exibirErro)
						this.addLogItem("Baixa de Adiantamento", "",
								e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts convênio settlements (CONTABIL_CONVENIO_PREST). The event comes from the first letter
	 * of TIPO_FORNECEDOR (column 6) and the numeric TIPO_CONVENIO. 'F' rows settle through the
	 * payment's empenho. 'C' rows pick an event by ORIGEM. Any other combination throws outside
	 * the per-row try, which aborts the routine.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where,
			String id_orgao, int id_exercicio, int mes) {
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
					+ "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = "
					+ Util.quotarStr(id_orgao) + "\n" + where + " ";
			EddyStatement eddyStatement = transacao
					.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			this.setProgress(0);
			if (this.progressoInterface != null)
				this.progressoInterface
						.setMaximum(eddyStatement
								.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				// The convênio id is turned into an integer by replacing blanks with zeros. For
				// example, "0005 019" becomes "00050019", which parses as 50019.
				lancto.id_lancto = new Integer(qry.getString(1)
						.replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				// evento starts as TIPO_FORNECEDOR and is replaced by the chain below. For the 'C'
				// branches, tipo_evento stays "QCO".
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				qry.getString("ID_RECEITA");
				if (qry.getString("TIPO_FORNECEDOR").equals("F")) {
					// caso o emitente seja Fornecedor ele usa a data do
					// pagamento ao contabilizar
					if (qry.getDate("DT_PAGO") != null)
						lancto.dt_previsao = qry.getDate("DT_PAGO");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				} else {
					// For other issuers, the receipt date of the linked revenue is used when
					// present, otherwise the settlement date.
					if (qry.getDate("DT_RECEBE") != null)
						lancto.dt_previsao = qry.getDate("DT_RECEBE");
					else
						lancto.dt_previsao = qry.getDate("DT_PREST");
				}
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.historico = "QUITAÇÃO DO CONVENIO - "
						+ Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				// TIPO_CONVENIO is trimmed in SQL and parsed here, and the chain below compares
				// against it.
				lancto.id_detalhe = Util.extrairInteiro(qry
						.getString("TIPO_CONVENIO"));
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// For 'F' rows, types 1, 2, 3, 7, 8, 9, 10 and 11 each map to a fixed event and
				// attach the empenho of the linked payment.
				if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 1) {
					lancto.evento = "QCA";
					lancto.tipo_evento = "QCA";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 2) {
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 3) {
					lancto.evento = "QCC";
					lancto.tipo_evento = "QCC";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 7) {
					lancto.evento = "QCT";
					lancto.tipo_evento = "QCT";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 8) {
					lancto.evento = "QTF";
					lancto.tipo_evento = "QTF";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 10) {
					lancto.evento = "QAC";
					lancto.tipo_evento = "QAC";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 11) {
					lancto.evento = "QCG";
					lancto.tipo_evento = "QCG";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 4) {
					// For 'C' rows, types 4, 5, 6 and 91 choose the E variant when ORIGEM is "E",
					// and the other event otherwise, including when ORIGEM is null.
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEA";
					else
						lancto.evento = "QUA";
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QES";
					else
						lancto.evento = "QUS";
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEC";
					else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null
							&& qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else
						lancto.evento = "CRQ";
				} else
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)
							+ " tipo de convenio: " + lancto.id_detalhe);
				
				// Date.getYear counts from 1900, so 115 means 2015 and 114 means 2014. A
				// settlement dated 2015 or later for money received in 2014 or earlier first posts
				// an extra ARC entry. Its first letter, 'A', is the mode passed. The original
				// event is restored afterwards. This call is outside the per-row try.
				if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE") ) && qry.getDate("DT_PREST").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114) {
					String lanctoAux = lancto.evento;
		        	lancto.evento = "ARC";    		
		        	Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), 
		        			lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
		        }
				// The same rule posts an extra ARA entry for the other 'C' settlement events.
				if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") || lancto.evento.equals("QEA")
						|| lancto.evento.equals("QUA") || lancto.evento.equals("QES") 
						|| lancto.evento.equals("QUS")) && qry.getDate("DT_PREST").getYear() >= 115 
						&& qry.getDate("DT_RECEBE").getYear() <= 114) {
					String lanctoAux = lancto.evento;
		        	lancto.evento = "ARA";    		
		        	Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), 
		        			lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
		        }
				try {
					// quitações negativas destes eventos não são contabilizadas
					if (!(lancto.valor < 0
							&& (lancto.evento.equals("CRQ")
									|| lancto.evento.equals("QUA")
									|| lancto.evento.equals("QUC")
									|| lancto.evento.equals("QUS")
									|| lancto.evento.equals("QEA")
									|| lancto.evento.equals("QES")
									|| lancto.evento.equals("QEC") || lancto.evento
										.equals("QCE")))) {
						// The first letter of the event is passed as the mode character.
						Contabilizacao2019.processarQuitacaoConvenio(transacao, lancto,
								lancto.evento.charAt(0), lancto.id_exercicio,
								lancto.id_orgao, Global.gAcesso.getSgbd());
					}
					// Progress advances only when the settlement, or its skip, completes without
					// an exception.
					if (progressoInterface != null)
						this.setProgress(this.progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						this.addLogItem("Quitação de Convenios", "",
								e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Rebuilds contract signatures and additives, then estornos, then reajustes, each from its own
     * query. ID_CONTRATACAO 13 and 93 are posted in two parts: a material part as type 1, then a
     * second part as type 2 for 13 or type 4 for 93. Every other contratação posts one value, with
     * the event mapped by getTipoEventoAssContrato.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where,
            String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            //Assinatura de Contrato e aditivos
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO,"
                    + " A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where
                    + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, "
                    + "extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                    + where_aditivo;

            // Only this first query sets the progress maximum. The estorno and reajuste loops keep
            // adding to the same counter.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2019.LanctoEscriturar lancto;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    // Single-part contratações post VALOR with the event of their own contratação
                    // type.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // When both parts of a split contract are zero, only a warning is logged
                        // (when exibirErro is on) and nothing is posted.
                        if (qry.getDouble("VL_MATERIAL") == 0 && qry.getDouble("VL_MESCLADO") == 0) {
                            if (exibirErro)
                                addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);

                        } else {
                            // The same lancto is posted twice. Only valor and the event change
                            // between the material part and the second part.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
                        }
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
            //Estorno de Contrato
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, "
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + where_estorno;
            // Estornos post the negated VL_ESTORNO, or the negated material and second parts,
            // through the same signature routine.
            qry = transacao.createEddyStatement().executeQuery(sql);
            lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = (qry.getDouble("VL_ESTORNO") * -1);
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            case 93:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                        }
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Estorno de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();

            //Reajuste de Contrato
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            // Reajustes post positive values. The second part comes from VALOR3, aliased
            // VL_SERVICO in this query.
            qry = transacao.createEddyStatement().executeQuery(sql);
            lancto = null;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        lancto.valor = qry.getDouble("VL_MATERIAL");
                        getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                            case 93:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2019.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                break;
                        }
                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Reajuste de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Define o evento contábil do lançamento conforme o tipo de contratação
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2019.LanctoEscriturar lancto) {
        // Types 2, 3 and 95 share one event, and the other listed types map one to one. An unknown
        // type leaves evento and tipo_evento as they were (null on a fresh lancto), logs a
        // critical item when exibirErro is on, and sets erros. The caller still goes on to post.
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
                if (exibirErro)
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                erros = true;
                break;
        }
    }

    /**
     * Rebuilds convênio signatures from a four-part UNION. The parts are the convênio itself
     * (VALOR minus valor_contra, with one fixed convênio id excluded), its additives (VL_TRANSF,
     * with a finalidade code), reajustes, and estornos (value negated, with tipo_estorno). The
     * event then depends on TIPO_CONVENIO and, in order, on finalidade 1, tipo_estorno 2 and
     * ORIGEM.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo,
            String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // The null columns give all four SELECTs the same shape. dt_contabilizacao is filled
            // only on reajuste and estorno rows, and the union's column names come from this first
            // SELECT.
            String sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where
                    + " and c.id_convenio not in ('0021 018') \n"
                    + "union all\n"
                    + "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n"
                    + "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n"
                    + "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "from CONTABIL_CONVENIO_ADIT a\n"
                    + "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where_aditivo
                    + "\nunion all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO_REAJUSTE C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_reajuste_conv
                    + "\nunion all\n"
                    + "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n"
                    + "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO_ESTORNO C\n"
                    + "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n"
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" + where_estorno_conv;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // dt_contabilizacao is preferred when set. Otherwise the second column is used,
                // which the first SELECT names DT_VIGENCIA_INICIAL, so on additive rows it holds
                // the additive date.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;

                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");

                lancto.valor = qry.getDouble("VALOR");
                // getInt reads a SQL NULL as 0, so only additive rows set finalidadeAdit.
                // Finalidade 1 with a negative value is flipped to positive.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = (lancto.valor * -1);
                    }
                }

                // evento contabil conforme o tipo do convenio
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            // Estorno rows are already negated in SQL, so tipo_estorno 2 negates
                            // them again. For example, an estorno of 500 arrives as -500 and is
                            // posted as ERV with 500.
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "AAC";
                            lancto.tipo_evento = "AAC";
                        }
                        break;
                    case 2:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "SAC";
                            lancto.tipo_evento = "SAC";
                        }
                        break;
                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ERV";
                            lancto.tipo_evento = "ERV";
                        } else {
                            lancto.evento = "CAC";
                            lancto.tipo_evento = "CAC";
                        }
                        break;
                    case 4:
                        // Types 4, 5, 6 and 91 need ORIGEM. When it is null, only a log item is
                        // written, evento stays unset and the row still goes to escrituracaoCON.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "AAU";
                                lancto.tipo_evento = "AAU";
                            } else {
                                lancto.evento = "ARE";
                                lancto.tipo_evento = "ARE";
                            }
                        } else {
                            // This log item does not set erros.
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }

                        break;

                    case 5:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "SRU";
                                lancto.tipo_evento = "SRU";
                            } else {
                                lancto.evento = "AAE";
                                lancto.tipo_evento = "AAE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 6:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ESV";
                                lancto.tipo_evento = "ESV";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "CAU";
                                lancto.tipo_evento = "CAU";
                            } else {
                                lancto.evento = "SRE";
                                lancto.tipo_evento = "SRE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ETC";
                            lancto.tipo_evento = "ETC";
                        } else {
                            lancto.evento = "ACT";
                            lancto.tipo_evento = "ACT";
                        }
                        break;

                    case 8:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ETF";
                            lancto.tipo_evento = "ETF";
                        } else {
                            lancto.evento = "ATF";
                            lancto.tipo_evento = "ATF";
                        }
                        break;

                    case 9:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECV";
                            lancto.tipo_evento = "ECV";
                        } else {
                            lancto.evento = "OCC";
                            lancto.tipo_evento = "OCC";
                        }
                        break;

                    case 10:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "EAC";
                            lancto.tipo_evento = "EAC";
                        } else {
                            lancto.evento = "ACO";
                            lancto.tipo_evento = "ACO";
                        }
                        break;

                    case 11:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else if (qry.getInt("tipo_estorno") == 2) {
                            lancto.valor = lancto.valor * -1;
                            lancto.evento = "ECG";
                            lancto.tipo_evento = "ECG";
                        } else {
                            lancto.evento = "ACG";
                            lancto.tipo_evento = "ACG";
                        }
                        break;

                    case 91:
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EVR";
                                lancto.tipo_evento = "EVR";
                            } else if (qry.getString("ORIGEM").equals("U")) {
                                lancto.evento = "OCR";
                                lancto.tipo_evento = "OCR";
                            } else {
                                lancto.evento = "ACE";
                                lancto.tipo_evento = "ACE";
                            }
                        } else {
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    // Unlisted convênio types reach escrituracaoCON with no event set.
                    default:
                        break;
                }

                try {
                    // A failed row marks erros and continues. Progress advances only on success.
                    Contabilizacao2019.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(),
                                TipoItemLog.Critico);
                    }
                    erros = true;
                    continue;
                }

            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /*
     * Recontabilization core for the 2019 exercise. It rebuilds accounting entries from source tables
     * (agreement statuses, credits, QDD changes, transfer forecasts). Each row goes through
     * Contabilizacao2019 as a LanctoEscriturar. A failing row sets erros and is logged, but the loop
     * goes on to the next row.
     */
    /////////////
    // FUNÇÕES PRIVADAS
    /////////////    


    private void recontabilizarSCO(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        // Posts convênio status changes from contabil_convenio_status. TIPO 0 maps the convênio
        // type to an event, using ORIGEM "U" versus the rest for types 4, 5, 6 and 91. TIPO 1 to 8
        // map to one event for convênio types 1, 2, 3 and 9, and another event otherwise.
        String sql;
        String where_ = "\nwhere  " + where;

        try {
            sql =
                    "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
                    "FROM contabil_convenio_status s\n" +
                    "inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" +
                    where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                // getInt is used on the convênio id, so ids with blanks depend on how the driver
                // converts them.
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                
                // An unlisted TIPO, or an unlisted TIPO_CONVENIO under TIPO 0, reaches
                // escrituracaoSCO with no event set.
                switch (qry.getInt("TIPO")) {
                    case 0: //convenio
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
                            case 7:
                                lancto.evento = "TAC";
                                lancto.tipo_evento = "TAC";
                                break;
                            case 8:
                                lancto.evento = "TAF";
                                lancto.tipo_evento = "TAF";
                                break;
                            case 9:
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            case 10:
                                lancto.evento = "CAT";
                                lancto.tipo_evento = "CAT";
                                break;
                            case 11:
                                lancto.evento = "CAG";
                                lancto.tipo_evento = "CAG";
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
                    case 1: //crI
                        // Among the TIPO 1 events, convênio type 9 is checked before types 1 to 3.
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2: //crN
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3: //crS
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4: //crH
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5: //crC
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                            
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6: //crA
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7: //crR
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8: //crF
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                
                // escritura dos lancamentos
                try{
                    // A failed row is logged under the signature title, marks erros, and the loop
                    // continues.
                    Contabilizacao2019.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(progressoInterface.getValue() + 1);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }

            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
    }

    /**
     * Answers true only when at least one of the four SYRIRIA account files is stored (ARMAZENADO =
     * 'S') for the month, the organ field and the exercise field. Unless the mode is silent, the
     * user is also warned.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = "+mes+" and ID_ORGAO = "+
                    Util.quotarStr(id_orgao)+" and ID_EXERCICIO = "+id_exercicio+
                    " and ARMAZENADO = 'S' and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            // A count query returns exactly one row, so next() is not checked. The finally closes
            // the statement on every return path.
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                if (rs.getInt(1)==0)
                    return false;
                else {
                    if (this.silencioso)
                        return true;
                    
                    // A HeadlessException, raised when there is no display, is ignored, so the
                    // check still returns true on a server.
                    try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                    } catch (HeadlessException e) {
                        // não fazer nada
                    }
                    return true;
                }
            }
            finally {
                rs.getStatement().close();
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Posts additional credits (CONTABIL_CREDITO joined to their decree) as CRE events. The caller
     * passes where_inner, whose E alias here is the decree, so the órgão, exercise and month
     * filters apply to the decree. The a.data month filter applies to the credit.
     */
    private void recontabilizarCRE(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        String where_ = " where " + where;

        try {
            sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.tipo_evento = "CRE";
                lancto.evento = "CRE";
                lancto.valor = rs.getDouble("VALOR");
                // The credit type goes into id_ocorrencia and the credito adicional kind into
                // id_credito.
                lancto.id_ocorrencia = rs.getInt("ID_TIPOCRED");
                lancto.id_credito = rs.getInt("CREDITO_ADICIONAL");
                lancto.id_aplicacao = rs.getString("ID_RECURSO");
                // The recurso is the ficha aplicação's first two characters plus six zeros.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;


                try {
                    Contabilizacao2019.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    // erros is set even when exibirErro suppresses the log item.
                    this.erros = true;
                }

                if (this.progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }

    private void recontabilizarIDB(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        String where_ = " where " + where;

        try {
            sql =
                    "" + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts QDD changes: credits of ID_TIPOCRED 99 under where_qdd. In a monthly run that filter
     * tests the decree date E.DATA.
     */
    private void recontabilizarQDD(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio) {

        String sql;
        String where_ = " where " + where;

        try {
            sql =
                    "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");

                // A negative value is posted as QDD and any other value as QDA. The value keeps
                // its sign.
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
                    Contabilizacao2019.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (this.exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
                if (this.progressoInterface != null) {
                    this.setProgress(progressoInterface.getValue() + 1);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabiliza as previsões de transferência financeira.
     * 
     * @param transacao           Conexão SQL.
     * @param id_orgao            Seleciona somente contabilizações do órgão
     *                            informado.
     * @param id_exercicio        Seleciona somente contabilizações do exercício
     *                            informado.
     * @param mes                 Seleciona somente contabilizações do mês informado.
     * @param inicial             Se true, seleciona somente as previsões de
     *                            espécie 'I' do mês 1 em
     *                            CONTABIL_PREVISAO_TRANSFERE.
     */
    private void recontabilizarPrevisaoTransfere(EddyConnection transacao,final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        // For the month pass (inicial false), only species A and R are read in January, because
        // the January run has already posted the initial 'I' rows with inicial true. Other months
        // also take 'I'.
        String sql;
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            if (!inicial) {
                String especie = "'A','R', 'I'";
                if (mes == 1) {
                    especie = "'A','R'";
                }
                
                where_ += " and p.ESPECIE in ("+especie+") and P.MES = " + mes;
                
                sql =
                        "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                
                // The initial pass replaces the filter entirely and forces ESPECIE 'I' and MES 1.
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " +
                        id_exercicio + " and P.MES = 1";
                sql =
                        "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n"
                        + where_;
            }
            System.out.println(sql);
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));

            }

            while (rs.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // The month is not zero-padded here. March gives "01/3/2019".
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }

                
                // The previsão date uses MES_REFERENCIA when it is non-zero, otherwise MES.
                if (rs.getInt("MES_REFERENCIA") == 0)
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                else
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                
                // The event depends on the transfer type and the species. For example, PTC with
                // 'A' becomes PCA, PTE with 'R' becomes PRE, and PRE with 'A' becomes PRA.
                // Anything else uses the transfer type itself.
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
                    lancto.tipo_evento = rs.getString(4);
                    lancto.evento = rs.getString(4);
                }

                lancto.id_lancto = rs.getInt(5);
                lancto.id_aplicacao = rs.getString(7);

                lancto.previsao_especie = rs.getString(1).trim();
                try {
                    // The species character is passed twice: once as tipo and once read again from
                    // column 1.
                    Contabilizacao2019.processarTransferencia2013(transacao, lancto, tipo, 0D, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null)
                        this.setProgress(progressoInterface.getValue() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        this.addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Posts expense fixation. With inicial, every 'I' previsão of the year becomes FOD, dated
	 * 01/01 and referenced to its own month. Otherwise the month's 'A' and 'E' previsões become
	 * PAD, dated at P.DATA.
	 */
	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, 
			boolean inicial) {
		String where_ = 
			   "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql;
			if (!inicial) {
				where_ +=
						" and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql = 	
					"SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
					"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
					"CONTABIL_PREVISAO_DESPESA P\n" + 
					"\n" + 
					"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
					"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
					where_;
			} else {
				where_ = 
						"WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
						" and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
				sql = 	
						"SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
								"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
								"CONTABIL_PREVISAO_DESPESA P\n" + 
								"\n" + 
								"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
								"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
								where_;
			}

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				char tipo = qry.getString(1).charAt(0);
				lancto.valor = qry.getDouble(2);
				java.util.Date dt = qry.getDate("DATA");
				if (inicial)
					lancto.data = "01/01/" + id_exercicio;
				else
					lancto.data = Util.parseSqlToBrDate(dt);
	
				// In the initial pass, the month is zero-padded into the previsão date. For
				// example, MES 3 gives 01/03 of the exercise.
				if (inicial)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + 
							"/" + id_exercicio);
				else
					lancto.dt_previsao = qry.getDate("DATA");
				lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
				lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				// The exercise comes from the LEFT JOINed ficha, so a previsão without a matching
				// ficha gets exercise 0.
				lancto.id_exercicio_ficha = qry.getInt(9);
				lancto.id_exercicio = qry.getInt(9);
				
				lancto.previsao_especie = qry.getString(1).trim();
				
				try {
					Contabilizacao2019.processarPrevisaoDespesa2013(transacao,
							lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Fixação da despesa",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts revenue previsões. The initial pass takes every 'I' row. The month pass takes 'A' and
	 * 'E' rows of the month whose rubrica does not start with "92". The rubrica is read two
	 * ID_PARENTE levels above the ficha's revenue.
	 */
	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, 
			boolean inicial) {
		String where_ = 
			   "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
			   "AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql;
			if (!inicial) {
				where_ += 
						" and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql =
					 "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
					 "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
					 "P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
					"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" + 
					"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
					"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
					"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +  
					where_;
			} else {
				where_ = 
						"WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + 
						" and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
				sql =
						"SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
						"P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
						"P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" +
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +  
						where_;
			}

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				String tipo = qry.getString(1);
				lancto.id_receita = qry.getString("ID_RECEITA");
				
				lancto.id_aplicacao = qry.getString(7);
				
				double valor_restituicao = 0.00d;

				// The lançamento date is 01/01 in the initial pass. In the month pass it is
				// P.DATA, or the first of the month zero-padded when DATA is null.
				if (inicial)
					lancto.data = "01/01/" + id_exercicio;
				else if (qry.getString("DATA") == null)
					lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + 
					"/" + id_exercicio;
				else
					lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
				// 'I' and 'E' rows use their TIPO_PREVISAO as the event, and 'A' rows use PAR.
				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}

				lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
				lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ?
						qry.getString("REDUTOR_FUNDEB").equals("S") : false;
				
				lancto.valor = qry.getDouble(2) - valor_restituicao;
				
				lancto.id_lancto = qry.getInt(5);
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();
				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				// The initial pass references the row's MES, and the month pass references
				// MES_REFERENCIA.
				if (inicial)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + 
							"/" + id_exercicio);
				else
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + 
							Util.formatar("00", qry.getInt("MES_REFERENCIA")) + 
							"/" + id_exercicio);
				
				// Redutora fichas override the event chosen above. A FUNDEB redutora becomes PRR,
				// and any other redutora becomes PRI.
				if (lancto.fichaRedutoraFundeb) {
					lancto.tipo_evento = "PRR";
					lancto.evento = "PRR";
				} else if (lancto.fichaReceitaRedutora) {
					lancto.tipo_evento = "PRI";
					lancto.evento = "PRI";
				}

				try {
					Contabilizacao2019.processarPrevisaoReceita2013(transacao,
							lancto, tipo, 0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Previsão da receita",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);
					erros = true;
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private double getSomaRestituicao(EddyConnection transacao, String id_receita, 
			String id_recurso, int mes) {
		String sql = "select sum(p.VALOR)\n" + 
				"from CONTABIL_PREVISAO_RECEITA p\n" + 
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"where F.REDUTOR = 'S'\n" + 
				"and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) +
				"\n" + 
				"and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" + 
				"and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
				"and p.MES = " + mes + 
				"\n" + 
				"and p.ID_EXERCICIO = " + id_exercicio;
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			double valor = qry.getDouble(1) * -1d;
			return valor;
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		
	}

	/**
	 * Posts budget reservations (RDO) of type-0 reserves, with the item date in the month for
	 * monthly runs. The value is the absolute item value.
	 */
	private void recontabilizarRDO2(EddyConnection transacao, String where, 
			String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDO";
				lancto.evento = "RDO";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.dt_previsao = qry.getDate(4);
				// A negative item value is posted as its absolute value, so -250 goes out as 250.
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The ficha exercise comes from the reserve, not from the run.
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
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
	 * Posts reserve cancellations (RDA) in two passes. The first takes items with an estorno date
	 * in the month. The second takes items without an estorno whose reserve was cancelled in the
	 * month.
	 */
	private void recontabilizarRDA2(EddyConnection transacao, String where, 
			String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where + " and extract(month from i.DATA_ESTORNO) = " + mes;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDA";
				lancto.evento = "RDA";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				// The date is chosen in order: item estorno date (column 10), reserve cancellation
				// date (column 8), then contabilização or adjudication date (column 9).
				if (qry.getDate(10) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
				else if (qry.getDate(8) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
				else
					lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
				lancto.dt_previsao = qry.getDate(4);
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
								TipoItemLog.Critico);						
					}
					erros = true;
				}
			}
			qry.getStatement().close();
			// The second pass repeats the posting for cancelled reserves whose items carry no
			// estorno date.
			sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + 
					where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;
			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.tipo_evento = "RDA";
				lancto.evento = "RDA";
				
				lancto.id_ficha = qry.getInt("ID_FICHA");
				if (qry.getDate(10) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
				else if (qry.getDate(8) != null)
					lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
				else
					lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
				lancto.dt_previsao = qry.getDate(4);
				lancto.valor = qry.getDouble(5) < 0 ? 
						qry.getDouble(5) * -1d :
							qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				try {
					Contabilizacao2019.escriturarReserva(transacao,
							lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);					
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Reserva de Empenho",
								e.getMessage(), "Id.: " + lancto.id_lancto,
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
	 * Posts orçamentária empenhos and their annulments (EMO and EOA) selected by where_pgr. The
	 * value is absolute, so the estorno is told apart by the EOA type.
	 */
	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
    	where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;		
		
		//EMPENHO ORCAMENTARIO
    	try {
	    	// DISTINCT removes repeats from the reserve, purchase and RCMS joins. DT_REF is the
	    	// date of the original EMO of the same empenho number.
	    	String sql = 
	    		"select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n" + 
	    		"A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n" +
				"from CONTABIL_EMPENHO a\n" + 
				"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + 
				"left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
				"left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
				"left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" + 
				"left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" +
	    			where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt(1);
				lancto.tipo_evento 					= qry.getString(2);
				lancto.evento 						= qry.getString(2);
				lancto.id_ficha 					= qry.getInt(3);
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor						= qry.getDouble(5) < 0.0 ? qry.getDouble(5) * -1.0 : qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= lancto.id_exercicio;
				// Empty or null flags default to "N".
				lancto.reforco						= (qry.getString(6) == null || qry.getString(6).equals("")) ? "N" : qry.getString(6);
				lancto.adiantamento					= (qry.getString(9) == null || qry.getString(9).equals("")) ? "N" : qry.getString(9);
				// Any DISPONIBILIDADE_ANTERIOR value other than null or "N" counts as true.
				lancto.disponibilidadeAnterior	 	= (qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N"));
				
				lancto.id_regempenho 				= qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor				= qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio					= qry.getString("ID_CONVENIO");
				lancto.id_contrato					= qry.getString("ID_CONTRATO");
				lancto.id_processo					= qry.getString("PROCESSO");
				lancto.id_despesa					= qry.getString("ID_DESPESA");
				lancto.dt_previsao					= qry.getDate("DT_REF");
				lancto.id_detalhe					= qry.getInt("ID_RESERVA_ITEM");
				
				if (qry.getInt("ID_RESERVA_ITEM") > 0) {
					Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
					if (data_ref != null) {
						lancto.dt_previsao = data_ref;
					}
				}
				
				try {
					Contabilizacao2019.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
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
	 * Posts extra-orçamentária retentions (types EME, EEA, SEE and SEA) joined to their retenção
	 * and extra ficha. The ficha's plan account is both arguments to escriturarRetencao.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		
    	where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
    	
		try {
			//RETENCAO EXTRA ORCAMENTARIO
			String sql = 
				"select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA \n" +
				"from CONTABIL_EMPENHO a\n" +
				"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
				"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
				"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " +
				where;
	    			
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt(1);
				lancto.tipo_evento 					= qry.getString(2);
				lancto.evento 						= qry.getString(2);
				lancto.id_ficha 					= qry.getInt(3);
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor						= qry.getDouble(5) < 0.0 ? qry.getDouble(5) * -1.0 : qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= lancto.id_exercicio;
				lancto.reforco						= (qry.getString(6) == null || qry.getString(6).equals("")) ? "N" : qry.getString(6);
				lancto.adiantamento					= (qry.getString(9) == null || qry.getString(9).equals("")) ? "N" : qry.getString(9);
				
				lancto.id_regempenho 				= qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				// aplicacao3 and recurso3 keep the extra ficha's recurso, even when the block
				// below switches id_aplicacao to the origin empenho's ficha.
				lancto.id_aplicacao3 				= lancto.id_aplicacao;
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_recurso3 					= lancto.id_aplicacao3.substring(0, 2) + "000000";
				lancto.id_fornecedor				= qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio					= qry.getString("ID_CONVENIO");
				lancto.id_contrato					= qry.getString("ID_CONTRATO");
				lancto.id_regplano					= qry.getInt("ID_REGPLANO");
				
				lancto.mes							= Util.getMes(Util.parseBrStrToDate(lancto.data));
				
				// With an origin empenho, the ficha, ficha exercise, expense and aplicação come
				// from that empenho's orçamentária ficha. A missing recurso is logged and marks
				// erros, but the row is still posted.
				if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
					lancto.id_regempenho 	= qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem 		= "S";
					int out[]				= getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha			= out[0];
					lancto.id_exercicio_ficha	= out[1];
					lancto.id_fornecedor	= qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa		= getDespesa(transacao, out[2]);
					String rec[]			= getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					if (rec != null && rec[1] != null) {
						lancto.id_recurso		= rec[1].substring(0, 2) + "000000";
						lancto.id_aplicacao		= rec[1];
					} else {
						if (exibirErro) {
							addLogItem("Empenho Extra", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
						}
						erros = true;
					}
				} else {
					lancto.id_regempenho 	= qry.getInt("ID_REGEMPENHO");
					lancto.id_exercicio_ficha	= lancto.id_exercicio;
					lancto.id_ficha 		= qry.getInt("ID_EXTRA");
					lancto.id_fornecedor	= qry.getInt("ID_FORNECEDOR");
				}
				
				// A missing retention date is reported, and the row then goes to the writer
				// anyway.
				if (lancto.data == null) {
					addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
				} 
				
				try {
					Contabilizacao2019.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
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
	
	/**
	 * Writes off pre-empenhos: type-0 reserve items whose adjudicated value differs from the
	 * reserved value and that have no estorno. The value is VL_ADJUDICA minus VALOR. For example,
	 * 1000 reserved and 800 adjudicated gives -200, which is posted as RDA with -200.
	 */
	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;
		
		try {
			//PRE EMPENHO ORCAMENTARIO
			String sql = 
				"select a.ID_RESERVA, I.ID_FICHA, a.ID_EXERCICIO, COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA), i.VALOR, \n" +
				"fh.ID_APLICACAO as ID_RECURSO, a.PROCESSO, i.VL_ADJUDICA, i.DATA \n" +
				"from CONTABIL_RESERVA2 a\n" +
				"INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = A.ID_RESERVA\n" +
				"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = I.ID_FICHA \n" +
				"AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO "
				+ where;
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 					= qry.getInt("ID_RESERVA");
				lancto.id_ficha 					= qry.getInt("ID_FICHA");
				lancto.data							= Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor						= qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao						= id_orgao;
				lancto.id_exercicio					= id_exercicio; 
				lancto.id_exercicio_ficha			= qry.getInt("ID_EXERCICIO");
				
				lancto.id_aplicacao 				= qry.getString("ID_RECURSO");
				lancto.id_recurso 					= lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo					= qry.getString("PROCESSO");
				
				// A positive difference is posted as RPP, and zero or negative as RDA.
				if (lancto.valor > 0.0) {
					lancto.tipo_evento 	= "RPP";
					lancto.evento 		= "RPP";
				} else {
					lancto.tipo_evento 	= "RDA";
					lancto.evento 		= "RDA";
				}
				
				lancto.dt_previsao = qry.getDate(9);
				
				try {
					Contabilizacao2019.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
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
	 * Posts the education transfers tied to bank transfers marked EDUCAÇÃO or ESTORNO EDUCAÇÃO.
	 * Each side's bank account is mapped to its plan account in its own órgão.
	 */
	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		
		where = " where " + where;
		
		try {
			//TRANSF EDUCATIVO
			String sql = 
				"select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n" +
				"tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR \n" +
				"from CONTABIL_TRANSF_DESCENDIAL a\n" + 
				"inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n" + 
				"inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + 
				"inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
				+ where +
				" AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			
			ResultSet qry = eddyStatement.executeQuery(sql);
	    	
	    	setProgress(0);
	    	
	    	if (progressoInterface != null) {
	    		progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	    	}
			
			while (qry.next() && !cancelado) {
				
				Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
				
				lancto.id_lancto 			= qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento 			= "TRE";
				lancto.evento 				= "TRE";
				lancto.id_ficha 			= qry.getInt("ID_FICHA");
				// The lançamento date is the bank transfer's date, while the previsão is the
				// descendial's DT_LANCTO.
				lancto.data					= Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.dt_previsao			= qry.getDate("DT_LANCTO");
				lancto.id_receita			= qry.getString("ID_RECEITA");
				lancto.valor				= qry.getDouble("VALOR");
				
				lancto.id_orgao				= id_orgao;
				lancto.id_exercicio			= id_exercicio; 
				lancto.id_exercicio_ficha	= qry.getInt("ID_EXERCICIO");
				
				lancto.id_conta_destino		= qry.getInt("ID_CONTA_DESTINO");
				lancto.id_conta_origem		= qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_orgao_conta		= qry.getString("ID_ORIGEM");
				lancto.id_conta				= qry.getInt("ID_CONTA_ORIGEM");
				lancto.id_origem			= qry.getString("ID_ORIGEM");
				lancto.id_destino			= qry.getString("ID_DESTINO");
				
				// A missing account link returns 0 and logs an item. The row is still posted.
				lancto.id_plano_destino		= getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem		= getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				
				// The aplicação is fixed, and the recurso becomes "01000000" from its first two
				// characters.
				lancto.id_aplicacao			= "012000000";
				lancto.id_recurso			= lancto.id_aplicacao.substring(0, 2) + "000000";
				
				lancto.fichaReceitaRedutora	= qry.getString("REDUTOR").equals("S");
				
				try {
					Contabilizacao2019.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());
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
     * Posts pre-liquidações of current-year and restos empenhos. where_elo filters by the
     * pre-liquidação's date rather than the empenho's exercise. A positive value is ELO for an
     * empenho of the current exercise and ELR for an earlier one. A negative value keeps that
     * evento but uses tipo ELA.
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
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                if (qry.getDouble("VALOR") > 0) {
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
                lancto.dt_previsao2 = qry.getDate(4);
                // Tipo 0 sums every kind of retenção of this pre-liquidação id.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // This lookup sits outside the per-row try, so a missing current-year expense
                // aborts the routine.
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
                // Here the recurso is two characters plus seven zeros. For example, "01100000"
                // gives "010000000".
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is reassigned, so it holds ID_EMPENHO when posted. The log message
                // reports it as "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2019.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: "
                                + lancto.id_detalhe, TipoItemLog.Critico);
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
     * Posts liquidações of EMO-family empenhos of the current exercise. A liquidação coming from a
     * pre-liquidação gets evento PLO, with tipo PLA for an annulment. Otherwise evento is LEO,
     * with tipo LOA for an annulment. ANULACAO "S" or "A" marks the annulment.
     */
    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                // An annulment ('S') with a non-empty DATA_REFERENCIA uses that as the second
                // previsão date. Otherwise the liquidação date is used.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // vl_retencao is the total retained, and vl_alienacao reuses its field for the
                // part retained on extra fichas only.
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
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    // The fourth argument is true for every órgão whose uf is not "RO".
                    Contabilizacao2019.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());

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
     * Posts orçamentária payments of EMO-family empenhos. POA (prefixed history) is used for
     * ANULACAO "S" or "A", and PGO otherwise. The previsão dates come from the matching liquidação
     * through getDataLiquidacao.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            // When the payment's empenho has no adiantamento flag, it is taken from the EMO header
            // of the same empenho. "top 1" depends on the SGBD dialect.
            String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n"
                    + "d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, \n"
                    + "A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, \n"
                    + "coalesce (e.adiantamento, (select top 1 ee.adiantamento \n"
                    + "                                           from contabil_empenho ee \n"
                    + "                                           where ee.id_empenho = e.id_empenho \n"
                    + "                                           and ee.id_orgao = e.id_orgao \n"
                    + "                                           and ee.id_exercicio = e.id_exercicio \n"
                    + "                                           and ee.tipo_despesa = 'EMO')) as adiantamento,  \n"
                    + "E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, \n"
                    + "fh.ID_EXERCICIO, E.ID_EMPENHO, CO.TIPO_CONVENIO, E.NUMERO, A.DESCONSIDERAR_ADIANTAMENTO, \n"
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA \n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where +
                    "";

            EddyStatement EddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = EddyStatement.executeQuery(sql);

            setProgress(0);
            // Declared outside the loop but reassigned on every row, so one row's prefix never
            // leaks into the next.
            String historico = "";
            if (progressoInterface != null) {
                progressoInterface.setMaximum(EddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                } else {
                    lancto.tipo_evento = "PGO";
                    historico = "";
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
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // DESCONSIDERAR_ADIANTAMENTO travels in the generic tipo field, defaulting to "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

                // Recurso iniciado em 9 pago por conta de recurso iniciado em 0: ambos passam a usar o prefixo 9
                if (qry.getString("ID_RECURSO_CONTA").equals("") || !qry.getString("ID_RECURSO_CONTA").startsWith("0") || !qry.getString("ID_RECURSO").startsWith("9")) {
                    // In the usual case, the second recurso and aplicação are the paying bank
                    // account's recurso, with the recurso cut to two characters plus seven zeros.
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // Example: payment recurso "901100000" and account recurso "001100000" give
                    // recurso "910000000" and aplicação "901100000". The second recurso becomes
                    // "900000000" and the second aplicação "901100000".
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }

                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

                // The payment month and the dd/mm/yyyy payment date limit which liquidação is
                // found.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);

                // When the liquidação's vencimento differs from the payment date, it becomes the
                // previsão. Otherwise the payment date is used. Either way, the second previsão is
                // the liquidação date.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                try {
                    Contabilizacao2019.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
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
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts extra-orçamentária payments of type-E extra fichas (EME, EEA, SEE and SEA), ordered by
     * date. A payment without an origin empenho is posted as PEE against its extra ficha. One with
     * an origin empenho, or on the two listed plan accounts, is posted as PGE against the origin's
     * orçamentária ficha.
     */
    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio)  {
        String sql;
        ResultSet qry = null;

        where = "WHERE E.TIPO_FICHA = 'E' \n"+
                "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n"+
                "AND "+where;

        try {
            // ID_ORIGEM_EXTRA falls back to the origin stored on the EME header (NUMERO 0) of the
            // same empenho.
            sql =   "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"+
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"+
                    "                             from CONTABIL_EMPENHO ee \n"+
                    "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"+
                    "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n"+
                    "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"+
                    "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n"+
                    "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n"+
                    " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA\n"+
                    "FROM CONTABIL_PAGAMENTO A\n"+
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"+
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n"+
                    where +"\n"+
                    "ORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                // Annulments ("S" or "A") use the PEA type.
                if (qry.getString(7).equals("S") || qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PEA";
                } else {
                    lancto.tipo_evento = "PGE";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_orgao = id_orgao;
                lancto.id_convenio=qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // nguia carries the extra ficha's plan code here.
                lancto.nguia = qry.getString("PLANO_EXTRA");

                //transferencia de recursos
                lancto.transfere = qry.getString("FORNECEDOR_FICHA");
                lancto.id_fornecedor2 = qry.getInt("FORNECEDOR_FICHA");
                lancto.tipoFicha = qry.getString("TIPO_FICHA");
                // id_rubrica receives the plan code of the ficha's account for Global.exercicio.
                // The branch below compares it against two codes.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");

                // The payment's own recurso wins over the extra ficha's.
                if (qry.getString("RECURSO_PAGTO") != null) {
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Payments with no origin empenho, on any plan other than the two listed, are
                // posted against their own extra ficha.
                if ((qry.getInt("ID_ORIGEM_EXTRA") <= 0) &&
                        (!lancto.id_rubrica.equals("113810800")) && (!lancto.id_rubrica.equals("113810900"))) {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                } else {
                    // Otherwise the origin empenho's ficha, exercise and expense are used. With a
                    // zero origin, getFichaOrcamentaria returns zeros.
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

                //havendo empenho de origem, busca o recurso da ficha orçamentária dele
                if ((lancto.id_aplicacao2 == null) && (lancto.id_recurso2 == null) && (qry.getInt("ID_ORIGEM_EXTRA") > 0)) {
                    // Each expression calls getRecursoFichaOrcamentaria up to twice. A null
                    // result, meaning the empenho is missing, gives "".
                    lancto.id_recurso2 = (getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)!=null)?getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0]:"";
                    lancto.id_aplicacao2 = (getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)!=null)?getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1]:"";
                }

                try {
                    Contabilizacao2019.escriturarPagamento(transacao,
                            lancto,
                            false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts restos liquidações: liquidações dated in the run's year against EMR, SER or SRA
     * empenhos of earlier exercises. The event separates pre-liquidated rows (PLR, tipo PRA for
     * annulments) from direct ones. For direct ones, estaProcessado and naoProcessadoLiquidar
     * choose between LRP and LRN.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = "+id_exercicio+" AND E.ID_EXERCICIO < "+id_exercicio+" AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND "+where;

        try {
            // coalesce(null, subquery) yields ID_PRELIQUIDACAO only when the referenced
            // pre-liquidação row still exists, and null otherwise.
            sql =   "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"+
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n"+
                    "FROM CONTABIL_LIQUIDACAO A\n"+
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"+
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"+
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"+
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"+
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"+
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                boolean processado;

                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PRA";
                    } else {
                        lancto.tipo_evento = "PLR";
                    }
                    lancto.evento = "PLR";
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")){
                        lancto.tipo_evento = "LRA";
                    } else{
                        lancto.tipo_evento = "LRP";
                    }
                    // Example: an empenho judged processado that also has an opening row on plan
                    // 631300000 makes naoProcessadoLiquidar return false, so the event becomes
                    // LRN.
                    processado=estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }
                }

                lancto.valor=qry.getDouble("VALOR");

                // A negative liquidação gets a history naming the empenho.
                if (lancto.valor<0)
                    lancto.historico = " EMP. "+qry.getInt("ID_EMPENHO");

                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data=Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao=qry.getDate("VENCIMENTO");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // getRegMimeRix translates the contrapartida plan account from the empenho's year
                // into the current exercise's plan. It runs outside the per-row try.
                lancto.id_regplano =  getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_DESPESA");

                lancto.id_regdespesa = getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));

                // For 2013 the expense's contrapartida is used. Other exercises look up the restos
                // account for the expense through Funcao.getContaResto.
                if (id_exercicio == 2013)
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                else
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // As in ELO, id_detalhe ends up holding ID_EMPENHO.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                try {
                    Contabilizacao2019.escriturarLiquidacao(transacao, lancto, false, (!Global.Orgao.uf.equals("RO")), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }

                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();

        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Translates a plan account into the current exercise. It reads the account's plan code as of
     * the lançamento's year, then looks for that code first in contabil_plano_conta_anterior for
     * Global.exercicio and then in the current plan at level 6. It returns 0 when neither has it.
     */
    private Integer getRegMimeRix(EddyConnection transacao, int idRegPlano, int idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);

        String sql = "SELECT pa.id_regplano\n" +
                     "FROM contabil_plano_conta_anterior pa\n" +
                     "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n" +
                     "AND pa.id_exercicio = " + Global.exercicio;

        ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);

        sql = "SELECT p.id_regplano\n" +
              "FROM contabil_plano_conta p\n" +
              "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n" +
              "AND p.id_exercicio = " + Global.exercicio + "\n" +
              "AND p.nivel = 6";

        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);

        return 0;
    }

    /**
     * Posts bank transfers in which the run's órgão is either origin or destination. The event is
     * ID_TIPO, translated by tipoTransferencia for the inSystem parceria. Both accounts are mapped
     * to plan accounts in their own órgãos.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        ResultSet qry;

        where = " WHERE "+where;

        try {

            // The origin recurso is the origin account's recurso when money leaves this órgão for
            // another, and the destination account's recurso otherwise. DUODECIMO defaults to
            // "NORMAL".
            sql =   "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) + ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
                    "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n"+
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"+
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"+
                    where+" ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface!=null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.id_lancto=qry.getInt("ID_TRANSFERE");
                lancto.id_conta=lancto.id_conta_origem=qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";

                if(Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    // tipoTransferencia runs outside the per-row try, so an unknown or non-numeric
                    // type aborts the routine.
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                }else {
                    lancto.evento=qry.getString("ID_TIPO");
                }

                lancto.valor=qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);

                // Incorporations skip the origin lookup, so id_plano_origem stays at its default.
                if(!qry.getString("DUODECIMO").equals("INCORPORAÇÃO"))
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;

                //id_recurso genérico sem desmembrar
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0,2)+"0000000";
                //recursos originais de onde saiu o dinheiro e onde esta o dinheiro
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // aplicacao2 is the origin account's recurso and aplicacao3 the destination
                // account's, kept alongside the chosen aplicação.
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");

                // Generic fields carry transfer data here: consorcio holds DEPOSITO_DESCENDIAL,
                // reforco holds TRANSF_RECURSO (default "N"), id_detalhe holds the linked transfer
                // id and dt_previsao holds the competence date.
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");

                lancto.reforco=(qry.getString("TRANSF_RECURSO") != null)?qry.getString("TRANSF_RECURSO"):"N";
                lancto.id_detalhe=qry.getInt("ID_DETALHE");
                lancto.dt_previsao=qry.getDate("DATA_COMPETENCIA");

                try {
                    Contabilizacao2019.escriturarTransferencia(transacao, lancto,
                            false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if(exibirErro)
                        addLogItem("Transferência Financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    // A failed transfer marks erros. Its log item depends on exibirErro.
                    erros = true;
                }
                if(progressoInterface!=null)
                    setProgress(progressoInterface.getValue() + 1);
            }

            qry.getStatement().close();
        }catch(Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Translates the type code into an event digit: 0 and 9 give "1", 1 and 8 give "2", 2 and 3
     * give "3", and 4 to 7 stay the same. So "8" becomes "2". Other numbers throw, and
     * Integer.parseInt throws NumberFormatException for text that is not a number.
     */
    private String tipoTransferencia(String tipo){
        String evento;

        switch (Integer.parseInt(tipo)){
            case 0:
            case 9:
                evento = "1";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 2 :
            case 3:
                evento="3";
                break;
            case 4:
                evento="4";
                break;
            case 5:
                evento="5";
                break;
            case 6:
                evento="6";
                break;
            case 7:
                evento="7";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }

        return evento;
    }

    /**
     * Runs the closing routine of month 13 or 14 and then commits. The closing work is therefore
     * committed here, even in silent mode and before recontabilizar decides between commit and
     * rollback.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if(mes==13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        }else if(mes==14){
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }

        transacao.commit();
    }

    /**
     * Posts restos payments of EMR, SER and SRA empenhos. PGR versus PRN follows the same
     * processado test as LRP, and PRA marks annulments. The first liquidação of the empenho
     * supplies the restos account, the liquidação date and the rubrica.
     */
    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, final int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        String sql = "";
        try {
            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
            		+ "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n"
            		+ "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \nD.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n"
            		+ "FROM CONTABIL_PAGAMENTO A\n"
            		+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
            		+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
            		+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
            		+ "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
            		+ "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n"+ where+" ";

            final EddyStatement eddyStatement = transacao.createEddyStatement( true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if(progressoInterface != null){
                progressoInterface.setMaximum( eddyStatement.getQuantidadeRegistros( qry) );
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
						               "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
						               "\n" +
						               "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
						               "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
						               "where e.ID_REGEMPENHO = "+qry.getInt("ID_REGEMPENHO")+ "order by l.ID_LIQUIDACAO asc";
                
                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                
                // ANULACAO "S" or "A" marks the annulment.
                if( qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
                    lancto.tipo_evento = "PRA";
                } else {
                    lancto.tipo_evento = "PGR";
                }

                lancto.valor = qry.getDouble("valor");
                lancto.id_lancto = qry.getInt("id_pagto");

                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA" ));
                
                lancto.id_ficha = qry.getInt( "ID_FICHA" );
                lancto.vl_retencao = qry.getDouble( "VL_RETENCAO"  );
                lancto.id_orgao = id_orgao;
                
                // The liquidação is looked up with the empenho's exercise and no payment-date
                // limit.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);
                
                if(!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA" )))){
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }else{
                    lancto.dt_previsao = qry.getDate("DATA" );
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }
                
                // A payment is PGR only when the empenho is processado and no opening row on plan
                // 631300000 exists. Otherwise it is PRN.
                boolean processado = estaProcessado(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
                
                if((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
                	processado = naoProcessadoLiquidar(transacao, qry.getInt("id_empenho"), qry.getInt("ID_EXERCICIO_FICHA"));	
                }
                
                if(processado) {
                  lancto.evento = "PGR";
                }else {
                	lancto.evento = "PRN";
                }
                
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                
                lancto.convenio = qry.getString( "tipo_fornecedor");
                

                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");

                lancto.id_despesa = qry.getString( "id_despesa" );
                lancto.id_orgao = id_orgao;
                lancto.documento = qry.getString( "documento" );

                lancto.historico = qry.getString( "historico" );

                lancto.id_conta = qry.getInt( "id_conta" );
                lancto.id_orgao_conta = id_orgao;

                lancto.id_regplano = qry.getInt( "ID_REGPLANO"  );

                // The payment's own recurso supplies the aplicação, the origin and the
                // two-character recurso plus seven zeros.
                lancto.id_aplicacao = qry.getString( "id_recurso_pagto" );

                lancto.id_recurso = qry.getString( "id_recurso_pagto" ).substring( 0 , 2 ) + "0000000";

                lancto.id_recurso_origem = qry.getString( "id_recurso_pagto" );

                lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );
                lancto.id_contrato = qry.getString( "id_contrato" );


                lancto.material = Util.extrairStr( qry.getString( "MATERIAL" ) ).equals( "S" );

                lancto.tipo_convenio = qry.getInt( "TIPO_CONVENIO" );

                // When the account recurso starts with "0" and the payment recurso with "9", only
                // the second recurso switches to a "9" prefix. For example, account "001100000"
                // gives "900000000" and "901100000".
                if(!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("id_recurso_pagto").startsWith("9")){
                    lancto.id_recurso2 = "9"+qry.getString("ID_RECURSO_CONTA").substring(1,2) + "0000000";
                    lancto.id_aplicacao2 = "9"+qry.getString("ID_RECURSO_CONTA").substring(1,9);
                }else{
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                
                lancto.id_aplicacao3 = qry.getString("id_recurso_pagto");

                if(qry_l.next()) {
                	// For exercises up to 2013 the first liquidação's contrapartida is used. Later
                	// exercises use the restos account from Funcao.getContaResto, and a result of
                	// -1 logs the expense and skips the payment.
                	if(id_exercicio <= 2013){
                		lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                	} else {
                		lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString( "id_despesa" ), Global.exercicio);
                		if(lancto.aplicacao_liquidacao == -1){
                			addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa "+qry.getString( "id_despesa" ), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                			continue;
                		}
                	}
                	lancto.dt_liquidacao = Util.parseSqlToBrDate( qry_l.getString("data"));
                	lancto.id_rubrica = qry_l.getString("ID_PLANO");
                }else {
                	// A payment of an empenho with no liquidação is only printed and is still
                	// posted.
                	System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): "+qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();
                
                lancto.id_regempenho = qry.getInt( "ID_REGEMPENHO" );
					
                try{
                	Contabilizacao2019.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    }

                    erros = true;
                    e.printStackTrace();
                }

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue()+1);
                }
            }
            
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException( e );
        }
        
        
    }

    /**
     * Posts patrimonial variations (VAR) under where_pgr. Ficha, supplier, recurso, convênio,
     * contract and expense are coalesced from the variation itself, its EMR header of an earlier
     * exercise, or its EMO header. The event row of the variation ficha tells whether the
     * variation is an estorno.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, final int id_exercicio) {
		where = " WHERE "+ where;
		
        String sql = "";
        try {
            // In the supplier coalesce, the convênio's supplier by CPF/CNPJ comes last. The
            // recurso falls back to the variation's bank account.
            sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n"+
                    "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n"+
                    "A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"+
                    "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n"+
					"(select f.id_fornecedor "+
					" from contabil_convenio cc \n"+
					" inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n"+
					" where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n"+
                    "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, \n"+
                    "coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, \n"+
                    "coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"+
                    "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"+
					"                                                                              where co.id_conta = a.id_conta )) AS ID_RECURSO, \n"+
                    "coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"+
					"                                            where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, \n"+
                    "A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, \n"+
                    "coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"+
                    "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, \n"+
                    "coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n"+
                    "FROM CONTABIL_VARIACAO A \n"+
                    "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+ Global.exercicio+" \n"+
                    "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO' \n"+
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO \n"+
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO \n"+
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA AND FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO AND FE.TIPO_FICHA = A.TIPO_FICHA \n"+
                    "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA \n"+
                    "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO \n"+
                    "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO \n"+
                    "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = "+Global.exercicio+" \n"+
                    "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio \n"+
					where+"";

			final EddyStatement eddyStatement = transacao.createEddyStatement( true);
			  
			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if(progressoInterface != null){
				progressoInterface.setMaximum( eddyStatement.getQuantidadeRegistros(qry) );
			}

			while(qry.next() && !cancelado) {
				// The try covers the whole row, so any lookup failure stays a per-row error.
				try {
					Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
					
					lancto.data = Util.parseSqlToBrDate( qry.getDate("DATA") );
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
					lancto.id_ficha = qry.getInt( "ID_FICHA" );
					lancto.id_lancto = qry.getInt("ID_VARIACAO");
					lancto.id_orgao = id_orgao;
					
					lancto.tipo_evento = "VAR";
					lancto.evento = "VAR";
					lancto.valor = qry.getDouble("VALOR");
					
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					
					lancto.id_fornecedor = qry.getInt( "ID_FORNECEDOR" );
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.id_convenio = qry.getString("ID_CONVENIO");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					lancto.id_conta = qry.getInt("ID_CONTA");
					
					// no estorno as datas de referência se invertem
					if(qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")){
                        // In an estorno the two reference dates swap places.
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
						lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
					} else {
						lancto.dt_previsao = qry.getDate("DT_REFERENCIA");

                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
					}
						
					if(qry.getString("ID_DESPESA") != null){
						// Only the first eight characters of the expense code are kept.
						lancto.id_despesa = qry.getString("ID_DESPESA").substring(0,8);
					}
					
					if(lancto.id_receita != null){

		            	lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);

		            }
					
					lancto.id_recurso2 = "";
					lancto.id_recurso3 = "";
					lancto.id_aplicacao2 = "";
					lancto.id_aplicacao3 = "";
					
					// Separate credit and debit recursos win. Otherwise the variation's recurso
					// (its own or its account's) is used, and otherwise the ficha's aplicação and
					// recurso.
					if(qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
						lancto.id_recurso = qry.getString("ID_APLICA_CRED").substring(0,2) + "0000000";
						lancto.id_aplicacao2 = qry.getString("ID_APLICA_DEB");
						lancto.id_recurso2 = qry.getString("ID_APLICA_DEB").substring(0,2) + "0000000";
					} else if(qry.getString("ID_APLICA_VAR") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
						lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0,2) + "0000000";
					} else {
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						lancto.id_recurso = qry.getString("ID_RECURSO");
					}

					if(qry.getInt("ID_REGPLANO") > 0){
						lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
					}
										
					// getObject tells a SQL NULL apart from 0. Without a header, a positive
					// ID_EMPENHO is resolved through getId_regempenho, which also replaces ficha,
					// ficha exercise and supplier.
					if(qry.getObject("ID_REGEMPENHO") != null) {
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					} else if(qry.getInt("ID_EMPENHO") > 0) {
                        int out[] = getId_regempenho(transacao, qry.getInt("id_empenho"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
					}

					// With no supplier, the variation ficha's event items are read, and the last
					// item's debit and credit accounts are kept. When either account has
					// conta_corrente "3", the supplier comes from the contract or, failing that,
					// from the convênio's CPF/CNPJ. Otherwise the missing supplier is only logged.
					if(lancto.id_fornecedor == 0 && (Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor) == null || Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor).isEmpty())){

						int id_regplanoD = 0;
						int id_regplanoC = 0;
						Statement stmt = transacao.createEddyStatement();
						sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n" +
								"FROM CONTABIL_EVENTO E \n" +
								"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
								"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
								"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
						ResultSet qryitem = stmt.executeQuery(sql);

						// The loop keeps only the last item's pair.
						while (qryitem.next()) {
							id_regplanoD = qryitem.getInt(1);
							id_regplanoC = qryitem.getInt(2);
						}
						
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( "+id_regplanoD+" , "+id_regplanoC+" )";

                        ArrayList<String> numeroConta = new ArrayList<String>();

                        EddyStatement eddyStatement2 = transacao.createEddyStatement( true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);

                        while(qryId.next()){
                       	 numeroConta.add(qryId.getString("conta_corrente"));
                        }

                        EddyStatement eddyStatement3 = transacao.createEddyStatement( true);


                        if(lancto.id_contrato != null && numeroConta.contains("3")){
                        	sql = "select id_fornecedor from contabil_contrato where id_contrato =  "+Util.quotarStr(qry.getString("ID_CONTRATO"));
                        	ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                        	while(qryFornecedor.next()) {
                        		lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                        	}
                        }else if(lancto.id_convenio != null && numeroConta.contains("3")){
                        	String idConvenio = qry.getString("ID_CONVENIO");
                        	sql = "select cpf_cnpj from contabil_convenio where id_convenio = "+Util.quotarStr(idConvenio);
                        	ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                        	while(qryFornecedor.next()) {
                        		lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                        	}
                        }else{
                        	if(numeroConta.contains("3")) {
                        		addLogItem("Variação sem fornecedor relacionado", " Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                        	}
                        }
					}
					
					Contabilizacao2019.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());


				} catch (Exception e) {
					if(exibirErro){
						e.printStackTrace();
						addLogItem("Variação Patrimonial", e.getMessage(), "Id.: "+ qry.getInt(1), TipoItemLog.Critico);
					}

					erros = true;
				}

				if(progressoInterface != null){
					setProgress(progressoInterface.getValue()+1);
				}
			} 
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException( e );
		}
	}

    /**
     * Moves a 2 January that falls on a weekend to the next Monday, using the Date.getDay
     * numbering where 0 is Sunday and 6 is Saturday. Saturday becomes 4 January and Sunday becomes
     * 3 January, both in the run's exercise. Other days are returned as given. The passed Date is
     * changed in place and returned.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data){

        if (diaSemana == 6) { // sabado
            data.setDate(4);
	               data.setYear(id_exercicio - 1900);
            data.setMonth(0);

        } else if (diaSemana == 0) { // domingo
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
        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";
        try {
            where = (new StringBuilder()).append("i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n").append("and a.id_exercicio = ").append(id_exercicio).append("\n").append("and a.id_orgao = ").append(Util.quotarStr(id_orgao)).append("\n").toString();
            where = (new StringBuilder()).append(where).append("group by ").append(" 1,2,3,4").toString();

            for (ResultSet qry = transacao.createEddyStatement().executeQuery((new StringBuilder()).append(sql).append(where).toString()); qry.next();) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);
                if (valor > 0.0D) {
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                    continue;
                }
                valor *= -1D;
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
            }

        } catch (Exception e) {
            System.out.println((new StringBuilder()).append("Erro no evento -> ").append(tipoEvento).append(" \ndescrição do erro -> ").append(e).toString());
        }
    }

    /**
     * Posts the TOP, TOF and TAE transfers of the opening for January. It sums CONTABIL_ABERTURA
     * values per event item whose debit account matches the opening's plan account, and posts
     * razão and diário entries dated on the first working day from 2 January. The where argument
     * is replaced here.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";
        try {
            where = (new StringBuilder()).append("i.tipo_evento in ('TOP', 'TOF', 'TAE')\n").append("and a.id_exercicio = ").append(id_exercicio).append("\n").append("and a.id_orgao = ").append(Util.quotarStr(id_orgao)).append("\n").toString();
            where = (new StringBuilder()).append(where).append("group by ").append(" 1,2,3,4").toString();

            for (ResultSet qry = transacao.createEddyStatement().executeQuery((new StringBuilder()).append(sql).append(where).toString()); qry.next();) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                // A positive sum posts the credit account with true and the debit account with
                // false, and the diário gets credit then debit.
                if (valor > 0.0D) {
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                    continue;
                }
                // A negative sum is made positive and the roles swap. The debit account takes
                // true, the credit account takes false, and the diário lists debit first.
                valor *= -1D;
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                Contabilizacao2019.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                Contabilizacao2019.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
            }

        } catch (Exception e) {
            // Any failure stops the remaining rows. It is printed and marks erros, with no log
            // item.
            System.out.println((new StringBuilder()).append("Erro no evento -> ").append(tipoEvento).append(" \ndescrição do erro -> ").append(e).toString());
            erros = true;
        }
    }

    /**
     * Runs for January, after recontabilizarABE, because it reads the ABE diário entries that
     * routine writes. Matching entries are reposted as RES on 02/01 through
     * processarDisponibilidadeABE: "C" for credit-side matches, then "D" for debit-side matches.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Aberturas (ABE) de janeiro cuja conta credora pertence aos planos listados: disponibilidade a crédito
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                // id_origem carries the matched plan code to the writer.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2019.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro == true) {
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


            // Aberturas (ABE) de janeiro cuja conta devedora pertence aos planos listados: disponibilidade a débito
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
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
                    Contabilizacao2019.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro == true) {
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
     * Posts the adjustments of the initial expense forecast recorded for the month. The date is
     * the first of MES_CONTABIL and the previsão the first of MES_REFERENCIA; for example,
     * MES_CONTABIL 3 gives 01/03 of the exercise. The row's TIPO is passed through.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"
                    + " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"
                    + " FROM CONTABIL_AJUSTE_CREDITO\n"
                    + " WHERE MES_CONTABIL = " + mes + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + id_exercicio;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.valor = qry.getDouble("VALOR");
                lancto.data = "01/" + Util.formatar("00", qry.getInt("MES_CONTABIL")) + "/" + id_exercicio;
                lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                lancto.dt_previsao2 = qry.getDate("DATA_INCLUSAO");
                lancto.tipo_evento = "APD";
                lancto.evento = "APD";
                lancto.id_lancto = qry.getInt("ID_AJUSTE");
                lancto.id_recurso = qry.getString("FONTE_RECURSO");
                lancto.id_despesa = qry.getString("GRUPO_DESPESA");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                try {
                    Contabilizacao2019.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro == true) {
                        addLogItem("Ajuste da previsão inicial da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Posts judicial block adjustments (tipo 1) from the conciliation adjustment table. The first
     * part takes rows dated in the month. The second takes rows regularized in the month, with the
     * regularization date as data and the history suffixed. The "--" makes the SQL ignore the
     * exercise filter of the second part.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql = "(SELECT\n"
                    + "    caca.id_conciliacao\n"
                    + "    ,caca.id_exercicio\n"
                    + "    ,caca.id_orgao\n"
                    + "    ,caca.mes\n"
                    + "    ,caca.id_conta\n"
                    + "    ,caca.valor\n"
                    + "    ,caca.data\n"
                    + "    ,null AS dt_regularizacao\n"
                    + "    ,caca.tipo\n"
                    + "    ,caca.historico\n"
                    + "    ,cc.id_recurso\n"
                    + "    ,pc.id_regplano\n"
                    + "FROM contabil_syriria_concil_ajuste caca\n"
                    + "INNER JOIN contabil_conta cc\n"
                    + "   ON CC.ID_CONTA = caca.ID_CONTA\n"
                    + "            AND CC.ID_ORGAO = caca.ID_ORGAO\n"
                    + "INNER JOIN contabil_conta_plano PC\n"
                    + "    ON pc.id_conta = caca.id_conta\n"
                    + "            AND pc.id_orgao = caca.id_orgao\n"
                    + "            AND pc.id_exercicio = caca.id_exercicio\n"
                    + "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "            AND caca.id_exercicio = " + id_exercicio + "\n"
                    + "            AND (year(caca.data) = " + id_exercicio + " AND month(caca.data) = " + mes + ")\n"
                    + "            AND caca.tipo = 1)\n"
                    + "UNION ALL\n"
                    + "(SELECT\n"
                    + "        caca.id_conciliacao\n"
                    + "        ,caca.id_exercicio\n"
                    + "        ,caca.id_orgao\n"
                    + "        ,caca.mes\n"
                    + "        ,caca.id_conta\n"
                    + "        ,caca.valor\n"
                    + "        ,caca.dt_regularizacao as data\n"
                    + "        ,caca.dt_regularizacao\n"
                    + "        ,caca.tipo\n"
                    + "        ,CONCAT(caca.historico, ' Regularização.')\n"
                    + "        ,cc.id_recurso\n"
                    + "        ,pc.id_regplano\n"
                    + "FROM contabil_syriria_concil_ajuste caca\n"
                    + "INNER JOIN contabil_conta cc\n"
                    + "        ON cc.id_conta = caca.id_conta\n"
                    + "                AND cc.id_orgao = caca.id_orgao\n"
                    + "INNER JOIN contabil_conta_plano PC\n"
                    + "        ON pc.id_conta = caca.id_conta\n"
                    + "                AND pc.id_orgao = caca.id_orgao\n"
                    + "                AND pc.id_exercicio = caca.id_exercicio\n"
                    + "WHERE caca.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "        --AND caca.id_exercicio = " + id_exercicio + "\n"
                    + "        AND caca.dt_regularizacao is not null\n"
                    + "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n"
                    + "        AND caca.tipo = 1)\n"
                    + "order by data";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The recurso is the account recurso's first two characters plus six zeros, and
                // the full value is the aplicação.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // The regularization date is set only for rows from the second part.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }
                try {
                    Contabilizacao2019.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro == true) {
                        addLogItem("Bloqueio de Ordem Judicial ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Returns the plan account of the level-6 revenue with this code in Global.exercicio, or 0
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador) {
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador() {
        return retornoAgendador;
    }

    /**
     * Removes the revenue previsões (rows with a previsão kind and a receita) of the run's órgão
     * and of month mes from CONTABIL_DIARIO in the given exercício. For each distinct one it finds
     * the ID_DIARIOs with the same date, history, account, lançamento, órgão, month, type and value
     * and deletes them.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;
        String sql = null;

        try {
            sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n"
                    + "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";

            // The órgão and month are bound as parameters, while the exercise is concatenated.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();

            while (rs.next()) {

                // Each distinct previsão row is matched back to its diário ids by date, history,
                // account, exercise, lançamento, órgão, month, type and value. Every match is
                // deleted.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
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
                while (rs2.next()) {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }

            }


        } catch (SQLException ex) {
            // SQL failures are shown through Util.erro and not rethrown. The finally then commits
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
     * Checks run before any data changes. Outside the inSystem parceria, a month with a stored
     * balancete is refused unless the user is SUPORTE_SISTEMA.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("SUPORTE_SISTEMA")) {
            return false;
        }
        // A silent run is refused whenever a balancete is stored, and the reason goes to the
        // scheduler report.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }
        if (!silencioso) {
            // Interactive runs also require a month up to 12 to be closed in
            // Funcao.mesEncerradoContabil. Months 13 and 14 skip this test.
            if (mes <= 12 && !(Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes))) {
                try {
                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                } catch (HeadlessException e) {
                }
                return false;
            }
        }

        String mes_str = (mes <= 12) ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new java.util.Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new java.util.Date()));
        }
        // The flag is cleared here, so a previous run's errors do not decide this run's commit or
        // return value.
        erros = false;



        try {
            // Each routine needs its own filter, because the table aliases and date columns
            // differ: a.data, A.DT_RETENCAO, tb.DATA, coalesced contabilization dates and so on.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
            String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;
            String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio + "\n" + "AND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_trc = "";

            // mes == -1 means the whole year; otherwise restrict every filter to the given month
            if (mes != -1) {
                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Month 13 matches MES >= 13, so reprocessing 13 also clears month 14. Month 5
                // becomes " = 5".
                final String mes_encerramento = (mes == 13) ? " >= 13" : (" = " + mes);
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;

                where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_arr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pgr += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // where_lrp gets only the month range, because recontabilizarLRP adds its own year
                // and earlier-exercise conditions.
                where_lrp += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_trb += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pi += " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // In monthly runs, contract and convênio signatures are limited to positive
                // values.
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                        + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd())
                        + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }
            final String mes___ = (mes == -1) ? "anual" : "mês " + mes;
            // The user routine is recorded twice: once as exclusão before the deletes, once as
            // inserção before the rebuild.
            Funcao.registrarRotinaUsuario(transacao,
                    "Contabilizacao2019 - " + mes___, null, EspecieRotina.calculo,
                    OperacaoRotina.exclusao, null, null,
                    "Contabilizacao2019", id_orgao);
            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Auto-commit is turned off before the deletes, so removing and rebuilding share one
            // transaction until the final commit or rollback.
            transacao.setAutoCommit(false);
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            // A yearly run clears the whole diário of the exercise. January and December also drop
            // the closing months 13 and 14 from the diário.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }

            Funcao.registrarRotinaUsuario(transacao,
                    "Contabilizacao2019 - " + mes___,
                    null, EspecieRotina.calculo,
                    OperacaoRotina.insercao, null, null,
                    "Contabilizacao2019", id_orgao);

            // Months up to 12, including the yearly -1, run the routines below in this order.
            if (mes <= 12) {
                // January first rebuilds the opening and the initial previsões.
                // recontabilizarDisponibilidade runs after recontabilizarABE because it reads the
                // ABE entries just written.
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
                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
                setStatus("Recontabilizando ajuste de receitas extra-orçamentárias...");
                recontabilizarARR(transacao, where_arr, id_orgao, id_exercicio);
                setStatus("Recontabilizando reserva dotação2...");
                recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio, mes);
                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, id_orgao, id_exercicio, mes);
                setStatus("Recontabilizando empenhos orçamentários...");
                // Empenhos, restos payments and variations share where_pgr: the órgão, the
                // exercise and the month range on a.data.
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
                recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
                setStatus("Recontabilizando liquidações de resto a pagar...");
                recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
                setStatus("Recontabilizando pagamentos orçamentários...");
                // Orçamentária and extra payments share where_pg, and each routine adds its own
                // empenho-type restriction.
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
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, id_orgao, id_exercicio);
                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, id_orgao, id_exercicio);
                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
                setStatus("Recontabilizando ajuste da previsão inicial da despesa...");
                recontabilizarAPD(transacao,
                       id_orgao, id_exercicio, mes);
                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao, id_orgao, id_exercicio, mes);
                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }
            // December also transfers the inscribed restos after the monthly routines.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // Months 13 and 14 run only the closing. recontabilizarEncerramento commits on its
            // own.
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
            // in silent mode the caller decides about commit or rollback
            if (!silencioso) {
                // Outside silent mode, the transaction is committed only when no row failed and
                // the run was not cancelled, and rolled back otherwise.
                showIfHided();
                if (!erros && !cancelado) {
                    transacao.commit();
                } else {
                    transacao.rollback();
                }
            }
            // The return value reflects only erros, so a cancelled run without row errors returns
            // true after its rollback.
            return !erros;
        } catch (Exception e) {
            e.printStackTrace();
            if (!silencioso && exibirErro) {
                showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException n) {
                    return false;
                }
            }
            e.printStackTrace();
            return false;
        } finally {
            // The indeterminate mode is reset whatever the outcome. Silent runs also dispose the
            // progress interface.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
    }


	@Override
	public void atualizaGAcessoAgendador(Acesso acesso) {
		// An access already set in Global is kept. The scheduler's acesso fills only an empty
		// slot.
		if(Global.gAcesso==null){
			Global.gAcesso = acesso;
		}
	}
	/**
	 * Returns true when any payment of the empenho (by id, number, exercise and órgão) points to a
	 * liquidação. For the POA event before 2020, getDataLiquidacao then restricts the lookup to
	 * the liquidação paid.
	 */
	private boolean isEmp2019(EddyConnection transacao,int id_empenho, int numero, int exercicio,String orgao){
		int pagLiq = 0;
		String sql = "SELECT count(*) FROM contabil_pagamento p \n"
				+ "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n"
				+ "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n"
				+ "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n"
				+ "AND p.id_liquidacao IS NOT NULL ";
		try {
			ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
			if(rs.next()){
				pagLiq = rs.getInt(1);
				rs.getStatement().close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return pagLiq>0;
	}
}
