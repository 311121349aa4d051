/*
 * Rebuilds the accounting journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) of one órgão and
 * exercise, for a chosen month (1–12), for the whole year (-1) or for the closing (13).
 * recontabilizar drives the run: it checks whether the run may go ahead, builds SQL filter
 * fragments, deletes the earlier entries, then calls the recontabilizar* steps in a fixed order
 * inside the caller's transaction. Each step counts its source rows for the progress bar, reads
 * them, fills one Contabilizacao2013.LanctoEscriturar per row and passes it to a static
 * Contabilizacao2013 method. A failed row is logged and sets the shared erros flag, while a failed
 * query ends the run with a RuntimeException. An optional ProgressoInterface and an optional
 * StringBuilder report receive the status and log text.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import comum.Funcao;
import componente.Parceiro;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import java.awt.HeadlessException;
import java.util.Date;
import java.sql.SQLException;
import componente.Acesso;

/**
 * Holds the settings of one run (órgão, exercise, display flags) and the state that every step
 * shares: the erros flag, the progress sink and the scheduler report. The step methods are private
 * and are reached only through recontabilizar. The public deletePrevisaoReceita and the three
 * scheduler hooks at the end of the class are the other ways in.
 */
public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Callback sink supplied by a screen or a scheduler. Every call from this class goes through a
     * null check, so a null sink runs the whole accounting without any display. Steps size the bar
     * with setMaximum from a count query, then advance it by reading getValue and calling
     * setProgress with one more. getValue therefore has to return the last value set, or the bar
     * will not move.
     */
    public interface ProgressoInterface {

        void setMaximum(int i);

        int getValue();

        /**
         * Switched on around the deletes, the disponibilidade and restos steps and the closing,
         * which have no row count, and switched off again in recontabilizar's finally block.
         */
        void setIndeterminate(boolean b);

        /**
         * Three-argument log entry. The private wrapper of the same shape forwards it to the sink
         * and copies nothing into the scheduler report.
         */
        void addLogItem(String item, String descricao, TipoItemLog tipoItemLog);

        /**
         * Four-argument log entry. When a report is set, the private wrapper also appends the
         * description and the id to it.
         */
        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        /**
         * Receives the same status text that setStatus appends to the scheduler report.
         */
        void setAndamento(String andamento);

        /**
         * Called by interactive runs just before the commit or rollback, so that the log stays
         * visible.
         */
        void showIfHided();

        /**
         * Called only in silent mode, from the finally block of recontabilizar.
         */
        void dispose();

        void setProgress(int progresso);
    }
    /**
     * Exercise year of the run. It goes into nearly every SQL filter and into fixed dates such as
     * "01/01/" + id_exercicio. Several helpers read Global.exercicio instead of this field.
     */
    private int id_exercicio;
    /**
     * Órgão id, quoted with Util.quotarStr before it is spliced into SQL. Some helpers filter by
     * Global.Orgao.id instead.
     */
    private String id_orgao;
    /**
     * When false, the steps do not write per-row exceptions to the log, and recontabilizar does
     * not show its error dialog when a step throws.
     */
    private boolean exibirErro;
    /**
     * Read by every loop condition, so a true value makes each step read no rows and makes an
     * interactive recontabilizar roll back. It is set in the constructor, and no method of the
     * class changes it afterwards.
     */
    private boolean cancelado;
    /**
     * Scheduler mode. Dialogs are skipped, messages go to retornoAgendador, recontabilizar neither
     * commits nor rolls back, and the progress sink is disposed at the end of the run.
     */
    private boolean silencioso;
    /**
     * Cleared at the start of recontabilizar and set by failed rows. recontabilizar returns its
     * negation, and an interactive run rolls back when it is true.
     */
    private boolean erros;
    /**
     * May be null; every use in the class is guarded.
     */
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    /**
     * Scheduler report. It stays null until setRetornoAgendador is called, and its entries are
     * separated by "\n<br>". The private log and status wrappers check it for null. The
     * silent-mode lines in recontabilizar append to it directly, so a silent run needs it set
     * beforehand.
     */
    private StringBuilder retornoAgendador;

    /**
     * Copies the settings only. retornoAgendador stays null until the scheduler sets it, and erros
     * is cleared later by recontabilizar.
     */
    public ContabilizacaoNucleo2013(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    /**
     * Forwards to the sink only. Nothing reaches the scheduler report, so entries logged through
     * this overload are lost in a run that has a report but no sink.
     */
    private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, message, tipoItemLog);
        }
    }

    /**
     * Sets the bar to an absolute value. Steps call it with 0 before reading rows and with
     * getValue() + 1 after each row.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * The report is written only when a sink is present, because both writes sit inside the sink's
     * null check. For example, description "Fixação" with id "Id.: 7" appends "\n<br>Fixação -
     * Id.: 7". The item object is not written to the report.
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
     * Unlike the log wrappers, this writes the status to the report even when no sink is set. A
     * silent run without a sink therefore still records one status line per step.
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
     * Guarded pass-through used before the final commit or rollback of an interactive run.
     */
    private void showIfHided() {
        if (progressoInterface != null) {
            progressoInterface.showIfHided();
        }
    }

    /**
     * Guarded pass-through, reached only in silent mode.
     */
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    /**
     * Rebuilds the opening entries (ABE) of the exercise from CONTABIL_ABERTURA. It clears earlier
     * opening entries, counts the openings to size the bar, then escriturates one lancto per
     * opening through Contabilizacao2013.escrituracao. The filter is built from the órgão and
     * exercise parameters.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // recontabilizar deletes only the ledger rows of the selected month, so the month-0
            // ledger rows of the órgão and exercise are cleared here before the openings are
            // escriturated again.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            // Removes every earlier ABE journal entry of the órgão and exercise, whatever its MES,
            // so a rerun does not duplicate openings.
            sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            String where_ = "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
            // The count only sizes the bar. The data select below repeats the same WHERE.
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            // The inner join to CONTABIL_PLANO_CONTA drops openings whose ID_REGPLANO has no plan
            // account. The left joins keep openings that have no account or ficha; for those rows
            // RECURSO_CONTA or APLICACAO_FICHA is null.
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, A.ID_CONTA, A.ID_FICHA, "
                    + "A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, "
                    + "F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO FROM CONTABIL_ABERTURA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO "
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            // Cancellation is checked between rows. Rows already escriturated remain in the
            // transaction until the caller decides.
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Dates travel as dd/MM/yyyy strings. Every opening gets "01/01/" followed by the
                // run's exercise.
                lancto.data = "01/01/" + id_exercicio;

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_ABERTURA");

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.historico = " ";

                // The resource is taken, in order, from the bank account, the expense ficha, the
                // revenue, the convênio, or finally the opening's own columns. A convênio opening
                // sets no resource at all. For an account whose RECURSO_CONTA is "0110000", the
                // resource becomes "01" + "0000" = "010000" and the aplicação keeps "0110000".
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // A null RECURSO_CONTA makes substring throw outside the per-row try. The
                    // outer catch then turns it into a RuntimeException that ends the whole step.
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

                // An opening tied to a commitment takes its ficha, ficha exercise, supplier and
                // resource from that commitment, replacing what was set above. A plan among the
                // six listed codes selects commitment type EMR; any other plan selects EMO.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    if (qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("632100000")
                            || qry.getString("ID_PLANO").equals("531200000") || qry.getString("ID_PLANO").equals("532200000")
                            || qry.getString("ID_PLANO").equals("213110200") || qry.getString("ID_PLANO").equals("218919903")) {
                        tipo_empenho = "EMR";
                    }
                    // When no NUMERO 0 commitment matches, every slot comes back as 0, so
                    // id_regempenho, ficha and supplier become 0.
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];
                    // Both slots stay null when no commitment and ficha match, and that null
                    // resource is passed on.
                    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];
                }

                // A failed row is logged with its plan account when exibirErro is set. erros is
                // set, and the loop moves on to the next opening.
                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(), "Conta" + " contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                // The bar advances for failed rows too, so it reaches the count.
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
     * Runs only in January, after the monthly steps, and reads the ABE journal rows that
     * recontabilizarABE wrote. Three passes select January ABE rows by plan account and pass each
     * one to processarDisponibilidade, in mode '1', '2' and '3' respectively. Every new lancto is
     * dated "01/02/" followed by the exercise.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Sum of the January ABE values whose debit account starts with 532. It is added to
            // every row of the first pass below.
            String sql = "select sum(d.VALOR)\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.MES = 1 and D.TIPO = 'ABE'\n"
                    + "and pd.ID_PLANO like '532%'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // SUM over no rows is SQL NULL, which getDouble reads as 0, so the first pass then
            // keeps each row's own value.
            double vl_processado = qry.getDouble(1);
            setProgress(0);
            if (progressoInterface != null) {
                // The bar switches to indeterminate and no maximum is set for any of the three
                // passes.
                progressoInterface.setIndeterminate(true);
            }

            qry.getStatement().close();
            // First pass: January ABE rows credited to plan 892210000, escriturated in mode '1'.
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ABE'\n"
                    + "and D.MES = 1 and pc.ID_PLANO = '892210000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");

                // Example: a row of 1,000.00 with vl_processado 250.00 is escriturated as
                // 1,250.00.
                lancto.valor = qry.getDouble("VALOR") + vl_processado;

                // This pass keeps the journal row's own exercise; the two later passes use the
                // run's exercise.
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
                    Contabilizacao2013.processarDisponibilidade(transacao, lancto, '1', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta" + " contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            qry.getStatement().close();
            // Second pass: January ABE rows credited to plan 892110000, escriturated in mode '2'.
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.MES = 1 and D.TIPO = 'ABE'\n"
                    + "and pc.ID_PLANO = '892110000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/" + id_exercicio;

                lancto.id_lancto = qry.getInt("ID_LANCTO");

                // Each row subtracts the January ABE total debited to accounts starting with 53
                // for its own aplicação. For a row of 800.00 where 300.00 is found, the value is
                // 500.00. This costs one extra query per row.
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
                    Contabilizacao2013.processarDisponibilidade(transacao, lancto, '2', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta" + " contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            qry.getStatement().close();
            // Third pass: January ABE rows debited to accounts starting with 531, escriturated at
            // their own value in mode '3'.
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.MES = 1 and D.TIPO = 'ABE'\n"
                    + "and pd.ID_PLANO like '531%'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "DIS";
                lancto.evento = "DIS";
                lancto.data = "01/02/" + id_exercicio;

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
                    Contabilizacao2013.processarDisponibilidade(transacao, lancto, '3', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura Disponibilidade", e.getMessage(), "Conta" + " contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
     * Sums the January ABE journal values debited to accounts starting with 53, for one aplicação.
     * The órgão comes from Global.Orgao.id and the exercise from the field. An empty match gives 0
     * through getDouble. An SQL failure becomes a RuntimeException outside the caller's per-row
     * try.
     */
    private double getSomaDiario(EddyConnection transacao, String id_aplicacao) {
        String sql = "select sum(d.VALOR)\n"
                + "from CONTABIL_DIARIO D\n"
                + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                + "where D.MES = 1 and D.TIPO = 'ABE'\n"
                + "and pd.ID_PLANO like '53%'\n"
                + "and d.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"
                + "and D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and D.ID_EXERCICIO = " + id_exercicio;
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
     * Finds the NUMERO 0 commitment by number, year, type and the run's órgão, and returns
     * {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}. Only the first row is read. With no
     * match every slot is 0, and callers copy those zeros into the lancto unchanged.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"
                + "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND TIPO_DESPESA = " + Util.quotarStr(tipo_empenho)
                + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            int[] out = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
                out[3] = qry.getInt(4);
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Uses the same commitment match as getId_regempenho, joined to the commitment's expense
     * ficha. Returns that ficha's {ID_RECURSO, ID_APLICACAO}, or two nulls when nothing matches.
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
     * Maps a bank account of one órgão and exercise to its plan-account record. An account with no
     * mapping gives -1, and callers pass that -1 on to the escrituration as the plan id.
     */
    private int getId_ContaBancaria(EddyConnection transacao, int id_conta, String id_orgao, int id_exercicio) {
        String sql = "SELECT C.ID_REGPLANO FROM CONTABIL_CONTA_PLANO C \n"
                + "WHERE C.ID_CONTA = " + id_conta + "\n"
                + "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND C.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            int id_regplano;
            if (qry.next()) {
                id_regplano = qry.getInt(1);
            } else {
                id_regplano = -1;
            }
            return id_regplano;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Escriturates budget revenue launches of types REO and ROA. The revenue tree is climbed from
     * the ficha's own revenue S through its parent A to the grandparent R, whose code is used as
     * the rubrica. The ID_RECEITA column of the select is the plan-account code of S, not a
     * revenue code. Retention launches go to Contabilizacao2013.concomitante; all other launches
     * go to escriturarReceita2013.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        // With a caller filter such as "L.ID_ORGAO = '01' AND L.ID_EXERCICIO = …", the WHERE reads
        // "(L.TIPO = 'REO' OR L.TIPO = 'ROA')AND L.ID_ORGAO = '01' …". An empty filter keeps only
        // the type test.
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
            // ID_CONVENIO is coalesced to '', so a launch without a convênio reaches the convênio
            // test below as an empty string rather than null.
            sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO \n"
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
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_orgao_conta = id_orgao;
                // The SQL date becomes a dd/MM/yyyy string, which is parsed back below to get the
                // month and dt_previsao.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // Any COMPETENCIA other than null or "N" is passed through as the reforço flag;
                // null and "N" both become "N".
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                // A launch tied to a contract takes the contract's supplier; otherwise it takes
                // the supplier stored on the launch. A convênio can still replace either one
                // below.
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
                // Only the exact value "S" marks the resource as tied to a convênio; null and any
                // other value give false.
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                // A launch whose ficha does not reach a rubrica is logged but does not set erros.
                // It still goes on to be escriturated, with id_receita_contabilizar left unset.
                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {

                    // Rubricas starting with "95" or "92" are escriturated against the rubrica
                    // code itself, and for them a negative value does not change the event type.
                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {

                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    // habilita a contabilização de estorno de receitas realizada/prevista
                    if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                        // Example: a REO launch of -50.00 is escriturated as ROA. An REE launch
                        // cannot reach this branch, because the WHERE keeps only REO and ROA.
                        lancto.tipo_evento = "ROA";
                    } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                        lancto.tipo_evento = "REA";
                    }
                }
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_receita = qry.getString("SUB_ALINEA");
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // A non-empty convênio replaces the supplier with the one whose CPF_CNPJ matches
                // the convênio. A result of 0 means none was found; that is logged without setting
                // erros.
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // Retention test: the launch has a commitment record, or its history is longer
                // than five characters and starts with "RETEN". "RETENÇÃO ISS" passes; a history
                // of exactly "RETEN" does not.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                     // Called outside any per-row try, so a failure here ends the whole step
                     // through the outer catch. These rows do not advance the bar.
                     // recontabilizarREP escriturates the same rows again through
                     // escriturarRetencaoOrcamentaria.
                     Contabilizacao2013.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                      lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REO";
                    try {
                        Contabilizacao2013.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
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
     * Reads exactly the same REO and ROA launches as recontabilizarREO, with the same WHERE plus
     * one more column, TRANSFERE. Only the rows that pass the retention test are escriturated
     * here, with origem REP, through escriturarRetencaoOrcamentaria. The other rows are skipped
     * without advancing the bar, so the bar can stop short of its count.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = where.length() != 0 ? " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')AND " + where : " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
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
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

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
                // A TRANSFERE value of "S" adds a second escrituration of the same row, with event
                // TDE.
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

                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                if (qry.getString("ID_RUBRICA") == null) {
                    addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95") || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {

                    lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                } else {

                    lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                    // habilita a contabilização de estorno de receitas realizada/prevista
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

                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                        addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // somente lançamentos de retenção são escriturados aqui
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    // The shared field setup above matches recontabilizarREO; only the origem, the
                    // escrituration method and the optional TDE step differ.
                    lancto.id_origem = "REP";
                    try {
                        Contabilizacao2013.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                        // The TDE escrituration reuses the lancto after changing both event codes.
                        // It runs only when the retention escrituration did not throw.
                        if(lancto.transfere != null && lancto.transfere.equals("S")){
                            lancto.tipo_evento = "TDE";
                            lancto.evento = "TDE";
                            Contabilizacao2013.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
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
     * Escriturates extra-budget revenue (REE, REA) through escriturarReceita2013. Launches flagged
     * RETENCAO = 'S' are left out, and a null RETENCAO is kept by an explicit test, because SQL's
     * <> does not match null. The ficha comes from CONTABIL_FICHA_EXTRA and the supplier from that
     * ficha.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "select count(*) from CONTABIL_LANCTO_RECEITA A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n" + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO" + "\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // For extra revenue, id_ficha holds the id of the extra ficha.
                lancto.id_ficha = qry.getInt("ID_EXTRA");

                lancto.id_lancto = qry.getInt("ID_LANCTO");

                lancto.tipo_evento = qry.getString("TIPO");

                // Retention entries (linked to a commitment or with a "RETEN" history) are skipped
                if (qry.getInt("ID_REGEMPENHO") > 0
                        || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                    continue;
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                }
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                // Example: ID_RECURSO "0110000" gives aplicação "0110000" and resource "01" +
                // "000000" = "01000000". A ficha without a resource leaves both null.
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? (qry.getString("ID_RECURSO").substring(0, 2) + "000000") : null;
                // Extra revenue is always escriturated with the fixed revenue code "0000".
                lancto.id_receita_contabilizar = "0000";
                lancto.transfere = "N";
                // A negative value switches the event type to REA.
                if (lancto.valor < 0) {
                    lancto.tipo_evento = "REA";
                    lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                }
                try {
                    Contabilizacao2013.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Receita Extra-Orçamentaria",
                                e.getMessage(),
                                "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha,
                                TipoItemLog.Critico);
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

    private boolean getEstaLiquidado(EddyConnection transacao, int id_regempenho) {
        double out = 0.0;
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L WHERE L.ID_REGEMPENHO = " + id_regempenho;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out > 0.0;
    }

    /**
     * Finds a supplier whose CPF_CNPJ equals the convênio's, within Global.Orgao.id. Returns the
     * first match, or 0 when none exists.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on c.CPF_CNPJ = f.CPF_CNPJ\n"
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
     * For a commitment record, returns {ficha, ficha exercise, supplier} of its expense ficha, or
     * zeros when the join finds nothing. Used when an extra commitment points to an origin budget
     * commitment.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_EMPENHO e\n"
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
     * Returns {ID_RECURSO, ID_APLICACAO} of the commitment's expense ficha. The array itself is
     * always created; its slots stay null when nothing matches.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        String sql = "select f.ID_RECURSO, f.ID_APLICACAO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getString(1);
                out[1] = qry.getString(2);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Opens the exercise with the balances of bank movements flagged TRANSF_ANTERIOR = 'S' that
     * have a nonzero value. Each movement becomes one ABE lancto on the bank account's plan record
     * for this exercise, dated "01/01/" followed by the exercise.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            String where_;
            // When Global.Orgao.id equals "RO", every plan account is taken; otherwise plan
            // 111110100 is left out.
            if (Global.Orgao.id.equals("RO")) {
                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }
            String sql = "select count(*) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO AND M.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = M.ID_REGPLANO "
                    + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            // ID_REGPLANO comes from CONTABIL_CONTA_PLANO for the run's exercise, so the same bank
            // account can map to a different plan record in each exercise.
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "INNER JOIN CONTABIL_CONTA_PLANO CP ON CP.ID_CONTA = M.ID_CONTA AND CP.ID_ORGAO = M.ID_ORGAO AND CP.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = CP.ID_REGPLANO "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/".concat(String.valueOf(id_exercicio));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");

                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");

                // The resource is rebuilt with a leading 9. For ID_RECURSO "0110000", the resource
                // is "9" + "1" + "0000" = "910000" and the aplicação is "9" + "110000" =
                // "9110000".
                if (qry.getString("ID_RECURSO") != null) {
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    // An account without a resource is escriturated on the fixed "9111000" and
                    // logged, without setting erros.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }

                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Bancario",
                                e.getMessage(),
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
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Called only when Global.Orgao.uf is "RO". Escriturates as ABE the previous-year balance
     * (VL_ANTERIOR) of each extra ficha of type 'E' whose title is not 1, on the ficha's plan
     * account. id_lancto is -1 because the balance has no source launch.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String sql = "select count(*) from CONTABIL_FICHA_EXTRA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                return;
            }
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO " + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/".concat(String.valueOf(id_exercicio));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;

                // Plan codes starting with 11381 are escriturated with the sign flipped; 500.00
                // becomes -500.00.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Orçamentario",
                                e.getMessage(),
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
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sums the liquidations made before Global.exercicio on the restos commitments (EMR, SER, SRA)
     * with this number and year, leaving out liquidations whose plan is 212160203. estaProcessado
     * uses this as the processed amount. An empty sum is 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql
                = "SELECT SUM(L.VALOR) \n"
                + "FROM CONTABIL_LIQUIDACAO L \n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                + "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "and p.ID_PLANO <> '212160203'\n"
                + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND EXTRACT(YEAR FROM L.DATA) < " + Global.exercicio;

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
     * Sums the commitment's variations from earlier exercises on fichas 8 or 53, or on plan
     * 632910100, and flips the sign. Stored values of -100.00 and -20.00 give 120.00.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 \n"
                + "FROM CONTABIL_VARIACAO V\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100') ) AND V.ID_EMPENHO = " + id_empenho + "\nAND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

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
     * True when the commitment number of that exercise has at least one pre-liquidation whose
     * IMPRESSO is not 'L'. A null IMPRESSO does not satisfy <>, so such rows are not counted.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano) {
        boolean resultado = false;
        String sql = "SELECT count(*) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where a.IMPRESSO <> 'L' and e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND e.ID_EXERCICIO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            resultado = qry.getDouble(1) > 0.0;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return resultado;
    }

    /**
     * Same shape as getCancelado, but on fichas 50 or 54 or on plan 631990000. estaProcessado
     * subtracts it from the remaining balance only, not from the processed amount.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0.0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
                + "\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho
                + "\nAND V.ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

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
     * Sums the payments made before Global.exercicio on the restos commitments (EMR, SER, SRA)
     * with this number and year.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio
                + "\nAND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;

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
     * Sums CONTABIL_RETENCAO.VALOR for one ID_LIQUIDACAO; 0 when there is no retention.
     */
    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao) {
        double out = 0.0;
        String sql = "SELECT SUM(r.VALOR) FROM CONTABIL_RETENCAO r WHERE r.ID_LIQUIDACAO = " + id_liquidacao;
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
	
	private int[] getRetencaoByValor(EddyConnection transacao, int id_extra, double valor){
		//Cria um array de dados vazio
		int out[] = new int[3];

		//Cria uma string sql
		String sql =	"select f.ID_FICHA, f.ID_EXERCICIO, e.ID_FORNECEDOR from CONTABIL_RETENCAO e\n" +
						"join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n" +
						"where e.ID_EXTRA = "+ id_extra +" and e.ID_EXERCICIO = "+ Global.exercicio +"\n" +
						"and e.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +" and e.VALOR = " + valor;

		
		//Tenta executar a consulta
		try {
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			
			//Caso a consulta retorne um registro
			if (qry.next()){
				//atribui os valores ao array de dados
				out[0] = qry.getInt(1);
				out[1] = qry.getInt(2);
				out[2] = qry.getInt(3);
			}
			
			qry.getStatement().close();

			//Retorna o array organizado
			return out;
			//Caso haja um erro na consulta
		} catch (Exception e) {
			//Relança o erro
			throw new RuntimeException(e);
		}
	}
	
	//Obtém o valor cancelado por variação de um empenho de restos
	private double getCancelaVariacao(EddyConnection transacao, int id_empenho, int exercicio){
		//Inicia uma variavel double
		double out = 0.00D;
		
		//Cria uma string sql a partir do id; exercicio; id_orgao
		String sql =	"SELECT SUM(V.VALOR) * -1 \n" +
						"FROM CONTABIL_VARIACAO V \n" +
						"JOIN CONTABIL_EMPENHO e ON e.ID_EMPENHO = v.ID_EMPENHO and e.ID_EXERCICIO = v.ANO and e.ID_ORGAO = v.ID_ORGAO\n" +
						"LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
						"LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
						"LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
						"WHERE (V.ID_FICHA IN (8,50,53,54) or PD.id_plano in ( '632910100', '631990000') or "
						+ " PC.id_plano in ( '632910100', '631990000') )\n"+
						"AND e.TIPO_DESPESA = 'EMR' \n" +
						"AND V.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
						"AND V.ID_EXERCICIO < "+id_exercicio+"\n" +
						"AND V.ID_EMPENHO = "+id_empenho+"\n" +
						"AND V.ANO = "+exercicio;

		//Tenta executar o sql
		try {
			// Sums the variations from earlier exercises of an EMR commitment that are on fichas
			// 8, 50, 53 or 54, or whose event items debit or credit plans 632910100 or 631990000,
			// and flips the sign. The commitment's year is matched through V.ANO, which
			// recontabilizarSaldoResto fills with the commitment's own exercise.
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			
			//Coloca o valor em out
			out = qry.getDouble(1);
			
			qry.getStatement().close();

			//Retorna 'out'
			return out;
			
			//Se ocorrer um erro
		} catch (Exception e) {
			//cria uma exceção
			throw new RuntimeException(e);
		}
	}
	
 	/**
 	 * Carries restos a pagar into the opening of the exercise. The UNION query gives, per
 	 * commitment record, a 'PR' balance (liquidated before the exercise minus paid before it). For
 	 * EMR commitments with no liquidation before the exercise, it gives an 'NP' balance (committed
 	 * value minus SER liquidations minus payments). Each balance, less its cancelled variations,
 	 * becomes one ABE on one of three plan records.
 	 */
 	private void recontabilizarSaldoResto(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
 		// The 'PR' branch also groups by the liquidation's plan code, so a commitment liquidated
 		// against two plans gives two rows. UNION removes any row that comes out identical in both
 		// branches. The 'NP' branch has no plan, so its ID_PLANO is NULL.
 		try {
			//Monta uma string sql
	     	String sql = "SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, \n" +
			     			"COALESCE( SUM(L.VALOR), 0.00) - COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
			     			"AND P.ID_EXERCICIO < " + id_exercicio +"), 0.00) AS VALOR, 'PR' AS TIPO, PC.ID_PLANO\n" +
			     			"FROM CONTABIL_LIQUIDACAO L\n" +
			     			"JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			     			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
			     			"LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = L.ID_APLICACAO\n" +
			     			"WHERE E.TIPO_DESPESA IN ('EMR', 'SER') \n" +
			     			"AND E.ID_EXERCICIO < " + id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio +"\n" +
			     			"AND O.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
			     			"GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO, PC.ID_PLANO\n" +
			     			"UNION\n" +
			     			"SELECT E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO,\n" +
			     			"SUM(E.VALOR) - (COALESCE( SUM((SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L\n" +
			     			"INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.ID_ORGAO = E.ID_ORGAO \n" +
			     			"AND EE.TIPO_DESPESA IN ('SER') AND EE.ID_EXERCICIO < " + id_exercicio +" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio +")), 0.00) +\n" +
			     					"COALESCE( ( SUM((SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P WHERE E.ID_REGEMPENHO = P.ID_REGEMPENHO \n" +
									"AND P.ID_EXERCICIO < "+id_exercicio +"))), 0.00)), 'NP', NULL\n" +
			     			"FROM CONTABIL_EMPENHO E\n" +
			     			"INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = E.ID_ORGAO\n" +
			     			"JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
			     			"WHERE O.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND E.TIPO_DESPESA IN ('EMR')\n" +
			     			"AND E.ID_EXERCICIO < "+id_exercicio+"\n" +
			     			"AND (SELECT count(EE.ID_EMPENHO)\n" +
			     			"FROM CONTABIL_LIQUIDACAO L\n" +
			     			"INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
			     			"WHERE EE.ID_EMPENHO = E.ID_EMPENHO\n" +
			     			"AND EE.ID_EXERCICIO = E.ID_EXERCICIO\n" +
			     			"AND EE.ID_ORGAO = E.ID_ORGAO AND EE.TIPO_DESPESA IN ('EMR')\n" +
			     			"AND EE.ID_EXERCICIO < "+id_exercicio+" AND EXTRACT(YEAR FROM L.DATA) < " + id_exercicio + ") = 0\n" +
			     			"GROUP BY E.ID_REGEMPENHO, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_EMPENHO, E.ID_FICHA, E.ID_EXERCICIO, FH.ID_RECURSO, FH.ID_APLICACAO";
	     	//Executa a consulta
	     	ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
	     	// The first execution only tests whether any row exists. An empty result returns here,
	     	// and the finally block still switches the indeterminate mode off.
	     	if (!qry.next()) {
	     		return;
	     	}
	     	
	     	if (progressoInterface != null) progressoInterface.setIndeterminate(true);
	     	
	     	//Finaliza/Fecha o statement
	     	qry.getStatement().close();
	     	System.out.println(sql);
	     	// The same query runs a second time, so the loop reads from the first row; the earlier
	     	// result set was already advanced by the emptiness test.
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	
	     	//Responde o progresso
			setProgress(0);
			//Registro da conta de restos processados
			int regProcessado = Funcao.getIdPlanoConta(transacao, "213110200", id_exercicio);
			//Registro da conta de restos não processados
			int regNaoProcessado = Funcao.getIdPlanoConta(transacao, "218919903", id_exercicio);
			//Registro da conta de restos não processados liquidados
			int regNaoProcLiqui = Funcao.getIdPlanoConta(transacao, "631300000", Global.exercicio);
			//Enquanto a proxima linha da query existir, e o módulo não estiver cancelado
			while (qry.next() && !cancelado) {
				//Imprime no console
				System.out.println(Util.parseSqlToBrFloat(Double.valueOf(qry.getDouble("VALOR"))));
				
				//Caso o valor seja 0.0 (Zero)
				if (qry.getDouble("VALOR") == 0.0) {
					//Pula a iteração desta vez
					continue;
				}
				
				//Cria uma variável double
				double vl_cancelado = 0.0;
				// Cancelled variations are fetched per commitment number and commitment exercise.
				// Example: VALOR 1,000.00 with 200.00 cancelled leaves 800.00 to escriturate.
				// VALOR 100.00 with 150.00 cancelled gives -50.00, and nothing is escriturated for
				// that row.
				vl_cancelado = getCancelaVariacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"));
					
				//Cria outra variável com a subtração do valor pelo valor cancelado
				double vl_resto = qry.getDouble("VALOR") - vl_cancelado;
				if (vl_resto > 0.0) {
					//Cria um objeto a classe específica ao registro do lancamento
					Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
					lancto.historico = "RESTOS";
					lancto.tipo_evento = "ABE";
					lancto.evento = "ABE";
					lancto.data = "01/01/"+ id_exercicio;
					//Define o que eles irão receber, de acordo com uma condição (Processados ou não)
					if (qry.getString("TIPO").equals("PR")) {
						//Caso não exista ID_PLANO OU seu valor seja diferente de 212160203
						if (qry.getString("ID_PLANO") == null || !qry.getString("ID_PLANO").equals("212160203")) {
							// A 'PR' row goes to the processed-restos record unless its plan is
							// 212160203, which uses the 631300000 record instead. Every 'NP' row
							// goes to the non-processed record.
							lancto.id_regplano = regProcessado;
						}
						else {
							//Caso seja não processado liquidado
							lancto.id_regplano = regNaoProcLiqui;
						}
					}
					else {
						//Caso o tipo seja Não-Processado
						lancto.id_regplano = regNaoProcessado;
					}
					
					try {
						
						//Id_lancto, a partir do registro do empenho
						lancto.id_lancto = qry.getInt("ID_REGEMPENHO");
						// id_lancto is the commitment record, so each restos opening can be traced
						// back to its commitment.
						lancto.id_ficha = qry.getInt("ID_FICHA");
						//valor a ser inserido é o saldo descontado do cancelado
						lancto.valor = vl_resto;
						//define o exercicio a partir do atual
						lancto.id_exercicio = id_exercicio;
						//Ja a ficha usa o exercicio do empenho
						lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
						// The lancto carries the run's exercise, while the ficha keeps the
						// commitment's exercise. After the ABE, processarTransferenciaRestos runs
						// only when that ficha exercise equals Global.exercicio - 1; for a run of
						// year N, only commitments of N-1 are transferred. The ABE and the
						// transfer share one try, so a failed ABE skips the transfer.
						lancto.id_orgao = id_orgao;
						lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
						//O ID da despesa
						lancto.id_despesa = qry.getString("ID_DESPESA");
						//E do registro do empenho
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
						//o id do recurso recebe os 2 primeiros dígitos do id_aplicacao seguidos de "0000"
						lancto.id_recurso = qry.getString("ID_APLICACAO").substring(0, 2) + "0000";
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						// ID_PLANO is read as an int; 'NP' rows carry NULL there and give 0.
						lancto.id_conta_origem = qry.getInt("ID_PLANO");
						
						//Escritura o lancamento montado acima
						Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
						
						//O ano anterior ao exercicio atual será o ano atual menos 1 ano.
						int ano_anterior = (Global.exercicio -1);
						//Caso o exercicio da ficha seja o ano anterior
						if (ano_anterior == lancto.id_exercicio_ficha) {
							//Processa a transferencia dos restos				
							Contabilizacao2013.processarTransferenciaRestos(transacao, lancto, qry.getString("TIPO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
						}
							
					} 
					//Se houver um erro
					catch (Exception e) {
						//Exibe a causa no console
						e.printStackTrace();
						
						//Exibe a mensagem em tela
						if (exibirErro) addLogItem("Abertura de Restos a Pagar", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
						//Define o valor na variável
						erros = true;
					}
					
					//Caso exista o progresso
					if (progressoInterface != null) {
						//Avança o progresso
						setProgress(progressoInterface.getValue() + 1);
					}
				}

			}
			
			//Fecha o statement
			qry.getStatement().close();
			
			
			
		} 
 		
 		catch (Exception e) {
			//Relança o erro
 			throw new RuntimeException(e);
		}
 		
 		finally {
 			//Caso exista o progresso
 			if (progressoInterface != null) {
 				//Desliga o progresso indeterminado
 				progressoInterface.setIndeterminate(false);
 			}
 		}
 	}
	 
 	/**
 	 * Runs for December. It reads the ATR journal rows debited to plan 532100000, then those
 	 * debited to 531100000, and passes each to processarFechamentoResto in mode 'P' and mode 'N'
 	 * respectively, dated "31/12/" followed by the exercise. The count, taken from journal rows
 	 * dated "01/01/" and credited to 532100000, only sizes the bar.
 	 */
 	private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio){
	 	
 		try {
 		    //Desenvolve uma string SQL a partir do Id do exercicio
 			String sql = 	"select count(*)\n" +
 							"from CONTABIL_DIARIO D\n" +
 							"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 							"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 							"where D.DATA = '01/01/" + id_exercicio+"' and D.TIPO <> 'GEN'\n" +
 							"and pc.ID_PLANO = '532100000'\n" +
 							"and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 							"and D.ID_EXERCICIO = "+id_exercicio;
 			
 			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
 			qry.next();
 			
 			setProgress(0);
 			if (progressoInterface != null) progressoInterface.setMaximum(qry.getInt(1));
 			
 			qry.getStatement().close();
 			
	 		//Obtendo o diario a ser processado processados
 			sql = 	"select d.*\n" +
 					"from CONTABIL_DIARIO D\n" +
 					"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 					"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 					"where D.TIPO = 'ATR'\n" +
 					"and pd.ID_PLANO = '532100000'\n" +
 					"and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 					"and D.ID_EXERCICIO = "+id_exercicio;
 			
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	setProgress(0);
	     	
			while (qry.next() && !cancelado) {
				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
				
				 
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/" + id_exercicio;
				
				//Preenche todos os dados necessários
				lancto.id_lancto = qry.getInt("ID_LANCTO"); 
				lancto.valor = qry.getDouble("VALOR");
				
				// The first pass keeps each journal row's own exercise; the second pass below uses
				// the run's exercise.
				lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
				lancto.id_orgao = id_orgao;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");  
				lancto.id_contrato =qry.getString("ID_CONTRATO"); 
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO"); 
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
				lancto.id_ficha = qry.getInt("ID_FICHA");   
				lancto.id_conta = qry.getInt("ID_CONTA"); 
				lancto.id_orgao_conta = id_orgao;  
				lancto.id_recurso =qry.getString("ID_RECURSO"); 
				lancto.id_aplicacao = qry.getString("ID_APLICACAO"); 
				lancto.id_receita = qry.getString("ID_RECEITA");   
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				
				try {					
					Contabilizacao2013.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {
					//Exibe a mensagem em tela
					if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
					erros = true;
					e.printStackTrace();
				}
				
				if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
			
	 		//Obtendo o diario a ser processado Não processados
 			sql = 	"select d.*\n" +
 					"from CONTABIL_DIARIO D\n" +
 					"left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
 					"left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
 					"where d.TIPO = 'ATR'\n" +
 					"and pd.ID_PLANO = '531100000'\n" +
 					"and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n" +
 					"and d.ID_EXERCICIO = "+id_exercicio;
 			
	     	qry = transacao.createEddyStatement().executeQuery(sql);
	     	setProgress(0);
	     	
			while (qry.next() && !cancelado) {
				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/" + id_exercicio;
				
				//Preenche todos os dados necessários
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
					Contabilizacao2013.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
				}
				catch (Exception e) {					
					//Exibe a mensagem em tela
					if (exibirErro) addLogItem("Fechamento", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
					erros = true;
					e.printStackTrace();
				}
				
				if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
			
		} catch (Exception e) {
 			throw new RuntimeException(e);
		}
	}
    
    /**
     * Decides whether a restos commitment counts as processed, from its value and four amounts
     * from earlier exercises. If no EMR commitment is found, it prints a message and returns
     * false.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            double vl_processado, vl_cancelado, vl_canceladoNP, vl_pagamento;
            String sql = "SELECT E.DATA, E.ID_EMPENHO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA,\n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, E.VALOR, E.ID_REGEMPENHO, E.ID_EXERCICIO, R.ID_RECURSO, f.ID_FORNECEDOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN FORNECEDOR F ON  F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'EMR' ";
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (!qry.next()) {
                System.out.println("Problema no empenhho: " + id_empenho + " exercicio: " + ano);
                return false;
            }
            
            vl_cancelado = getCancelado(transacao, id_empenho, ano);
            vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            vl_processado = getProcessado(transacao, id_empenho, ano);
            vl_pagamento = getPagamento(transacao, id_empenho, ano);
            
            // Example: value 1,000.00, cancelled 0, cancelled NP 100.00, paid 300.00, liquidated
            // 600.00. Remaining is 600.00, processed is 600.00 - 300.00 = 300.00 and non-processed
            // is 300.00, so the SER check below decides. With liquidated 1,000.00, paid 400.00 and
            // nothing cancelled, remaining is 600.00, processed 600.00 and non-processed 0, so the
            // result is true.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;

            vl_processado = vl_processado - (vl_cancelado + vl_pagamento);
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            //Verificãoes para ano anterior
            if (vl_processado > 0 && vl_naoprocessado > 0) {
                // When both parts are positive, the commitment counts as processed only if its SER
                // record with this NUMERO was liquidated before Global.exercicio.
                sql = "SELECT count(*)\nfrom CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\nWHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;

                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                if (qry.getInt(1) > 0) {
                    return true;
                } else {
                    return false;
                }

            } else if (vl_processado > 0 && vl_naoprocessado == 0) {
                return true;
            } else {
                // Without a positive processed amount, the commitment is not processed.
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Responsável pelas contabilizações de QUITAÇÃO de ADIANTAMENTO
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO"
                + " WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0"
                + " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
                + "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" +
                where;
        // The WHERE keeps advances that ended in the run's month and exercise and whose commitment
        // had payments up to that month; the caller's fragment adds that DT_TERMINO is set. Each
        // advance passes the used value as an ADU lancto to adiantamentoGasto, with the annulled
        // payments as the returned value.
        try {
            String sql = "select count(*) from CONTABIL_ADIANTAMENTO A join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // VL_UTILIZADO sums the non-annulled payments and VL_DEVOLUCAO the annulled ones. Both
            // run over every budget record (EMO, SEO, SOA, EOA) of the same commitment number,
            // exercise and órgão.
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
                    + "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                // The lancto is dated by DT_TERMINO, the third column.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Example: aplicação "0110000" gives resource "01000000". A null aplicação makes
                // substring throw outside the per-row try, which ends the step.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The sub-element's ID_VPDADIANTA becomes the plan record, and its ID_REGPLANO
                // travels in aplicacao_liquidacao.
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                try {
                    comum.Contabilizacao2013.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    // Here only successful rows advance the bar.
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
     * Responsável pelas contabilizações de quitação de convênios
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
        where = " WHERE  " + where;
        // Escriturates as QCO the convênio settlements of the exercise and month that have a
        // positive VL_PRESTACAO, through processarQuitacaoConvenio. The mode passed is the first
        // character of TIPO_FORNECEDOR.
        try {
            String sql = "select count(*) from CONTABIL_CONVENIO_PREST A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // The supplier is the one on the paying commitment or, failing that, the supplier in
            // the run's órgão whose CPF_CNPJ matches the convênio's.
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

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                // Blanks in the convênio id become zeros before parsing, so "  1234" becomes
                // "001234" and id 1234. An id with any other non-digit throws
                // NumberFormatException outside the per-row try and ends the step.
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim()); 
                lancto.tipo_evento = "QCO";
                lancto.evento =  qry.getString(6);// coluna TIPO_FORNECEDOR
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
                // For TIPO_FORNECEDOR "F", the reference date is the payment date; for other
                // values it is the receipt date. Either one falls back to DT_PREST when missing.
                if((qry.getString("TIPO_FORNECEDOR").equals("F"))){
                    if((qry.getDate("DT_PAGO") != null)){
                        lancto.dt_previsao = qry.getDate("DT_PAGO");
                    }else{
                      lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }else{
                    if((qry.getDate("DT_RECEBE") != null)){
                        lancto.dt_previsao = qry.getDate("DT_RECEBE");
                    }else{
                      lancto.dt_previsao = qry.getDate("DT_PREST");
                    }
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Util.mascarar formats the convênio id with the "####/####" mask for the history.
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // The integer extracted from TIPO_CONVENIO travels in id_detalhe.
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                try {
                    comum.Contabilizacao2013.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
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
     * Responsável pelas contabilizações de contratos
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste,
            String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        // Escriturates contracts as VAR variations in three passes, each filtered by its own date
        // column: signings (contracts with a variação ficha, plus aditivos), then estornos, then
        // reajustes. Only the contracts of the first pass are counted for the bar, and the later
        // passes keep advancing it past that count.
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

            // UNION ALL appends the aditivos, whose ID_PARENTE points to a contract. They take
            // C.ID_FICHA_VARIACAO from the parent and are filtered by where_aditivo, which
            // requires the parent's ficha.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + "\n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, A.DT_INICIO, A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from A.DT_INICIO) as ID_EXERCICIO, A.ID_SEQUENCIAL\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.tipo_evento = "COT";
                lancto.evento = "VAR";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The contract id is formatted with the "####/####-########" mask for the history.
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                // Estornos are escriturated as negative values; VL_ESTORNO 300.00 becomes -300.00.
                lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
                try {
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {

                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                    comum.Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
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
     * Returns true only when an SYRIRIA trial balance is stored for the month; in silent mode it
     * returns without showing the message.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            // Counts the stored files of the month whose description is one of the four SYRIRIA
            // trial-balance names and whose ARMAZENADO is 'S'.
            String sql = "select count(*) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and " +
                    "ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' and " +
                    "DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', " +
                    "'SYRIRIA - CONTA CORRENTE ISOL', 'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                } else {
                    if (silencioso) {
                        return true;
                    }
                    try {
                        // A HeadlessException from the alert is ignored, so a run without a
                        // display still gets true.
                        Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                    } catch (HeadlessException e) {
                    }
                    return true;
                }
            } finally {
                // The finally block closes the statement on either return.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Entry point for one month (1–12), the whole year (-1) or the closing (13). It runs inside
     * the caller's transaction and returns true only when no row failed. It returns false when a
     * guard refuses the run or a step throws.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {
        // Partners other than inSystem are blocked by a stored SYRIRIA balance unless the login is
        // SUPORTE; an inSystem partner skips this check.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) {
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                if (!Global.Usuario.login.equalsIgnoreCase("SUPORTE")) {
                    return false;
                }
            }
        }
        if (silencioso) {
            // In silent mode haBalanceteArmazenadoMes does not alert; a stored balance blocks
            // the run and the reason goes to the scheduler report.
            if (haBalanceteArmazenadoMes(transacao, mes)) {
                retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
                return false;
            }
        } else {
            // Interactive runs refuse any month up to 12 that is not closed; the closing month 13
            // skips this check.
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
        // mes_str labels the log: the lower-cased month name for 1–12, and "encerramento" above
        // 12.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        // erros is cleared only after the guards, so a run refused above returns false without
        // changing it.
        erros = false;
        try {
            // Each step gets its own fragment, because each source query uses a different alias
            // and date column. where_trb accepts transfers where the órgão is either origin or
            // destination. where_lrp carries only the órgão, because recontabilizarLRP adds its
            // own year conditions.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Pre-liquidations are filtered by the year of their own date rather than by the
            // commitment's exercise, so restos pre-liquidated this year are included.
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = "
                    + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND a.ID_EXERCICIO = " + id_exercicio;

            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;

            String where_lrp = ("E.ID_ORGAO = " + Util.quotarStr(id_orgao));
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_eme = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = "
                    + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = ("L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio);
            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            // Advances are included only once they have a termination date.
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM A.DT_PREST) = " + id_exercicio;
            String where_cot = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            String where_aditivo = "C.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM A.DT_INICIO) = " + id_exercicio;
            String where_estorno = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_ESTORNO) = " + id_exercicio;
            String where_reajuste = "A.ID_FICHA_VARIACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM E.DT_REAJUSTE) = " + id_exercicio;
            // Pre-commitment write-offs are filtered by their adjudication date.
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;

            // With mes -1, no fragment gets a month filter, so every step covers the whole
            // exercise.
            if (mes != -1) {
                where += " AND EXTRACT(MONTH FROM DATA) = " + mes;
                // Example: mes 5 gives " = 5". mes 13 gives " >= 13", so the closing run clears
                // ledger and journal months 13 and 14 together.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = ("ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES"+mes_encerramento);
                where_inner += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                // The education step filters on the bank transfer's date, alias tb.
                where_tre += " and extract(month from tb.DATA) = " + mes;
                where_ree += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pg += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pgr += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_rdo += " AND EXTRACT(MONTH FROM a.DATA) = " + mes;
                // Extra commitments are filtered by their retention date rather than the
                // commitment date.
                where_eme += " AND EXTRACT(MONTH FROM A.DT_RETENCAO) = " + mes;
                where_lrp += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_trb += " AND EXTRACT(MONTH FROM A.DATA) = " + mes;
                where_pi += " AND EXTRACT(MONTH FROM L.DATA) = " + mes;
                where_adi += " AND EXTRACT(MONTH FROM A.DT_TERMINO) = " + mes;
                where_qco += " AND EXTRACT(MONTH FROM A.DT_PREST) = " + mes;
                where_cot += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                where_aditivo += " AND EXTRACT(MONTH FROM A.DT_INICIO) = " + mes;
                where_estorno += " AND EXTRACT(MONTH FROM E.DT_ESTORNO) = " + mes;
                where_reajuste += " AND EXTRACT(MONTH FROM E.DT_REAJUSTE) = " + mes;
                where_pre += " and extract(month from a.DT_ADJUDICA) = " + mes;
                where_elo += " and extract(month from a.DATA) = " + mes;
            }
            String mes___ = mes == -1 ? "anual" : "mês " + mes;
            // The routine is registered as a deletion before the entries are removed and as an
            // insertion afterwards, labelled "Contabilizacao2013 - anual" or "Contabilizacao2013 -
            // mês N".
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2013", id_orgao);
            setStatus("Removendo contabilização anterior...");

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }
            // Removes the journal entries of the selected month, or of the whole exercise for -1,
            // before anything is rebuilt; the steps below only insert.
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO" + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + " AND ID_EXERCICIO = " + id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else {
                // Rerunning January or December also clears months 13 and 14, which only a mes 13
                // run rebuilds.
                if(mes == 1 || mes == 12) {
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                            + " and MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
                    stmt = transacao.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2013 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2013", id_orgao);
            // The closing month 13 skips every step in this block and goes straight to
            // recontabilizarEncerramento.
            if (mes <= 12) {
                if (mes == 1) {
                    
                    // The opening steps need January to be closed. A silent run stops here. An
                    // interactive user may continue; the opening steps are then skipped, but the
                    // monthly steps still run.
                    if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1)) {
                        if (silencioso) {
                            retornoAgendador.append("\n<br>A abertura não esta encerrada e não pode ser recontabilizada! ");
                            return false;
                        } else {
                            if (!Util.confirmado("A abertura não esta encerrada e não pode ser recontabilizada! Deseja continuar?")) {
                                return false;
                            }
                        }
                    } else {
                        setStatus("Recontabilizando abertura do exercício...");
                        // The opening steps run in this order: ABE openings, bank balances, extra
                        // balances, restos a pagar, then the initial transfer forecast, revenue
                        // forecast and expense fixation.
                        recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando transferência de saldo de bancos...");
                        recontabilizarSaldoBanco(transacao, where, id_orgao, id_exercicio);
                    
                        // Extra-budget balances are carried only when Global.Orgao.uf is "RO".
                        if(Global.Orgao.uf.equals("RO")){
                            setStatus("Recontabilizando transferência de saldo extras...");
                            recontabilizarSaldoExtra(transacao, id_orgao, id_exercicio);
                        }
                        
                        setStatus("Recontabilizando transferência de restos a pagar...");
                        recontabilizarSaldoResto(transacao, where, id_orgao, id_exercicio);

                        setStatus("Recontabilizando Previsão de transferências Financeiras...");
                        // The true flag selects the initial pass, which reads the especie 'I' rows
                        // of the whole exercise.
                        recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando Previsão inicial da receita...");
                        recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);

                        setStatus("Recontabilizando fixação inicial da despesa...");
                        recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);
                    }
                }
                // Monthly steps, run for every month including January and for -1. They all
                // escriturate into the same transaction. A step that throws jumps to the catch
                // below and skips the remaining steps.
                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão da receita...");
                recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, false);

                setStatus("Recontabilizando receitas orçamentárias...");
                // REO and REP receive the same fragment and read the same launches; REP acts only
                // on the retention ones.
                recontabilizarREO(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas de retenções...");
                recontabilizarREP(transacao, where_pi, id_orgao, id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);

                setStatus("Recontabilizando reserva dotação...");
                recontabilizarRDO(transacao, where_rdo, id_orgao, id_exercicio);

                setStatus("Recontabilizando empenhos orçamentários...");
                // Budget commitments use where_pgr, because their alias is A and the month comes
                // from A.DATA.
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                // where_ree is passed as a second filter. It is used for the query of budget-ficha
                // retentions that have no origin commitment.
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
                recontabilizarQCO(transacao, where_qco, id_orgao,id_exercicio, mes);
                
                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
                
                setStatus("Recontabilizando baixa de pré empenho...");
                recontabilizarEPA(transacao, where_pre, id_orgao, id_exercicio);
                
                // In silent mode, "Parado" goes only to the report; interactive runs show it, and
                // the next line then clears the status.
                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }
                setStatus("");
                setProgress(0);
            }

            // January also transfers disponibilidades from the ABE journal rows. This runs even
            // when the user chose to continue without the opening steps.
            if (mes == 1) {
                setStatus("Transferindo disponibilidade de recursos...");
                recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // December closes the restos from the ATR journal rows.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            if (mes == 13) {
                setStatus("Recontabilizando encerramento...");
                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
                // recontabilizarEncerramento commits the transaction itself after escriturating
                // both closing months.
                recontabilizarEncerramento(transacao);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(false);
                }

            }
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
            // Interactive runs end the transaction here: rollback if any row failed or the run was
            // cancelled, commit otherwise. Silent runs leave that decision to the caller, who
            // receives !erros.
            if (!silencioso) {
                showIfHided();
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }
            return !erros;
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
            // Always leaves the bar determinate; a silent run also disposes the sink.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
    }

	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE VALOR > 0 AND " + where;
		try {
			// Escriturates additional credits (CRE) with a positive value. Each credit is matched
			// to its decree on decree, law, exercise, órgão, credit type and additional-credit
			// kind, and to its ficha for the resource.
			String sql = "SELECT COUNT(*) FROM CONTABIL_CREDITO A\n" + "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO "
						+ "AND A.ID_LEI = E.ID_LEI AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();

			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
						+ "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO "
						+ "AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n"
						+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" + where;
			qry = transacao.createEddyStatement().executeQuery(sql);

			// Cancellation is checked at the top of each iteration, which has the same effect as
			// the loop conditions used elsewhere.
			while (qry.next()) {

				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_lancto = qry.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;

				lancto.tipo_evento = "CRE";
				lancto.evento = "CRE";

				lancto.valor = qry.getDouble("VALOR");
				// The credit type and the additional-credit kind travel in id_ocorrencia and
				// id_credito.
				lancto.id_ocorrencia = qry.getInt("ID_TIPOCRED");
				lancto.id_credito = qry.getInt("CREDITO_ADICIONAL");

				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// recurso = dois primeiros digitos da aplicacao completados com zeros
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				lancto.id_credito_id = lancto.id_lancto;

				try {
					Contabilizacao2013.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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
	 * Escriturates financial-transfer forecasts through processarTransferencia2013. The initial
	 * pass takes every especie 'I' row of the exercise. The monthly pass takes the month's 'A' and
	 * 'E' rows, and its 'I' rows from February on. The count covers the whole exercise and only
	 * sizes the bar.
	 */
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_TRANSFERE P " + where_;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			// January's monthly pass leaves out 'I' rows; the initial pass, run only in January,
			// reads them for every month.
			if (!inicial) {
				if (mes == 1) {
					where_ += " and p.ESPECIE in ('A','E') and P.MES = " + mes;
				} else {
					where_ += " and p.ESPECIE in ('I', 'A','E') and P.MES = " + mes;
				}
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n" + where_;

			} else {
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

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				// A null especie counts as 'I'.
				char tipo = (qry.getString(1) == null ? 'I' : qry.getString(1).charAt(0));
				lancto.valor = qry.getDouble(2);
				// The month is not zero-padded here, so MES 3 gives "01/3/" followed by the
				// exercise.
				lancto.data = "01/" + qry.getInt(3) + "/" + id_exercicio;

				lancto.dt_previsao = Util.parseBrStrToDate("01/" + qry.getInt("MES_REFERENCIA") + "/" + id_exercicio);

				// Additions and exclusions of the PTC and PTR kinds get their own event codes; for
				// example, PTC with 'A' becomes PCA and PTR with 'E' becomes PRE. Any other row
				// uses its TIPO_TRANSFERE as the code.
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
					Contabilizacao2013.processarTransferencia2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
					// A failed row sets erros and skips its progress step.
					continue;
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Escriturates the expense budget through processarPrevisaoDespesa2013. The initial pass takes
	 * each ficha's VL_ORCADA as an 'I' row dated "01/01/". The monthly pass takes the month's
	 * CONTABIL_PREVISAO_DESPESA rows other than 'I', each dated by its own DATA. 'I' rows
	 * escriturate as FOD and all others as PAD.
	 */
	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			String sql = "select count(*) from CONTABIL_PREVISAO_DESPESA P " + where_;

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			if (!inicial) {
				where_ += " AND P.MES = " + mes + " and P.ESPECIE <> 'I'";

				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM CONTABIL_PREVISAO_DESPESA P\n"
							+ "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"
							+ where_;

			} else {
				// no orcamento inicial os valores vem direto das fichas de despesa
				where_ = "where f.VL_ORCADA <> 0 and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND f.ID_EXERCICIO = " + id_exercicio;
				// The initial select shapes fichas like forecast rows: especie 'I', month '1',
				// forecast id '0', and VL_ORCADA in the value column.
				sql = "SELECT 'I' as ESPECIE, f.VL_ORCADA, '1' as MES, 'I', '0' as ID_PREVISAO,F.ID_FICHA, F.ID_APLICACAO, null as DATA, F.ID_EXERCICIO FROM CONTABIL_FICHA_DESPESA F\n"
							+ where_;
			}
			System.out.println(sql);
			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				char tipo = qry.getString(1).charAt(0);

				lancto.valor = qry.getDouble(2);
				Date dt = qry.getDate("DATA");
				if (inicial) {
					lancto.data = "01/01/" + id_exercicio;
				} else {
					// A monthly row without a date is logged when exibirErro is set, sets erros,
					// and is skipped.
					if (dt == null) {
						if (exibirErro) {
							addLogItem("Fixação da despesa", "Id.: " + qry.getInt(5) + " Lançamento da fixação da despesa sem data!", TipoItemLog.Critico);
						}
						erros = true;
						continue;
					}
					lancto.data = Util.parseSqlToBrDate(dt);
				}

				lancto.tipo_evento = (qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD");
				lancto.evento = (qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD");

				lancto.id_lancto = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_ficha = qry.getInt(6);
				// The exercise comes from the ficha. With the monthly pass's left join, a missing
				// ficha gives 0.
				lancto.id_exercicio_ficha = qry.getInt(9);
				lancto.id_exercicio = qry.getInt(9);
				lancto.previsao_especie = qry.getString(1).trim();

				try {
					Contabilizacao2013.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Fixação da despesa", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}

					erros = true;
					continue;
				}
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;

		try {
			// Escriturates revenue forecasts through processarPrevisaoReceita2013, climbing the
			// revenue tree from the ficha to the grandparent rubrica. Every query leaves out
			// rubricas starting with "92". Because a comparison with NULL is not true, that same
			// test also leaves out rows with no rubrica.
			String sql = "select count(*) from CONTABIL_PREVISAO_RECEITA P left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = "
						+ "P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\nleft join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
						+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\nleft join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n"
						+ where_ + "\nand substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.MES = " + mes;

			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null) {
				progressoInterface.setMaximum(qry.getInt(1));
			}
			qry.getStatement().close();

			if (!inicial) {
				// One órgão name in one exercise uses its own especie filter. Otherwise January
				// takes 'A' and 'E', and later months also take 'I'.
				if (Global.Orgao.nome.equals("MUNICÍPIO DE FRANCA") && Global.exercicio == 2013) {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and ((P.ESPECIE in ('I','E') and p.CREDITO_ADICIONAL = 9999) or P.ESPECIE  = 'A') and p.MES = " + mes;
				} else if (mes == 1) {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
				} else {
					where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('I', 'A','E') and p.MES = " + mes;
				}
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA FROM CONTABIL_PREVISAO_RECEITA P\n"
							+ "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n"
							+ "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
							+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
							+ "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;

			} else {
				where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao)
							+ " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;

				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA " + " FROM CONTABIL_PREVISAO_RECEITA P\n"
							+ "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n"
							+ "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n"
							+ "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n"
							+ "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
			}

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next()) {
				if (cancelado) {
					break;
				}

				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				String tipo = qry.getString(1);

				lancto.id_receita = qry.getString("ID_RECEITA");

				lancto.id_aplicacao = qry.getString(7);
				double valor_restituicao = 0;
				// The month is zero-padded here, so MES 3 gives "01/03/" followed by the exercise.
				lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;

				// 'I' and 'E' rows use TIPO_PREVISAO as the event code; 'A' rows use PAR.
				if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
					lancto.tipo_evento = qry.getString(4);
					lancto.evento = qry.getString(4);
				} else if (qry.getString(1).charAt(0) == 'A') {
					lancto.tipo_evento = "PAR";
					lancto.evento = "PAR";
				}

				lancto.valor = (qry.getDouble(2) - valor_restituicao);

				lancto.id_lancto = qry.getInt(5);
				lancto.id_ficha = qry.getInt(6);
				lancto.previsao_especie = qry.getString(1).trim();

				lancto.id_rubrica = qry.getString("ID_RUBRICA");
				lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);

				// The rubrica prefix overrides the event chosen above: 95 or 97 gives PRR, 91
				// gives RRP and 92 gives PRS.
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
					Contabilizacao2013.processarPrevisaoReceita2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
			double valor = (qry.getDouble(1) * -1);
			return valor;

		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

	private void recontabilizarRDO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where (a.OUTROS = 'N' or a.OUTROS is null) and " + where;
		
        try {
        	// Escriturates dotation reservations (RDO) that are not flagged OUTROS; a null OUTROS
        	// counts as not flagged.
        	String sql = "select count(*) from CONTABIL_RESERVA a \n" +
        			"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DATA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO \n" +
            		"from CONTABIL_RESERVA a\n" +
            		"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The absolute value is used, so -75.00 is escriturated as 75.00.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Example: aplicação "0110000" gives resource "01000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");
                try {
                    Contabilizacao2013.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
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

	private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
		
        try {
        	// Escriturates budget commitments of types EMO and EOA through escriturarEmpenho.
        	// DISTINCT collapses the repeats that the left join to CONTABIL_RESERVA by process can
        	// produce.
        	String sql = "select count(*) from CONTABIL_EMPENHO A " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();
            
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.ID_PROCESSO \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
            		"left join CONTABIL_RESERVA r ON r.ID_PROCESSO = a.ID_PROCESSO" + where;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The value is made positive; EMO and EOA are told apart by tipo_evento.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A null or empty REFORCO or ADIANTAMENTO defaults to "N".
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("ID_PROCESSO");
                try {
                    Contabilizacao2013.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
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
    
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = " WHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
		
        try {
        	// Escriturates extra commitments that have retentions, using two queries. The first,
        	// filtered by retention date, escriturates every retention through escriturarRetencao.
        	// The second, filtered by commitment date through where_, takes retentions on a budget
        	// ficha ('O') with no origin commitment and escriturates them through
        	// escriturarRetencaoOrcamentaria.
        	String sql = "select count(*) \n" +
        			"from CONTABIL_EMPENHO a\n" +
        			"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
        			"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
        			"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            
            sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
            		"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
            		"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                // A provisional value; the branch below replaces it in both cases.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                

                if(qry.getInt("ID_REGEMPENHO") == 3691054) {
                	System.out.println("");
                }                
                
                
                // com empenho de origem, a ficha, o fornecedor e o recurso vêm da dotação orçamentária de origem
                if(qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                	
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                	lancto.id_origem = "S";
                	int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                	lancto.id_ficha = out[0];
                	lancto.id_exercicio_ficha = out[1];
                	lancto.id_fornecedor = out[2];
                	String rec[] = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // A missing origin resource is logged and sets erros, but the row is still
                    // escriturated with the extra ficha's resource.
                    if (rec != null && rec[1] != null) {
                        lancto.id_recurso = rec[1].substring(0, 2) + "000000";
                        lancto.id_aplicacao = rec[1];
                    } else {
                        if (exibirErro) {
                            addLogItem("Empenho Extra", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                }
                else{
                	lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                	lancto.id_exercicio_ficha = lancto.id_exercicio;
                	lancto.id_ficha = qry.getInt("ID_EXTRA");
                	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                
                // A retention without a date is logged but still escriturated.
                if(lancto.data == null){
                	addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);                	
                }
                
                // A budget-ficha retention without a commitment is logged and still escriturated.
                if(lancto.id_regempenho == 0 && qry.getString("TIPO_FICHA").equals("O")){
                	addLogItem("Empenho Extra", "Lançamento extra não tem empenho de origem para identificar a dotacao utilizada", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);                		
                }
                
                try {
                    // escriturarRetencao receives 0, the extra ficha's plan record and the month
                    // taken from the retention date.
                    Contabilizacao2013.escriturarRetencao(transacao, lancto, 0, lancto.id_regplano, lancto.mes , Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
                		e.printStackTrace();
                		addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                	}
                    erros = true;
                }

            }
            
            where = " WHERE a.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') \n"+
                     "and r.tipo_ficha = 'O' and a.id_origem_extra is null\n" +
                     "and " + where_;
            
            //query para pegar as retenções de extra com ficha orçamentária e sem empenho de origem
            sql = "select distinct a.ID_REGEMPENHO, a.TIPO_DESPESA, a.ID_EXTRA, a.DATA, a.VALOR, a.REFORCO, fh.ID_RECURSO, a.ID_FORNECEDOR, a.ADIANTAMENTO, a.ID_CONVENIO, a.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, r.TIPO_FICHA \n" +
            		"from CONTABIL_EMPENHO a\n" +
            		"inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
            		"inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
            		"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " + where;
            
            // Second query: budget-ficha retentions with no origin commitment, matched on the
            // commitment's own DATA.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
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
                    Contabilizacao2013.escriturarRetencaoOrcamentaria(transacao, lancto, lancto.id_regplano, lancto.mes , Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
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
	
	private void recontabilizarEPA(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE a.VALOR <> a.VL_ADJUDICA AND " + where;
		
        try {
        	// Writes off the part of a reservation that was not adjudicated. Rows whose
        	// VL_ADJUDICA differs from VALOR are escriturated as RDO through
        	// escriturarBaixaPreEmpenho, dated by DT_ADJUDICA.
        	String sql = "select count(*) \n" +
        			"from CONTABIL_RESERVA a\n" +
        			"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "select a.ID_RESERVA, a.ID_FICHA, a.ID_EXERCICIO, a.DT_ADJUDICA, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, a.ID_PROCESSO, a.VL_ADJUDICA \n" +
            		"from CONTABIL_RESERVA a\n" +
            		"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO" + where;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
            	Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // baixa a diferença entre o valor adjudicado e o valor reservado
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                // Example: reserved 1,000.00 and adjudicated 800.00 give -200.00.
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("ID_PROCESSO");
                try {
                    Contabilizacao2013.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (progressoInterface != null)
                        setProgress(progressoInterface.getValue() + 1);

                } catch (Exception e) {
                	if(exibirErro) {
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

    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;

        try {
            // Escriturates education transfers (TRE). Each decendial row is joined to its bank
            // transfer and to its revenue ficha. The date is the bank transfer's, dt_previsao is
            // the decendial row's DT_LANCTO, and both bank accounts are mapped to plan records of
            // the exercise.
            String sql = "select count(*) \nfrom CONTABIL_TRANSF_DESCENDIAL a\ninner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE " + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n" +
                    "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA \n" +
                    "from CONTABIL_TRANSF_DESCENDIAL a\n" +
                    "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n" +
                    "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n" +
                    "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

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
                // The account órgão is the transfer's origin órgão.
                lancto.id_orgao_conta = qry.getString("ID_ORIGEM");

                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");

                // -1 marks an account with no plan record in the exercise.
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);

                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

                try {
                    Contabilizacao2013.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());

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

    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;

        try {
            // Escriturates pre-liquidations of budget and restos commitments through
            // escriturarPreLiquidacao.
            String sql = "select count(*) from CONTABIL_PRELIQUIDACAO A\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            sql =
                    "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                            "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO\n" +
                            "from CONTABIL_PRELIQUIDACAO A\n" +
                            "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                            "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n" +
                            where;
            qry.getStatement().close();

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                // A positive value gets ELO for a commitment of Global.exercicio and ELR for an
                // older one. A non-positive value keeps that evento but takes type ELA; for
                // example, -30.00 on an older commitment gives type ELA, evento ELR.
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

                // Retentions are summed by the pre-liquidation id.
                lancto.vl_retencao = this.getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_despesa = qry.getString("ID_SUBELEMENTO");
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
                // Example: "0110000" gives "01" + "0000000" = "010000000".
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2013.escriturarPreLiquidacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Pré Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (this.progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            // Escriturates liquidations of budget commitments (EMO, EOA, SEO, SOA) through
            // escriturarLiquidacao.
            String sql = "select count(*) from CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            sql =
                    "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" +
                            "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO\n" +
                            "FROM CONTABIL_LIQUIDACAO A\n" +
                            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                            where;
            qry.getStatement().close();

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                // Empenhos pre-liquidados geram PLO/PLA em vez de LEO/LOA
                if (estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio)) {
                    // ANULACAO 'S' or 'A' selects the annulment type (PLA or LOA).
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                    }
                    lancto.evento = "PLO";
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LOA";
                    } else {
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");

                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);

                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);

                // Retentions are summed by liquidation id.
                lancto.vl_retencao = this.getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_despesa = qry.getString("ID_SUBELEMENTO");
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

                try {
                    // The fourth argument is false only when Global.Orgao.uf is "RO".
                    Contabilizacao2013.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }

                if (this.progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

        try {
            // Escriturates payments of budget commitments through escriturarPagamento, using the
            // ficha's exercise as the ficha exercise.
            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            qry.next();

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }

            qry.getStatement().close();

            sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO\n" +
                    "FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                    where;

            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                // ANULACAO 'S' or 'A' gives type POA, otherwise PGO; the evento is PGO in both
                // cases.
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                } else {
                    lancto.tipo_evento = "PGO";
                }

                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");

                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");

                // The payment's own VL_RETENCAO is used, not a sum from CONTABIL_RETENCAO.
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");

                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
                lancto.evento = "PGO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                // convenio carries the TIPO_FORNECEDOR of the commitment's convênio.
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
                // A payment without ID_RECURSO makes substring throw outside the per-row try,
                // which ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                if (lancto.adiantamento == null) {
                    lancto.adiantamento = "N";
                }

                try {
                    Contabilizacao2013.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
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

    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

        try {
            // Escriturates payments of extra fichas ('E') in date order. The origin commitment
            // comes from the record itself or, failing that, from the NUMERO 0 EME record of the
            // same commitment. With an origin, the ficha and resource come from the origin's
            // budget ficha and the evento is PGE. Without one, the extra ficha is used and the
            // evento is PEE.
            String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + where;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n"
                    + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n"
                    + "                from CONTABIL_EMPENHO ee \n"
                    + "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n"
                    + "                and ee.ID_EMPENHO = e.ID_EMPENHO \n"
                    + "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n"
                    + "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, FH.ID_CONTRATO, FH.ID_REGPLANO FROM CONTABIL_PAGAMENTO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + where + " ORDER BY A.DATA";
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                // ANULACAO 'S' or 'A' gives type PEA, otherwise PGE.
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
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.documento = qry.getString("DOCUMENTO");
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // id_rubrica holds the plan code of the extra ficha's plan record.
                lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
                lancto.id_origem = "N";
                // id_plano_origem carries the paid commitment record, and id_origem stays "N"
                // unless an origin is found below.
                lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");
                // The payment's own resource wins over the extra ficha's.
                if (qry.getString("RECURSO_PAGTO") != null) {
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                }
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.evento = "PGE";
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // This overrides the resource chosen from RECURSO_PAGTO or ID_RECURSO. When
                    // the origin has no slot, the row is flagged as an error and keeps that resource.
                    if (rec != null && rec[1] != null) {
                        lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
                        lancto.id_aplicacao = rec[1];
                    } else {
                        if (exibirErro) {
                            addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                try {
                    Contabilizacao2013.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {

            // Escriturates liquidations made this exercise on restos commitments from earlier
            // exercises (EMR, SER, SRA). Pre-liquidated commitments take PLR, or PRA for
            // annulments. The others take LRP or LRA, with evento LRP when estaProcessado says
            // processed and LRN otherwise.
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

            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                // Pre-liquidation is checked against the commitment's own exercise, ANO.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"))) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRA";
                    } else {
                        lancto.tipo_evento = "LRP";
                    }
                    // estaProcessado issues several queries for each row.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }

                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PRA";
                    } else {
                        lancto.tipo_evento = "PLR";
                    }
                    lancto.evento = "PLR";
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1));
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_exercicio = id_exercicio;
                lancto.id_despesa = qry.getString("ID_SUBELEMENTO");
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // aplicacao_liquidacao takes the sub-element's counter-entry plan record.
                lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2013.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());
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

    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            // Escriturates bank transfers in which the órgão is origin or destination, through
            // escriturarTransferencia.
            String sql = "SELECT COUNT(*) FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + where;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();

            // ID_RECURSO_ORIGEM is read from CD, the account joined on ID_CONTA_DESTINO and
            // ID_DESTINO. DUODECIMO defaults to 'NORMAL'.
            sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n"
                    + where;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For the partner constant tested here, ID_TIPO is mapped through
                // tipoTransferencia; any other partner uses the stored code directly.
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                // -1 marks an account with no plan record in the exercise.
                lancto.id_plano_destino = getId_ContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino, id_exercicio);
                lancto.id_plano_origem = getId_ContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem, id_exercicio);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // An account without a resource makes substring throw outside the per-row try,
                // which ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                // The duodécimo, descendial-deposit and resource-transfer flags travel in
                // incorporar, consorcio and reforco; a null TRANSF_RECURSO becomes "N".
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";

                try {
                    Contabilizacao2013.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // Converte o tipo de transferência gravado no banco no código de evento contábil
    private String tipoTransferencia(String tipo) {
        // 0 and 9 give "1", 1 and 8 give "2", 2 and 3 give "3", and 4 to 7 keep their own digit;
        // "8", for example, returns "2". Any other number throws, and a non-numeric tipo throws
        // NumberFormatException. In recontabilizarTRB either failure ends the step.
        String evento;
        switch (Integer.parseInt(tipo)) {
            case 4:
                evento = "4";
                break;
            case 2:
            case 3:
                evento = "3";
                break;
            case 5:
                evento = "5";
                break;
            case 1:
            case 8:
                evento = "2";
                break;
            case 7:
                evento = "7";
                break;
            case 0:
            case 9:
                evento = "1";
                break;
            case 6:
                evento = "6";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }

        return evento;
    }

    private void recontabilizarEncerramento(EddyConnection transacao) throws SQLException {
        // Month 13 is escriturated before month 14. The commit that follows covers everything done
        // in the transaction so far, including the deletes in recontabilizar, and it runs in
        // silent mode too.
        ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        transacao.commit();
    }



	private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

		try {
			// Escriturates payments of restos commitments (EMR, SER, SRA). For each payment it
			// reads the commitment's liquidations; the first one supplies the counter-entry plan
			// record, the liquidation date and the plan code. The evento is PGR when
			// estaProcessado says processed and PRN otherwise.
			String sql = "SELECT COUNT(*) FROM CONTABIL_PAGAMENTO A\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
				+ where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n"
				+ "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO, E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO\n"
				+ "FROM CONTABIL_PAGAMENTO A\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
				+ "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n"
				+ where;

			qry = transacao.createEddyStatement().executeQuery(sql);
			while (qry.next() && !cancelado) {
				Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

				// Liquidations are read in id order, so the earliest recorded liquidation supplies
				// the details.
				String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
					+ "\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
					+ "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
					+ "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";

				ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

				// ANULACAO 'S' or 'A' gives type PRA, otherwise PGR.
				if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A"))
					lancto.tipo_evento = "PRA";
				else
					lancto.tipo_evento = "PGR";

				lancto.valor = qry.getDouble("VALOR");
				lancto.id_lancto = qry.getInt("ID_PAGTO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
				lancto.id_orgao = id_orgao;
				boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getInt("NUMERO"));
				
				if ( processado )
					lancto.evento = "PGR";
				else
					lancto.evento = "PRN";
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
				
				// Only the first liquidation is read. A commitment without liquidations is printed
				// to the console and escriturated without those fields.
				if ( qry_l.next() ){
					lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
					lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
					lancto.id_rubrica = qry_l.getString("ID_PLANO");
				} else 
					System.out.println("EMPENHO N\u00c3O LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
				qry_l.getStatement().close();

				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				/*
				 * Escrituras
				 */
				try {
					Contabilizacao2013.escriturarPagamento(transacao, lancto,false,Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro)
						addLogItem("Pagamento de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					erros = true;

					e.printStackTrace();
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

	private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE " + where;
		try {
			// Escriturates patrimonial variations (VAR). Most fields are coalesced from the EMR
			// commitment of an earlier exercise (E), then the EMO commitment (EO), then the
			// variation itself; the supplier can also come from the extra ficha.
			String sql = "SELECT COUNT(*) FROM CONTABIL_VARIACAO A\n" + where;
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			qry.next();
			if (progressoInterface != null)
				progressoInterface.setMaximum(qry.getInt(1));
			qry.getStatement().close();

			setProgress(0);

			sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, A.ID_REGPLANO, coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR) as ID_FORNECEDOR, A.ID_RECEITA, coalesce(E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, coalesce(FD.ID_RECURSO, FDO.ID_RECURSO) AS ID_RECURSO, A.ID_RECURSO AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, de.ID_DESPESA \n"
				+ "FROM CONTABIL_VARIACAO A\n"
				+ "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio
				+ "\nLEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n"
				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n"
				+ "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n"
				+ "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n" +
				"LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA"
				+ where;

			qry = transacao.createEddyStatement().executeQuery(sql);

			while (qry.next() && !cancelado) {
				// The whole row, including the field reads, sits inside the per-row try, so any
				// failure only sets erros and moves on.
				try {
					Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

					lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
					lancto.id_exercicio = id_exercicio;
					lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
					lancto.id_ficha_variacao = qry.getInt("ID_FICHA_VARIACAO");
					lancto.id_ficha = qry.getInt("ID_FICHA");
					lancto.id_lancto = qry.getInt("ID_VARIACAO");
					lancto.id_orgao = id_orgao;

					lancto.tipo_evento = "VAR";
					lancto.evento = "VAR";

					if (qry.getString("ID_CONVENIO") != null && qry.getString("ID_CONVENIO").equals("00082011"))
						System.out.println("");

					// The value is made positive, so -40.00 becomes 40.00.
					lancto.valor = qry.getDouble("VALOR") > 0 ? qry.getDouble("VALOR") : qry.getDouble("VALOR") * -1;
					lancto.id_regplano = qry.getInt("ID_REGPLANO");
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_receita = qry.getString("ID_RECEITA");
					lancto.id_convenio = qry.getString("ID_CONVENIO");
					lancto.id_contrato = qry.getString("ID_CONTRATO");
					lancto.id_conta = qry.getInt("ID_CONTA");
					lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
					// Only the first eight characters of the expense code are kept.
					if ( qry.getString("ID_DESPESA") != null)
						lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
			
					// A revenue sets aplicacao_liquidacao to its level-6 plan record; a positive
					// ID_REGPLANO on the variation overrides it below.
					if (lancto.id_receita != null)
						lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);

					// The variation's own resource wins; its resource code is its first two
					// characters followed by seven zeros.
					if (qry.getString("ID_APLICA_VAR") != null) {
						lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
						lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
					} else {
						lancto.id_aplicacao = qry.getString("ID_APLICACAO");
						lancto.id_recurso = qry.getString("ID_RECURSO");
					}

					if (qry.getInt("ID_REGPLANO") > 0)
						lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

					// Without a joined commitment record, a variation with a commitment number
					// looks up the NUMERO 0 EMO record. That lookup also replaces ficha, ficha
					// exercise and supplier, and fills them with zeros when nothing matches.
					if (qry.getObject("ID_REGEMPENHO") != null)
						lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					else if (qry.getInt("ID_EMPENHO") > 0) {
						int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMO");
						lancto.id_regempenho = out[0];
						lancto.id_exercicio_ficha = out[1];
						lancto.id_ficha = out[2];
						lancto.id_fornecedor = out[3];
					}
					Contabilizacao2013.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Varia\u00e7\u00e3o Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
		int out = 0;

		// Returns the plan record of the level-6 revenue with this code in Global.exercicio. With
		// no such revenue the read on an empty result fails, and recontabilizarVAR counts that row
		// as failed.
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
	
	@Override
	public void setRetornoAgendador(StringBuilder retorno){
		// Must be set before a silent run, because recontabilizar appends to the report in silent
		// mode without a null check.
		retornoAgendador = retorno;
	}
	@Override
	public StringBuilder getRetornoAgendador(){
		return retornoAgendador;
	}

	/**
	 * Only the revenue forecasts (rows with a forecast kind and a revenue) of the run's órgão and of
	 * month mes are processed.
	 */
	public void deletePrevisaoReceita(EddyConnection c,int exercicio,int mes){
		// For each distinct journal row of the exercise, the run's órgão and the month that
		// carries a forecast kind and a revenue, it finds the journal ids that match on date,
		// history, account, exercise, launch, órgão, month, type and value. Each of those ids is
		// deleted. Errors are shown through Util.erro rather than thrown.
		ResultSet rs =null;
		try {

			String sql = "" +
			"select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"+
			"d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"+
			"d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"+
			"d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n" +
			"from CONTABIL_DIARIO d\n" +
			"where D.ID_EXERCICIO = " + exercicio + "\n" +
			"and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
			
			// The órgão and month are bound as parameters; the exercise is concatenated into the
			// text.
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, id_orgao);
			ps.setInt(2, mes);
			rs = ps.executeQuery();
			ResultSet rs2;
			EddyStatement stmt;
			while (rs.next()) {
				// localiza os lançamentos do diário iguais ao registro atual e os exclui um a um
				sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
				"WHERE d.DATA = " + ((rs.getDate(1)!=null)?Util.quotarStr(rs.getDate(1)):"null")+"\n"+
				"and d.HISTORICO = " + ((rs.getString(4)!=null)?Util.quotarStr(rs.getString(4)):"null")+"\n"+			
				"and d.ID_CONTA = " + rs.getInt(6)+"\n"+
				"and d.ID_EXERCICIO = " + rs.getInt(15)+"\n"+
				"and d.ID_LANCTO = " + rs.getInt(19)+"\n"+
				"and d.ID_ORGAO = " + ((rs.getString(20)!=null)?Util.quotarStr(rs.getString(20)):"null")+"\n"+
				"and d.MES = " +rs.getInt(26)+"\n"+
				"and d.TIPO = "+((rs.getString(28)!=null)?Util.quotarStr(rs.getString(28)):"null") +"\n"+
				"and d.VALOR = "+rs.getDouble(29);
				// Each matching id is deleted with its own statement.
				rs2 = c.createEddyStatement().executeQuery(sql);
				stmt = c.createEddyStatement();
				while (rs2.next()) {
	
					sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
					
					stmt = c.createEddyStatement();
					stmt.executeUpdate(sql);
					
					stmt.close();
					
				}
				
			}


			
		} catch (SQLException e) {
			Util.erro("Falha ao Deletar Previsao", e);
		}finally{
			try {
				rs.getStatement().close();
				// The commit runs on both the normal path and the error path.
				c.commit();
			} catch (SQLException e) {
				Util.erro("Falha ao Deletar Previsao", e);
			}
		}
	}
	
	@Override
	public void atualizaGAcessoAgendador(Acesso acesso){
		// Global.gAcesso is set only while it is still null. Every escrituration call reads
		// Global.gAcesso.getSgbd(), so a scheduler without a session calls this before
		// recontabilizar.
		if(Global.gAcesso==null){
			Global.gAcesso=acesso;
		}
	}
}
