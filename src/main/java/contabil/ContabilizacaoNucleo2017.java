/*
 * Rebuilds the accounting journal (CONTABIL_DIARIO) and ledger (CONTABIL_RAZAO) of one órgão and
 * exercise, for one month, for the whole exercise (mes -1) or for the closing months 13 and 14.
 * The public recontabilizar first checks that the month may be redone. It then deletes the month's
 * earlier postings inside one transaction and calls the private recontabilizarXXX routines in a
 * fixed order. Each routine queries source documents, fills one
 * Contabilizacao2017.LanctoEscriturar per row and passes it to a Contabilizacao2017 posting
 * method. Failures set the shared erros flag, which later selects commit or rollback. Small get*
 * helpers run lookups in the same transaction, and progress and log text go to an optional
 * ProgressoInterface and scheduler buffer.
 */
package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import comum.Funcao;
import java.util.Date;
import java.util.List;
import java.awt.HeadlessException;
import componente.Parceiro;
import java.sql.Statement;
import comum.EspecieRotina;
import comum.OperacaoRotina;
import componente.Acesso;

/**
 * One instance serves one órgão and exercise. The constructor fixes the exercise, the órgão and
 * the exibirErro, cancelado and silencioso flags, while each recontabilizar call resets erros, so
 * the same instance can be run again for other months of that órgão and exercise.
 */
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    /**
     * Exercise year of the run. It is concatenated into most WHERE clauses and used as the year of
     * built dates, such as 01/01/<year> for opening entries and 31/12/<year> for the restos
     * closing.
     */
    private int id_exercicio;

    /**
     * Órgão code of the run, passed through Util.quotarStr before it goes into SQL. Several
     * helpers read Global.Orgao.id instead of this field, so both must name the same órgão for
     * their lookups to agree with the routines that call them.
     */
    private String id_orgao;
    /**
     * When true, a posting failure is written to the log as a Critico item carrying the exception
     * message. In most routines erros is set whether or not the failure is logged.
     */
    private boolean exibirErro;
    /**
     * Every row loop tests this flag before reading the next row, and recontabilizar rolls back
     * when it is true. It is private and assigned only in the constructor, so an instance built
     * with true skips all rows and ends with a rollback.
     */
    private boolean cancelado;
    /**
     * Scheduler mode. No dialogs are shown and the start message and stop reasons go to
     * retornoAgendador. recontabilizar neither commits nor rolls back at the end, and its finally
     * block disposes the progress interface.
     */
    private boolean silencioso;
    /**
     * Failure flag of the current run. It is reset to false near the start of recontabilizar and
     * set by any routine whose row fails to post. At the end it is read to choose rollback and to
     * build the boolean result.
     */
    private boolean erros;

    /**
     * Callback surface for a progress window or a scheduler. Every use in this class is guarded by
     * a null check, so the interface is optional. Each routine calls setProgress(0), sizes the bar
     * with setMaximum to its row count, and then advances it with getValue() + 1 per handled row.
     */
    public interface ProgressoInterface {
        void setMaximum(int maximum);
        int getValue();
        void setIndeterminate(boolean b);
        void addLogItem(String acao, String log, TipoItemLog tipoLog);
        void addLogItem(Object objeto, String acao, String log, TipoItemLog tipoLog);
        void setAndamento(String andamento);
        void showIfHided();
        void dispose();
        void setProgress(int i);
    }

    /**
     * Optional progress receiver. When it is null the run is headless: log items, progress calls
     * and the status part that goes to the interface are dropped.
     */
    private ProgressoInterface progressoInterface;

    private String id_recurso;
    /**
     * Scheduler output buffer, null until setRetornoAgendador is called. Status lines and
     * four-argument log items are appended after a "\n<br>" separator. In silent mode
     * recontabilizar appends to it without a null check, so a silent run needs it set beforehand.
     */
    private StringBuilder retornoAgendador;

    /**
     * Only stores its arguments. No database work happens until recontabilizar is called.
     */
    public ContabilizacaoNucleo2017(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    /**
     * Three-argument log. It forwards to the progress interface only and, unlike the four-argument
     * overload, writes nothing to retornoAgendador.
     */
    private void addLogItem(String origem, String detalhes, TipoItemLog tipo) {
        if (progressoInterface != null)
            progressoInterface.addLogItem(origem, detalhes, tipo);
    }

    /**
     * Sets the bar position. Routines call it with 0 before a pass and with getValue() + 1 after
     * each handled row.
     */
    private void setProgress(int progresso) {
        if (progressoInterface != null)
            progressoInterface.setProgress(progresso);
    }

    /**
     * Four-argument log used by most routines. Its text reaches retornoAgendador only when a
     * progress interface is also present, because both writes sit inside the same null check. With
     * a null interface the item is dropped entirely.
     */
    private void addLogItem(Object source, String message, String descricao, TipoItemLog tipo) {
        if (progressoInterface != null) {
            if (retornoAgendador != null) {
                retornoAgendador.append("\n<br>");
                retornoAgendador.append(message);
                retornoAgendador.append(" - ");
                retornoAgendador.append(descricao);
            }
            progressoInterface.addLogItem(source, message, descricao, tipo);
        }
    }

    /**
     * Writes the status to retornoAgendador and to the progress interface independently, so a
     * headless scheduled run still collects its status lines in the buffer.
     */
    private void setStatus(String status) {
        if (retornoAgendador != null) {
            retornoAgendador.append("\n<br>");
            retornoAgendador.append(status);
        }
        if (progressoInterface != null)
            progressoInterface.setAndamento(status);
    }

    /**
     * Brings the progress window back into view. recontabilizar calls it before committing,
     * rolling back or showing an error in interactive mode.
     */
    private void showIfHided() {
        if (progressoInterface != null)
            progressoInterface.showIfHided();
    }

    /**
     * Closes the progress interface. recontabilizar calls it only for silent runs, from its
     * finally block.
     */
    private void dispose() {
        if (progressoInterface != null)
            progressoInterface.dispose();
    }

    /**
     * Reposts the exercise's opening balances (ABE) from CONTABIL_ABERTURA. It first clears month
     * 0 of the ledger and every ABE journal row. It then posts one entry dated 01/01 per abertura
     * row, taking the resource fields from the linked bank account, expense ficha, revenue,
     * convênio or the row itself. When an empenho is referenced, its ficha and supplier replace
     * the row's own.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // ID_PLANO codes already reported in this pass. Each failing account is logged once,
            // however many of its rows fail.
            ArrayList<String> contasErros = new ArrayList<>();
            // Deleting month 0 of CONTABIL_RAZAO and type ABE of CONTABIL_DIARIO before reposting
            // keeps a January rerun from stacking opening balances. Both deletes run inside the
            // caller's transaction and are undone if it rolls back.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);

            stmt.close();
            // Builds its own órgão and exercise filter on the abertura alias A and appends it to
            // the query.
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            // The inner join to CONTABIL_PLANO_CONTA drops abertura rows whose ID_REGPLANO has no
            // plan account. The conta and ficha joins are left joins, so their columns are null
            // when the row has no account or ficha. The ficha is matched on ID_EXERCICIO_FICHA,
            // which may be an earlier exercise.
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
                    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
                    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
                    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n"
                    + "FROM CONTABIL_ABERTURA A \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // Progress is zeroed and sized to this query's row count before the loop. Each row
            // adds one after its posting attempt.
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // Rows are read until the result set ends or the run is flagged as cancelled. A cancel
            // leaves the later rows unposted.
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Opening entries are always dated the first of January of the run's exercise,
                // whatever the abertura row's own dates. DATA_PAGTO only feeds dt_previsao.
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

                // The branches are tried in order: a positive ID_CONTA wins over a ficha, a ficha
                // over a revenue, and a revenue over a convênio. A row with none of them takes
                // ID_RECURSO and ID_APLICACAO straight from the abertura row.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The resource is the first two characters of the account's resource padded
                    // with four zeros, and the full value becomes the application. For example,
                    // RECURSO_CONTA 0110001 gives id_recurso 010000 and id_aplicacao 0110001. A
                    // null RECURSO_CONTA throws here, outside the per-row catch, and ends the
                    // pass.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");

                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The abertura's own ID_APLICACAO takes precedence. Only when it is null does
                    // the ficha's APLICACAO_FICHA supply both the two-character resource prefix
                    // and the application.
                    lancto.id_recurso = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO").substring(0, 2) + "0000" : qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO") : qry.getString("APLICACAO_FICHA");

                } else if (qry.getString("ID_RECEITA") != null) {
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");

                } else if (qry.getString("ID_CONVENIO") != null) {
                    // A convênio-only row gets just its convênio id. Resource and application stay
                    // null for the posting routine.
                    lancto.id_convenio = qry.getString("ID_CONVENIO");

                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                }

                // An empenho reference replaces the ficha, the ficha's exercise and the supplier
                // with the base empenho's values from getId_regempenho; when no empenho is found
                // these fields become 0. The resource pair is then replaced from the empenho's
                // ficha through getRecurso.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];

                    // getRecurso yields a null pair when the ordinary (EMO) empenho has no ficha
                    // row. For years after the limit tested below, that null resource is posted as
                    // it is.
                    String rec[] = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];
                    if (lancto.id_aplicacao == null) {

                        // empenhos antigos podem estar cadastrados apenas como restos (EMR)
                        if (qry.getInt("ANO") <= 2003) {
                            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                            lancto.id_recurso = rec[0];
                            lancto.id_aplicacao = rec[1];
                        }
                    }
                }

                try {
                    // escrituracaoABE2017 posts the entry. Its exceptions are caught per row, so
                    // one bad account does not stop the pass.
                    Contabilizacao2017.escrituracaoABE2017(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Only plan accounts 632100000 and 531700000 get a second posting, a restos
                    // transfer, and only when the ficha belongs to the year before
                    // Global.exercicio. id_exercicio_ficha is set only by the ficha and empenho
                    // branches, so other rows keep 0 and never match.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("531700000")) {
                        int ano_anterior = Global.exercicio - 1;

                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2017.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }

                } catch (Exception e) {
                    // cada conta com erro é registrada no log uma única vez
                    if (exibirErro) {
                        if (contasErros.isEmpty()) {
                            contasErros.add(qry.getString("ID_PLANO"));
                            addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                        } else if (!contasErros.contains(qry.getString("ID_PLANO"))) {
                            contasErros.add(qry.getString("ID_PLANO"));
                            addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                        }
                    }
                    // erros is set even when exibirErro suppresses the log entry, so the run still
                    // ends in a rollback.
                    erros = true;
                    e.printStackTrace();
                }

                // The bar advances after each row, whether or not its posting failed.
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            // Closing through getStatement releases the statement that produced the rows as well
            // as the result set.
            qry.getStatement().close();

        } catch (Exception e) {
            // Any failure outside the per-row try is rethrown unchecked. Examples are a bad
            // resource string or a lookup error. recontabilizar's catch then ends the run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the base record (NUMERO = 0) of empenho id_empenho/ano in the run's órgão. It
     * returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR}, all 0 when nothing matches.
     * The TIPO_DESPESA filter is chosen from ano: for years before Global.exercicio an EMR record
     * is preferred and EMO is used when none exists; for the current year only EMO is searched.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"
                    + "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // exercícios anteriores: procura primeiro como resto (EMR), senão como empenho ordinário (EMO)
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                // This probe only decides which TIPO_DESPESA filter the real query below uses. Its
                // own row is never read.
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }

            // The defaults of 0 are what callers receive when the empenho is missing, and they
            // copy them into the entry unchanged.
            int[] out = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);

            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
                out[3] = qry.getInt(4);
            } else {
                // A missing empenho is reported only on standard output. Callers get zeros, not an
                // exception.
                System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
            }
            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns {ID_RECURSO, ID_APLICACAO} of the expense ficha of base empenho id_empenho/ano with
     * the given TIPO_DESPESA in the run's órgão. Both entries stay null when the empenho or its
     * ficha is missing, and callers test for null to detect that case.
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
     * Maps a bank account of órgão id_orgao to the ID_REGPLANO of its plan account in the run's
     * exercise; the exercise comes from the field, not from a parameter. A missing link prints the
     * query and throws, so a caller that does not catch it loses its whole routine. The second
     * catch only rewraps RuntimeExceptions.
     */
    private int getIdContaBancaria(EddyConnection transacao, int id_conta, String id_orgao) {
        try {
            String sql = "select pc.ID_REGPLANO, pc.ID_PLANO\n"
                    + "from contabil_conta c\n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = cp.id_regplano\n"
                    + "where c.ID_CONTA = " + id_conta + "\n"
                    + "and c.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                int id_regplano = qry.getInt(1);
                return id_regplano;
            } else {
                System.out.println(sql);
                throw new RuntimeException("Conta bancária ou plano de contas não encontrado. Conta: " + id_conta);
            }
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (RuntimeException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Translates an expense registration of any exercise to the level-6 registration with the same
     * ID_DESPESA code in the run's exercise, so restos entries post against the current chart.
     * Every failure, including a missing row at either step, surfaces as the same RuntimeException
     * naming the original id_regdespesa.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"
                    + "from CONTABIL_DESPESA d\n"
                    + "where d.ID_REGDESPESA = " + id_regdespesa;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                // Second query: the code read above is matched at NIVEL '6' in id_exercicio, and
                // the first row's ID_REGDESPESA is returned.
                sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"
                        + "from CONTABIL_DESPESA d \n"
                        + "where d.NIVEL = '6' and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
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

    /**
     * Reposts budget revenue, the REO and ROA rows of CONTABIL_LANCTO_RECEITA. Rows tied to an
     * empenho, rows whose history starts with RETEN, and DEDU deductions on 9700 rubricas go
     * through Contabilizacao2017.concomitante. All other rows go through escriturarReceita2013.
     * Rows without a plan account on their sub-alínea are logged and skipped.
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
    		where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')"
    				+ "AND " + where;
        } else {
        	where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        
        try {
        	// The receita joins climb the hierarchy. S is the ficha's revenue (sub-alínea), A is
        	// its parent and R the grandparent, whose code is returned as ID_RUBRICA and drives
        	// the 92/95/97 test below. P is the plan account of S, and its code is returned as
        	// ID_RECEITA.
        	String sql = 
        			"SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
        			"F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
        			"L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO\n" +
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
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                // Budget revenue is always posted in the run's exercise, so the ficha exercise is
                // copied from it.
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
                lancto.evento = "REO";
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.valor = qry.getDouble("VALOR");
                // reforco takes COMPETENCIA unless it is null or N, in which case it is N. For
                // example, COMPETENCIA S gives S and null gives N.
                lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N"; 
                // mes is derived from the dd/mm/yyyy string just built, so it always matches the
                // posting date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                // A contract's supplier wins; otherwise the supplier stored on the revenue entry
                // is used. A convênio further down may replace both.
                if (qry.getString("ID_CONTRATO") != null) {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                } else {
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                }

                // Resource and application come from the revenue ficha as stored, without the
                // two-character padding that other passes apply.
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                lancto.id_recurso = qry.getString("ID_RECURSO");
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                
                // dt_previsao prefers the reference date and falls back to the entry date.
                lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                var vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                // Only the exact value S counts as linked to a convênio; null or any other value
                // gives false.
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;
                
                if(qry.getString("CONV_ORIGEM") != null) { 
                	lancto.conv_oritem = qry.getString("CONV_ORIGEM");
                }
                if(qry.getString("CONTRATO_CESSAO") != null) { 
                	lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                }

                // A missing rubrica is logged, but the row continues. Rubricas starting 95, 92 or
                // 97 post against the rubrica code itself. All others post against the
                // sub-alínea's plan code, and a negative value turns REO into ROA or REE into REA;
                // for example, TIPO REO with VALOR -80 becomes ROA.
                if (qry.getString("ID_RUBRICA") == null) {
                	addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("97")) {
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

                // Rows whose sub-alínea has no plan account, or whose plan has no name according
                // to Funcao.getNomeConta, are logged and skipped with continue. The continue also
                // skips the progress increment.
                if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                	addLogItem("Plano de contas da subalínea de receita não encontrada",  "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
			        continue;
                }
                
                lancto.id_receita = qry.getString("SUB_ALINEA");

                // vl_alienacao carries the alienation value of the revenue entry to the posting
                // routine.
                lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // ID_CONVENIO arrives coalesced to an empty string from SQL, so an empty value
                // means no convênio. When there is one, the supplier is replaced by the fornecedor
                // sharing the convênio's CPF/CNPJ. A result of 0 means none was found; it is
                // logged, and the row is still posted.
                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                    	addLogItem("Receita Orçamentaria", 
                    			"Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }

                // retenções e deduções são escrituradas de forma concomitante
                if (qry.getInt("ID_REGEMPENHO") > 0 
                		|| (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) 
                		|| (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") && (!qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700")))) {
                	// Concomitant rows are posted by concomitante without a per-row catch, so its
                	// exception ends the whole pass. These rows also skip the progress increment,
                	// which only the else branch performs.
                	Contabilizacao2017.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                	lancto.id_origem = "RRE";
                } else {
                    // Ordinary revenue is tagged REO as its origin and posted through
                    // escriturarReceita2013, with failures caught per row.
                    lancto.id_origem = "REO";
                    try {
                    	Contabilizacao2017.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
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
            throw  new RuntimeException(e);
        }
    }
    
    /**
     * Second pass over the same REO and ROA revenue rows. This time only retention-linked rows are
     * posted: those with an empenho or with a history starting RETEN. They go through
     * escriturarRetencaoOrcamentaria with origin REP. All other rows are read and dropped, with no
     * posting and no progress. Rows flagged TRANSFERE = S also post a TDE transfer of extra-budget
     * availability.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
    		where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')"
    				+ "AND " + where;
        } else {
        	where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        
        try {
        	String sql = 
        			"SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
        			"F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
        			"L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia \n" +
        			"FROM CONTABIL_LANCTO_RECEITA L\n" +
        			"LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
        			"LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
        			"LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
        			"LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
        			"LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
        			"LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
        			where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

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
                // evento REP marks these entries as coming from the retention pass, although they
                // read the same rows as the budget revenue pass.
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
                
                // The reference date is first read as text. When it is non-null, dt_previsao takes
                // the column as an SQL date; otherwise it takes the entry date.
                lancto.data_referencia = qry.getString("dt_referencia");
                lancto.dt_previsao = lancto.data_referencia != null ? qry.getDate("dt_referencia") : (Util.parseBrStrToDate(lancto.data)); 

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                var vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S") ? true : false;

                // Same classification as the budget pass, except that 97 rubricas are not kept at
                // rubrica level here.
                if (qry.getString("ID_RUBRICA") == null) {
                	addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                } else if (qry.getString("ID_RUBRICA").substring(0, 2).equals("95")
                        || qry.getString("ID_RUBRICA").substring(0, 2).equals("92")) {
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

                if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                    lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                    if (lancto.id_fornecedor == 0) {
                    	addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
                
                // A row counts as a retention when ID_REGEMPENHO is positive or the history is
                // longer than five characters and starts with RETEN. For example, RETENCAO ISS
                // qualifies, while RETEN alone, at exactly five characters, does not.
                if(qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) { 
                	lancto.id_origem = "REP";
                    try {
                    	Contabilizacao2017.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());
                    	// TRANSFERE = S adds a TDE posting after the retention. Non-ROA rows
                    	// always get it; ROA rows get it only when selecionarEmpenhoExtra returns
                    	// 0, meaning no originating extra empenho. The entry is changed to TDE in
                    	// place, so the retention posting has to come first.
                    	if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    		if (!qry.getString("TIPO").equals("ROA")) {
	                    		lancto.tipo_evento = "TDE";
	                    		lancto.evento = "TDE";
	                    		Contabilizacao2017.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                    		} else if (selecionarEmpenhoExtra(transacao, lancto.id_regempenho).intValue() == 0) {
	                    		lancto.tipo_evento = "TDE";
	                    		lancto.evento = "TDE";
	                    		Contabilizacao2017.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
                    		}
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
            throw  new RuntimeException(e);
        }
    }
    
    /**
     * Returns the ID_REGEMPENHO of the empenho named by ID_ORIGEM_EXTRA of empenho id. The inner
     * joins require that empenho to have a supplier, an expense ficha, a despesa and a unidade. It
     * returns 0 when id <= 0, when no row matches, or when the query fails; a failure is reported
     * through Util.erro instead of being thrown.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
    	if(id <= 0) { 
    		return 0;
    	}
    	
    	String sql = 
    			"SELECT  EO.ID_REGEMPENHO \n" +
    					"FROM CONTABIL_EMPENHO E\n" +
    					"INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n" +
    					"INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n" +
    					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n" +
    					"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
    					"INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
    					"WHERE E.ID_REGEMPENHO = " + id;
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
    
    
    /**
     * Reposts extra-budget revenue (REE and REA) from CONTABIL_LANCTO_RECEITA, skipping rows
     * marked RETENCAO = S. Rows recognised as retentions get origin RRE and are not posted here.
     * The rest are posted through escriturarReceita2013 with the fixed revenue code 0000.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  " +
                    " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA') " + 
                    " and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }

        try {
            // The extra ficha is matched on ID_EXTRA, exercise, órgão and TIPO_FICHA, and the
            // supplier and plan account come from it. Rows with no matching ficha still appear,
            // with nulls, because the joins are left joins.
            String sql =
                    "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // Zera
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // For extra revenue, id_ficha holds the extra ficha number.
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.tipo_evento = qry.getString("TIPO");

                // A row counts as a retention when it has a linked empenho or a history longer
                // than five characters starting with RETEN. Such rows only get origin RRE and do
                // not advance the progress bar.
                if ((qry.getInt("ID_REGEMPENHO") > 0) || ((qry.getString("HISTORICO") != null) && (qry.getString("HISTORICO").length() > 5) && (qry.getString("HISTORICO").substring(0, 5).equals("RETEN")))) {
                    // Lancamentos de retencao nao sao escriturados aqui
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
                    // The resource keeps the first two characters of the ficha's recurso padded
                    // with six zeros, and the full value is the application; for example, 0110000
                    // gives recurso 01000000. A null ficha recurso leaves id_recurso null.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";

                    // A negative value posts as an REA reversal. transfere then follows the row's
                    // RETENCAO flag; otherwise it stays N.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }
                    
                    try{                      
                        Contabilizacao2017.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd());
                        
                    } catch (Exception e){
                        if(exibirErro){
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " +lancto.id_lancto +"; Ficha Extra: " +lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }
                    
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue() + 1) ;
                    }
                }
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // Failures outside the per-row catch are rethrown with a fixed message that carries
            // the original exception's cause.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts carried-over bank balances as ABE opening entries dated 01/01, one per
     * CONTABIL_MOVIMENTO_BANCO row with TRANSF_ANTERIOR = S and a non-zero VALOR. Each uses the
     * plan account linked to the bank account in this exercise. When Global.Orgao.id is RO every
     * plan account is included; otherwise plan 111110100 is left out.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
          String where_;
          if(Global.Orgao.id.equals("RO")){
             where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
              
          }else{
           where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) ;
          }
            
            // The first query only sizes the progress bar. The second query fetches the rows with
            // the same joins and filter.
            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;
         
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            if(!qry.next() ){
                return;
            }
            //ajusta barra progress
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            qry.getStatement().close(); 
       
            // The rows come from a fresh statement after the count statement is closed, and the
            // bar is zeroed again before the loop.
            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = m.id_orgao and cp.id_conta = m.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Passa por todos para criar os lanctos de escrituras
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                
                if(qry.getString("ID_RECURSO")!=null){
                    // The account's resource is rewritten to a code starting with 9. The recurso
                    // keeps the second character padded with four zeros, and the application
                    // replaces only the first character. For example, ID_RECURSO 0110000 gives
                    // recurso 910000 and aplicacao 9110000.
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                }else {
                    // An account without a resource falls back to the fixed pair 9111000 and is
                    // logged as Critico, but its balance is still posted.
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                }
                 try{
                    Contabilizacao2017.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                 } catch (Exception e){
                     e.printStackTrace();
                     if(exibirErro){
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                     } 
                     erros = true;
                }

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1) ;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }
    
    /**
     * Posts the previous-year balances (VL_ANTERIOR) of type E extra-budget fichas, except title
     * 1, as ABE opening entries dated 01/01 with id_lancto -1. Plan accounts whose code starts
     * with 11381 are posted with the sign inverted.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao,  String id_orgao, int id_exercicio) {
        try {
            String where_ =  "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " +  Util.quotarStr(id_orgao) ;
            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A "                    
                    + where_;
   
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            if(!qry.next() ){
                return;
            }
            //ajusta barra progress
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            qry.getStatement().close(); 
            
            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO FROM CONTABIL_FICHA_EXTRA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "  
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            // Passa por todos para criar os lanctos de escrituras
            setProgress(0);
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = -1;
                // Sign rule: a VL_ANTERIOR of 250 on a plan code starting with 11381 posts -250;
                // any other plan keeps 250.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR"); 
                 try {
                     Contabilizacao2017.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
                      addLogItem("Abertura de Saldo Extra-Orçamentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true; 
                } 

                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1) ;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Sums the liquidations of restos empenho id_empenho/ano (types EMR, SER and SRA) in
     * Global.Orgao.id dated no later than the end of year ano. For ano before 2013, liquidations
     * whose ID_APLICACAO plan is 212160203 are left out. A SUM over no rows is SQL NULL, which
     * getDouble reads as 0.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        
        if(ano<2013){
            sql = "SELECT SUM(L.VALOR) \n" +
                  "FROM CONTABIL_LIQUIDACAO L \n" +
                  "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                  "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n" +
                  "WHERE E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano + "\n" +
                  "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n" +
                  "and p.ID_PLANO <> '212160203'\n" +
                  "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                  "AND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }else{
            sql = "SELECT SUM(L.VALOR) \n" +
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
            total = qry.getDouble(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return total;
    }

    /**
     * Returns the cancelled amount of restos empenho id_empenho/ano as a positive number. It
     * counts variations recorded in exercises before Global.exercicio, either on fichas 8 or 53 or
     * on events whose plan is 632910100 (plus 632990000 when Global.exercicio is 2017 or later).
     * The SQL negates the sum, so variations of -30 and -20 return 50.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String conta = "";
        if(Global.exercicio >= 2017){
             conta = ", '632990000'";
        }
           
        String sql = "SELECT SUM(V.VALOR) * -1 \n" +
                     "FROM CONTABIL_VARIACAO V\n" +
                     "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                     "WHERE (V.ID_FICHA IN (8, 53) or p.ID_PLANO IN ( '632910100'" + conta + ") ) AND V.ID_EMPENHO = " + id_empenho + "\n" +
                     "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;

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
     * Decides whether a liquidation of valor on date data was preceded by a matching
     * pré-liquidação of empenho id_empenho/ano. Two sums over the anulações of id_regempenho are
     * computed first. The pré-liquidação count then requires VALOR equal to |valor| minus
     * valorAnulado and a date up to data, restricted to id_regempenho when it is positive.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
       
        double valorAnulado = 0.0, valorAnuladoTotal = 0.0;
        // The liquidation may be a negative annulment, and only its magnitude is compared, so -100
        // and 100 look for the same pré-liquidação.
        if(valor < 0){
           valor *= -1;  
        }
        String regempenho = "";
        
        if(id_regempenho > 0){
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;            
        }
      
        try{    
           // valorAnulado sums the anulações of this empenho whose referenced pré-liquidação is
           // not their exact negative. That sum is subtracted from the amount searched for below.
           String sqlAnulacao =  " select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho +
                                 " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao\n" +
                                 "= pr.id_anulacao and pr.valor = (cp.valor * -1))";
            
            ResultSet qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
            
            if (qryAulacao.next()) {
                valorAnulado = qryAulacao.getDouble("valor"); 
            }
           
            // valorAnuladoTotal sums the anulações that are the exact negative of the
            // pré-liquidação they reference and are dated before it.
            sqlAnulacao = "select sum(valor) as valor from contabil_preliquidacao pr where pr.id_regempenho = " + id_regempenho +
                                 " and pr.anulacao = 'S' and pr.id_anulacao = (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao\n" +
                                 "= pr.id_anulacao and pr.valor = (cp.valor * -1)  and pr.data < cp.data)";
            
            qryAulacao = transacao.createEddyStatement().executeQuery(sqlAnulacao);
            
             if (qryAulacao.next()) {
                valorAnuladoTotal = qryAulacao.getDouble("valor"); 
            }
                                
        } catch (SQLException ex) {
            // Errors in the two anulação sums are only printed. Both sums then stay 0, and the
            // check continues with the plain value.
            System.out.println("Erro ->" + ex);
        }
               
        boolean resultado = false;
             
        String sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n" +
                    "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n\n" +
                    "where e.ID_EMPENHO = " + id_empenho + "\n" +
                    "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "AND e.ID_EXERCICIO = " + ano + "\n" +
                    "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n" +
                    "AND a.data <= " + Util.quotarStr(data);
                            
        // Worked case: valor 100, no anulações, and one pré-liquidação of 100 dated earlier give a
        // count of 1, and 100 != -0, so the result is true. If valorAnuladoTotal were -100 with a
        // count of 1, then 100 equals 100 and the result is false. A count of 2 would make it true
        // again.
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            //Verificando o valor total anulado
             resultado = ((qry.getDouble(1) > 0) && ((valor != (valorAnuladoTotal * -1)) || (qry.getDouble(1) > 1)));
                    
            qry.getStatement().close();
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultado;
    }
    
    /**
     * Same computation as getCancelado for the not-processed side. It uses fichas 50 or 54 or
     * events on plan 631990000, earlier exercises only, and negates the sum into a positive
     * amount.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n" +
                "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN ( '631990000')) AND v.ID_EMPENHO = " + id_empenho + "\n"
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
     * Sums the payments made in exercises before Global.exercicio on the restos records (EMR, SER,
     * SRA) of empenho id_empenho/ano. Returns 0 when there are none.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')" 
                + "\nAND P.ID_EXERCICIO < " + Global.exercicio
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
  * Sums the retentions of liquidation id_liquidacao. tipo 1 keeps only type E extra fichas and
  * tipo 2 only type O; any other value, such as the 0 callers pass, keeps all of them.
  */
 private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";
        if(tipo == 1){
            where = "\nand fh.tipo_ficha = 'E'";
        }else if(tipo == 2){
            where = "\nand fh.tipo_ficha = 'O'";
        }
        
        String sql = "SELECT SUM(r.VALOR) \n" +
                    "FROM CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n" +
                    "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;
        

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
   * Returns the ID_DESPESA code of expense registration id, or an empty string when none exists,
   * which includes the id 0 produced by a missing empenho.
   */
  private String getDespesa(EddyConnection transacao, int id) {
        String out = "";
     
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n" +
                     "where de.ID_REGDESPESA = " + id;
        
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            
            if(qry.next()){
                out = qry.getString(1);
            }            

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }


    /**
     * Finds the supplier of Global.Orgao.id whose CPF/CNPJ equals that of convênio id. Returns 0
     * when the convênio or a matching supplier is missing.
     */
    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Returns the supplier whose CPF/CNPJ matches the given one through a covenant of the current
     * organ; 0 means not found.
     */
    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Returns {ID_FICHA, ID_EXERCICIO, ID_SUBELEMENTO} for empenho registration id, which requires
     * its expense ficha to exist; otherwise all three are 0. Callers pass the third element to
     * getDespesa.
     */
    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        int[] out = new int[3];
        String sql = "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
                + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                + "where e.ID_REGEMPENHO = " + id;
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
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
     * Returns {ID_RECURSO, ID_APLICACAO} of the ficha behind empenho registration id, or null when
     * the empenho does not exist. Both elements stay null when the empenho exists but no ficha
     * matches.
     */
    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String sql;
        String[] out = new String[2];
        try {

            sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            java.sql.ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                String tipoDespesa = rs.getString("tipo_despesa");
                //no tipo SEE, o recurso e a aplicacao vem da ficha dos empenhos com o mesmo ID_EMPENHO
                if (tipoDespesa.equals("SEE")) {
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "inner join contabil_empenho ee on ee.ID_EMPENHO = e.ID_EMPENHO\n\n"
                            + "and ee.ID_ORGAO = e.ID_ORGAO  and ee.ID_EXERCICIO = e.ID_EXERCICIO\n\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = ee.ID_FICHA \n\n"
                            + "and f.ID_EXERCICIO = ee.ID_EXERCICIO and f.ID_ORGAO = ee.ID_ORGAO\n"
                            + "where e.ID_REGEMPENHO = " + id;
                } else {    //empenho normal
                    sql = "select f.ID_RECURSO, f.ID_APLICACAO \n"
                            + "from CONTABIL_EMPENHO e\n"
                            + "join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA and f.ID_EXERCICIO = e.ID_EXERCICIO and f.ID_ORGAO = e.ID_ORGAO \n"
                            + "where e.ID_REGEMPENHO = " + id;
                }

                // Only the first matching row is read. For SEE empenhos that is the first of
                // possibly several sibling records.
                rs = transacao.createEddyStatement().executeQuery(sql);
                if (rs.next()) {
                    out[0] = rs.getString(1);
                    out[1] = rs.getString(2);
                }
                rs.getStatement().close();
                return out;
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a two-element list {VENCIMENTO, DATA} from the liquidation or pré-liquidação that
     * the given event type relates to. The list is empty when evento has no case or no row
     * matches. Each query orders by DATA descending, so the latest matching record is returned.
     * Callers read both elements directly and so rely on a row being found.
     */
    private java.util.List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto) {

        List<Date> out = new ArrayList<>();
        String sql = null;
        String sqlPOA = null;
        String and = "\nand p.data_referencia = l.vencimento ";
        String order = "\n order by 2 asc";
        // LRA, PRA and PGR search liquidations of the given TIPO_DESPESA. LOA keeps only
        // liquidations dated in the exercise. POA first requires a payment whose reference equals
        // the liquidation's due date. PLO and PLA search pré-liquidações.
        switch (evento) {
            case "LRA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\nORDER BY 2 desc ";
                break;
            case "PRA":
            case "PGR":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
                        + "FROM CONTABIL_LIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\nORDER BY 2 desc ";
                break;
            case "LOA":
                sql = "SELECT l.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nORDER BY 2 desc";
                break;
            case "PGO":
                // PGO keeps liquidations of the exercise dated in or before month mes and, when a
                // payment date is given, not after it.
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nAND EXTRACT(month from l.DATA) <= " + mes;
                if ((dataPagto != null) && (!dataPagto.equals(""))) {
                    // The payment date string is compared as a quoted literal with the liquidation
                    // date, so the search stops at the payment day.
                    sql += "\nAND L.DATA <= " + Util.quotarStr(dataPagto);
                }
                sql += "\norder by 2 desc";
                break;
            case "POA":
                sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
                        + "FROM CONTABIL_LIQUIDACAO l\n"
                        + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "left join contabil_pagamento p on p.id_regempenho = l.id_regempenho\n"
                        + "WHERE e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND l.ANULACAO = 'N'\n"
                        + "AND EXTRACT(year from l.DATA) = " + exercicio
                        + "\nAND EXTRACT(month from l.DATA) <= " + mes;

                // sqlPOA is the same query without the payment-reference match. It runs only when
                // the stricter POA query finds nothing.
                sqlPOA = sql + "\norder by 2 desc";
                sql += and + "\norder by 2 desc";
                break;
            case "PLO":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\norder by 2 desc";
                break;

            case "PLA":
                sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
                        + "FROM CONTABIL_PRELIQUIDACAO l \n"
                        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa)
                        + "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\nAND e.ID_EXERCICIO = " + exercicio
                        + "\nAND e.ID_EMPENHO = " + id_empenho
                        + "\nAND e.NUMERO = " + numero
                        + "\norder by 2 desc";
                break;

        }
        try {
            if (sql != null) {
                java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
                // The first row is the latest by DATA because of the descending order; any further
                // rows are ignored.
                if (qry.next()) {
                    out.add(qry.getDate(1));
                    out.add(qry.getDate(2));
                } else if (!qry.next() && evento.equals("POA")) {
                    qry = transacao.createEddyStatement().executeQuery(sqlPOA);
                    if (qry.next()) {
                        out.add(qry.getDate(1));
                        out.add(qry.getDate(2));
                    }
                }
                qry.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Returns the date of reserva item id, which requires its reserva header and expense ficha to
     * exist. When the item has no such row, reading the date fails and the error is rethrown
     * unchecked.
     */
    private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
        String sql = "SELECT ri.DATA \n"
                + "from CONTABIL_RESERVA2_ITEM ri \n"
                + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
                + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
                + "where ri.ID_RESERVA_ITEM = " + id + "\norder by 1 desc";
        try {
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            Date out = qry.getDate(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reposts the restos closing of the exercise in two passes over ATR journal rows. The first
     * pass takes rows debiting 532100000 and processes them with processarFechamentoResto and 'P';
     * the second takes rows debiting 531100000 with 'N'. Each row is copied into an FRP entry
     * dated 31/12.
     */
    private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            String sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where D.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '532100000'\n"
                    + "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and D.ID_EXERCICIO = " + id_exercicio;
            // The second pass reuses this statement. Executing a new query on a JDBC Statement
            // closes its previous result set, so the first loop has to finish first.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            java.sql.ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while ((qry.next()) && (!cancelado)) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "FRP";
                lancto.evento = "FRP";
                lancto.data = "31/12/" + id_exercicio;
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.valor = qry.getDouble("VALOR");
                // The first pass keeps the journal row's own exercise, while the second pass uses
                // id_exercicio.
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
                    Contabilizacao2017.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

            // Second pass: ATR rows whose debit plan is 531100000.
            sql = "select d.*\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "where d.TIPO = 'ATR'\n"
                    + "and pd.ID_PLANO = '531100000'\n"
                    + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_EXERCICIO = " + id_exercicio;
            qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while ((qry.next()) && (!cancelado)) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                    Contabilizacao2017.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
     * Classifies a restos empenho as processado. With VALOR 1000, cancelled 100, not-processed
     * cancelled 0, paid 300 and liquidated 1000: resto is 600, processado 1000 - 400 = 600 and não
     * processado 0, so the result is true. With liquidated 800, processado 400 and não processado
     * 200 are both positive, and existing SER liquidations decide. Returns false when no EMR
     * record exists.
     */
    private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
        try {
            String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho
                    + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'EMR' ";
            java.sql.ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

            // A restos empenho without an EMR record is never treated as processado.
            if (!qry.next()) {
                return false;
            }
            double vl_cancelado = getCancelado(transacao, id_empenho, ano);
            double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
            double vl_processado = getProcessado(transacao, id_empenho, ano);
            double vl_pagamento = getPagamento(transacao, id_empenho, ano);
            // vl_resto removes every cancellation and payment from the empenho value.
            // vl_processado, below, removes only the processed cancellations and the payments from
            // the liquidated total.
            double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
            double vl_naoprocessado = 0;
            vl_processado -= (vl_cancelado + vl_pagamento);
            // When nothing remains (vl_resto 0), the não processado part is left at 0.
            if (vl_resto != 0) {
                vl_naoprocessado = vl_resto - vl_processado;
            }
            boolean out;
            if ((vl_processado > 0) && (vl_naoprocessado > 0)) {
                // When both parts are positive, the SER liquidations of this number dated before
                // Global.exercicio decide: a count above zero means processado.
                sql = "SELECT count(1)\n"
                        + "from CONTABIL_LIQUIDACAO l\n"
                        + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand e.ID_EMPENHO = " + id_empenho
                        + " and e.ID_EXERCICIO = " + ano
                        + "\nAND e.NUMERO = " + numero
                        + "\nAND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
                qry = transacao.createEddyStatement().executeQuery(sql);
                qry.next();
                out = qry.getInt(1) > 0;
            } else {
                out = ((vl_processado > 0) && (vl_naoprocessado == 0));
            }
            qry.getStatement().close();

            // Reads ID_REGEMPENHO_ANULA from the SER record with this number. A positive value
            // leads to the override below; a missing SER row leaves the result unchanged.
            sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand e.ID_EMPENHO = " + id_empenho
                    + " and e.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
            qry = transacao.createEddyStatement().executeQuery(sql);

            //quando ha empenho anulado vinculado, o resultado depende das liquidacoes dele
            if (qry.next() && qry.getInt(1) > 0) {
                int numRegempenho = qry.getInt(1);
                qry.getStatement().close();
                sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
                        + "FROM CONTABIL_EMPENHO e\n"
                        + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
                qry = transacao.createEddyStatement().executeQuery(sql);
                if (qry.next()) {
                    // The override counts EMR or SER liquidations of the annulled empenho dated
                    // before Global.exercicio. Any count above zero means processado.
                    sql = "SELECT count(1)\n"
                            + "from CONTABIL_LIQUIDACAO l\n"
                            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                            + "\nand e.ID_EMPENHO = " + qry.getString(2)
                            + " and e.ID_EXERCICIO = " + qry.getString(3)
                            + "\nAND e.NUMERO = " + qry.getString(1)
                            + "\nAND e.TIPO_DESPESA in ('EMR', 'SER')\n"
                            + "and extract(year from l.DATA) < " + Global.exercicio;
                    java.sql.ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
                    qry1.next();
                    out = qry1.getInt(1) > 0;
                    qry1.getStatement().close();
                    qry.getStatement().close();
                }
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	
	/**
	 * Returns true when the current exercise's abertura has no row on plan 631300000 for empenho
	 * id_empenho/ano in Global.Orgao.id. Callers use it after estaProcessado returned true, so an
	 * empenho with such an opening row ends up treated as not processed.
	 */
	private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
		try {
			//consulta apenas os empenhos que nao foram processados ate o momento
			String sql = ""
					+ "select a.ID_EMPENHO \n"
					+ "from CONTABIL_ABERTURA a\n"
					+ "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
					+ "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
					+ "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
					+ "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio + "";
			
			ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
			
			return (!qry.next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reposts the use of advances (ADU) for adiantamentos whose term ended in month mes of the
	 * exercise and whose empenho had payments up to that month. The value is the sum of
	 * non-annulled payments on the ordinary empenho family. Annulled payments are passed
	 * separately as the devolution, and DT_TERMINO is the posting date.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0)" +
" FROM CONTABIL_PAGAMENTO PG" +
" INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO" +
" WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND" +
" EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio +" AND \n" +
"extract(month FROM DT_TERMINO) =  " + mes + " AND \n"+ where;

		try {
			// VL_UTILIZADO and VL_DEVOLUCAO sum payments across every EMO, SEO, SOA or EOA record
			// that shares the empenho number, exercise and órgão, split by ANULACAO N or S.
			// coalesce makes each sum 0 when there are no payments.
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
"INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n"
					+ where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if(progressoInterface!=null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				//ADU  >> Adiantamento de Recurso - Despesa Utilizada
				lancto.evento = "ADU";

				// Column 3 is DT_TERMINO, which becomes the posting date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				lancto.valor = qry.getDouble("VL_UTILIZADO");

				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				
				// o adiantamento e baixado atraves do empenho
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The recurso is the first two characters of the ficha application padded with six
				// zeros. A null application throws here and ends the pass.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");

				// The debit plan comes from the sub-element's ID_VPDADIANTA, while
				// aplicacao_liquidacao carries the sub-element's own plan account. Both read as 0
				// when the despesa join finds nothing.
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				
				try {
					Contabilizacao2017.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), 
																			Global.gAcesso.getSgbd());
					if(progressoInterface!=null)
						setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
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
	 * Reposts convênio settlements from CONTABIL_CONVENIO_PREST. Each row's event code comes from
	 * the first letter of the convênio's TIPO_FORNECEDOR and its numeric TIPO_CONVENIO. Depending
	 * on the revenue code and the dates, extra settlement events are posted before the main one.
	 * Unknown combinations throw and end the pass.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes_) {
		where = " WHERE  " + where;

		try {
			//Esta obtendo os dados necesarios para a quitacao do convenio
			String sql = "" +
		"SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, COALESCE (A.dt_contabilizacao, A.DT_PREST) AS DT_PREST, A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n" +
		"P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita\n" +
		"from CONTABIL_CONVENIO_PREST A\n" +
		"inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO\n" +
		"left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO "
				+ "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
		"left join contabil_receita r on r.id_regreceita = fr.id_regreceita\n" +
		"left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO\n"+
		"left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO\n" +
		"left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + " ";
			
			// The supplier is the one on the paying empenho when there is a payment; otherwise it
			// is the one sharing the convênio's CPF/CNPJ in the órgão.
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if(progressoInterface!=null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while (qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				// ID_CONVENIO also serves as the entry id: spaces become zeros before parsing, so
				// 12 345 becomes 120345. A non-digit character throws NumberFormatException
				// outside the per-row catch.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				// evento temporarily holds TIPO_FORNECEDOR, and only its first character is used
				// by the mapping below.
				lancto.evento = qry.getString(6);
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_PREST"));
				String codReceita = qry.getString("ID_RECEITA");
				// dt_previsao is the payment date for TIPO_FORNECEDOR F and the receipt date for
				// other types. In both cases the prestação date is used when that date is null.
				if (qry.getString("TIPO_FORNECEDOR").equals("F")){
					if (qry.getDate("DT_PAGO")!=null) lancto.dt_previsao = qry.getDate("DT_PAGO");
					else lancto. dt_previsao = qry.getDate("DT_PREST");
				}else if (qry.getDate("DT_RECEBE")!=null) lancto.dt_previsao = qry.getDate("DT_RECEBE");
				else lancto. dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The convênio code is shown in the history through the mask ####/####.
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				// TIPO_CONVENIO is read as text, trimmed in SQL and turned into an integer.
				// Together with the first letter it selects the event.
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// F with 1, 2, 3 or 9 gives QCA, QCS, QCC or QCO and also takes the paying
				// empenho. C with 4, 5 or 6 gives QEA/QUA, QES/QUS or QEC/QUC, and C with 91 gives
				// QCE/CRQ, the first of each pair when ORIGEM is E. tipo_evento stays QCO in the C
				// cases.
				if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==1){
					lancto.evento = "QCA";
					lancto.tipo_evento = "QCA";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==2){
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==3){
					lancto.evento = "QCC";
					lancto.tipo_evento = "QCC"; 
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='F'&&lancto.id_detalhe==9){
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==4){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEA";
					else lancto.evento = "QUA";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==5){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QES";
					else lancto.evento = "QUS";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==6){
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E"))
						lancto.evento = "QEC";
					else lancto.evento = "QUC";
				}
				else if (lancto.evento.charAt(0)=='C'&&lancto.id_detalhe==91) {
					
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) 
					lancto.evento = "QCE";
					else lancto.evento = "CRQ";
					}
				else {
					// Any other pair, such as F with 4, throws before the per-row catch, so the
					// exception ends the whole pass.
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio"+lancto.evento.charAt(0)+" "
							+ "tipo de convenio: "+lancto.id_detalhe);
				}
				// Revenue codes starting with 1321 or 1325 add one more settlement posting before
				// the main one: QAF or QUF for 1321 and QDB or QUD for 1325, chosen by ORIGEM E or
				// U. The mapped event is saved in lanctoAux and restored afterwards so the later
				// tests see it.
				if (codReceita != null && (codReceita.startsWith("1321") || codReceita.startsWith("1325"))) {
					String lanctoAux = lancto.evento;
					if ("E".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1321")) {
						lancto.evento = "QAF";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					} if("U".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1321")) {
						lancto.evento = "QUF";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  
					} else if("E".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1325")){ 
						lancto.evento = "QDB";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					} else if("U".equals(qry.getString("ORIGEM")) && codReceita.startsWith("1325")){  
						lancto.evento = "QUD";
						Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					}
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("CRQ") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QCR";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUA") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QAU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUC") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QCU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QUS") && codReceita != null && (codReceita.startsWith("1761") || codReceita.startsWith("2471"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QSU";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QEA") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QAE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QES") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "QSE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QCE") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "CQE";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if (lancto.evento.equals("QEC") && codReceita != null && (codReceita.startsWith("1762") || codReceita.startsWith("2472"))) {
					String lanctoAux = lancto.evento;
					lancto.evento = "CEQ";
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					lancto.evento = lanctoAux;
				}if ((lancto.evento.equals("CRQ") || (lancto.evento.equals("QCE") ) ) && qry.getDate("DT_PREST").getYear()>=115 && qry.getDate("DT_RECEBE")!=null && qry.getDate("DT_RECEBE").getYear()<=114){
					String lanctoAux = lancto.evento;
					
					lancto.evento = "ARC";
					
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  lancto.evento = lanctoAux;
				}if ((lancto.evento.equals("QUC") || lancto.evento.equals("QEC") ||
						lancto.evento.equals("QEA") || lancto.evento.equals("QUA") || 
						lancto.evento.equals("QES") || lancto.evento.equals("QUS") ) && qry.getDate("DT_PREST").getYear()>=115 && qry.getDate("DT_RECEBE")!=null && qry.getDate("DT_RECEBE").getYear()<=114) {
					// The same date split applied to the other receiving-side events (QUC, QEC,
					// QEA, QUA, QES, QUS) adds an ARA posting instead.
					String lanctoAux = lancto.evento;
					
					lancto.evento = "ARA";
						
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());  lancto.evento = lanctoAux;
			} 
				
				
				
				try {
					
					// The main settlement is skipped for negative values on the receiving-side
					// events listed here, but the progress bar still advances. All other rows post
					// with the event's first letter as the type.
					if(!(lancto.valor < 0 && 
							(lancto.evento.equals("CRQ") ||
	lancto.evento.equals("QUA") ||
	lancto.evento.equals("QUC") ||
	lancto.evento.equals("QUS") ||
	lancto.evento.equals("QEA") ||
	lancto.evento.equals("QES") ||
	lancto.evento.equals("QEC") ||
	lancto.evento.equals("QCE")	)	)) {		
					Contabilizacao2017.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
				}	
					if(progressoInterface!=null)
						setProgress(progressoInterface.getValue()+1);
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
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
     * Reposts contract events in three passes: signings and amendments, reversals (estornos), then
     * readjustments. In each pass the event comes from the contracting type through
     * getTipoEventoAssContrato. Only the first pass sizes the progress bar; the later passes keep
     * adding to it.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE  " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {

            EddyStatement eddyStatement;
            ResultSet qry;
            {
                // The union returns base contracts (no ID_PARENTE) with their own variation ficha
                // and contracting type. It also returns amendments with their parent's ficha and
                // contracting type, so an amendment posts under its parent's event.
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + where + " and A.id_parente IS NULL \n"
                        + "union all\n"
                        + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL,C.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO"
                        + where_aditivo;

                // This statement is created with the flag used wherever getQuantidadeRegistros
                // sizes the bar; the reversal and readjustment passes use plain statements.
                eddyStatement = transacao.createEddyStatement(true);
                qry = eddyStatement.executeQuery(sql);

                setProgress(0);
                if (progressoInterface != null) {
                    progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
                }

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();

                    // ID_SEQUENCIAL, not the contract code, identifies the entry; the code goes
                    // into historico and id_contrato.
                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    // The contract code is shown in the history through the mask
                    // ####/####-########.
                    lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =   qry.getString("ID_CONTRATO");
                    lancto.valor = qry.getDouble("VALOR");

                    if(qry.getInt("ID_CONTRATACAO") != 13){
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"),   lancto);
                    }

                    try {
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        // Contracting type 13 is posted as AMS. Every other type uses the event
                        // set by getTipoEventoAssContrato; an unknown type is logged and its event
                        // is left unset.
                        if(qry.getInt("ID_CONTRATACAO") != 13){
                            Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }else{
                            lancto.evento= "AMS";
                            lancto.tipo_evento = "AMS";
                            Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }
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

                //fecha o qry
                qry.getStatement().close();
            }

            //ESTORNO DE CONTRATOS
            {
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                        + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + where_estorno;
                eddyStatement = transacao.createEddyStatement();
                qry = eddyStatement.executeQuery(sql);

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();
                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =  qry.getString("ID_CONTRATO");
                    // Reversal values are negated, so VL_ESTORNO 500 posts -500, and they go
                    // through the same signing routine.
                    lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                    try {
                        Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            }

            //Reajuste DE CONTRATOS
            {
                // Readjustments are dated by the contabilization date or DT_REAJUSTE, and their
                // exercise is taken from the same coalesced date.
                String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                        + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                        + "A.ID_SEQUENCIAL, E.OBSERVACAO,A.ID_CONTRATACAO\n"
                        + "FROM CONTABIL_CONTRATO A\n"
                        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + "AND E.ID_ORGAO = A.ID_ORGAO\n"
                        + where_reajuste;
                eddyStatement = transacao.createEddyStatement();
                qry = eddyStatement.executeQuery(sql);

                Contabilizacao2017.LanctoEscriturar lancto;

                while (qry.next() && !cancelado) {
                    lancto = new Contabilizacao2017.LanctoEscriturar();
                    lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                    lancto.id_orgao = id_orgao;
                    lancto.id_exercicio = id_exercicio;
                    lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_contrato =  qry.getString("ID_CONTRATO");
                    // Readjustments post their value as stored, whether positive or negative.
                    lancto.valor = qry.getDouble("VL_REAJUSTE");
                    getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);

                    try {
                        Contabilizacao2017.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Maps a contracting type to the event code written into both evento and tipo_evento: 11 APC,
     * 1 CAB, 4 CAA, 2, 3 and 95 CAS, 94 CAI, 96 ACS, 97 CAP, 98 CAE, 99 CAO and 13 AMS. Any other
     * value logs the contract and sets erros without touching the entry.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2017.LanctoEscriturar lancto){
        switch (tipo){
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            case 4:
                lancto.evento = "CAA";
                lancto.tipo_evento = "CAA";
                break;
            case 3:
            case 2:
            case 95:
                lancto.evento = "CAS";
                lancto.tipo_evento = "CAS";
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
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a sistemax", "", TipoItemLog.Critico);
                }
                erros = true;
                break;
        }
    }
    //*****************CONVENIO**********************************
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {
        // Reposts convênio signings, amendments, readjustments and reversals (CONCEDENTE side)
        // from one union query. The event depends on TIPO_CONVENIO, on ORIGEM, on whether the
        // amendment's finalidade is 1 and on whether the reversal type is 2. Each row then goes
        // through escrituracaoCON.
        String sql;
        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // Union column names come from the first branch, so DT_VIGENCIA_INICIAL also carries
            // the amendment, readjustment and reversal dates. valor is VALOR - valor_contra for
            // signings, VL_TRANSF or 0 for amendments, VALOR for readjustments and VALOR negated
            // for reversals.
            sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n"
                    + "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n"
                    + "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n"
                    + "FROM CONTABIL_CONVENIO C\n"
                    + "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO"
                    + where
                    + "\nunion all\n"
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
                    + "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao"
                    + where_estorno_conv;


            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2017.LanctoEscriturar lancto;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                // dt_contabilizacao exists only on readjustment and reversal rows; when present,
                // it takes precedence over the event date.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The convênio code is masked ####/####-######## in the history, and suppression
                // cases prefix the history with Supressão de.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // Finalidade 1 marks a suppression amendment. Its value is made positive, so -300
                // posts 300, and the type switch below chooses a suppression event.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }
                }
                // TIPO_CONVENIO 1, 2 and 3 give AAC, SAC and CAC. Types 4, 5 and 6 give AAU/ARE,
                // SRU/AAE and CAU/SRE depending on whether ORIGEM is U. Type 9 gives OCC and 91
                // gives OCR/ACE. Suppressions give SCA, SRA, SCC or SCR, and reversal type 2 gives
                // ERV, ESV, ECV or EVR. Unlisted types leave the event unset.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case (1):
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {

                            if (qry.getInt("tipo_estorno") == 2) {

                                // Reversal rows arrive negated by the SQL, so negating again posts
                                // the original amount. A reversal of 400 arrives as -400 and posts
                                // ERV with 400.
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {

                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }
                        break;
                    case (2):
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
                    case (3):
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
                    case (4):
                        // Receiving types need ORIGEM. When it is null the row is logged as
                        // Critico, gets no event and is still passed to escrituracaoCON.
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
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (5):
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
                            //gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (6):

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
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case (9):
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
                    case (91):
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
                            //Gerar Log
                            this.addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                }

                try {
                    // Failures here are caught per row: erros is set and the pass continues.
                    Contabilizacao2017.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reposts convênio status changes from contabil_convenio_status dated in the period. Status
     * TIPO 0 picks an event from TIPO_CONVENIO and ORIGEM. TIPO 1 to 8 choose between a
     * concedente-side code (convênio types 1, 2, 3 and 9) and a receiving-side code. Each row is
     * posted through escrituracaoSCO.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "\nwhere  " + where;
        try {
            sql = "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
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
            Contabilizacao2017.LanctoEscriturar lancto;
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                // The posting date is the status row's own date, not the convênio's start date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                // The TIPO 0 cases read ORIGEM with equals, so types 4, 5, 6 and 91 need a
                // non-null ORIGEM; a null throws before the per-row catch. Other convênio types
                // fall through with no event.
                switch (qry.getInt("TIPO")) {
                    case (0):
                        switch (qry.getInt("TIPO_CONVENIO")) {
                            case (1):
                                lancto.evento = "AMC";
                                lancto.tipo_evento = "AMC";
                                break;
                            case (2):
                                lancto.evento = "SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                            case (3):
                                lancto.evento = "CMC";
                                lancto.tipo_evento = "CMC";
                                break;
                            case (4):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "AUR";
                                    lancto.tipo_evento = "AUR";
                                } else {
                                    lancto.evento = "AER";
                                    lancto.tipo_evento = "AER";
                                }
                                break;
                            case (5):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "SUR";
                                    lancto.tipo_evento = "SUR";
                                } else {
                                    lancto.evento = "SER";
                                    lancto.tipo_evento = "SER";
                                }
                                break;
                            case (6):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "CUR";
                                    lancto.tipo_evento = "CUR";
                                } else {
                                    lancto.evento = "CER";
                                    lancto.tipo_evento = "CER";
                                }
                                break;
                            case (9):
                                lancto.evento = "OMC";
                                lancto.tipo_evento = "OMC";
                                break;
                            case (91):
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                } else {
                                    lancto.evento = "OER";
                                    lancto.tipo_evento = "OER";
                                }

                        }
                        break;
                    case (1):
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                        } else if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            // Status 1 on a receiving-side convênio sets evento CRI but
                            // tipo_evento OER, the only case here where the two differ.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case (2):
                        // Status 2 gives CEE for convênio types 1, 2, 3 and 9 and CRN otherwise.
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case (3):
                        // Statuses 3 to 8 share one pattern: CC plus a letter for types 1, 2, 3
                        // and 9, and CR plus the same letter otherwise (S, H, C, A, R, F). For
                        // example, status 5 on type 4 gives CRC.
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case (4):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case (5):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case (6):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case (7):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case (8):
                        if (qry.getInt("TIPO_CONVENIO") == 1 || qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3 || qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }

                try {
                    Contabilizacao2017.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    this.erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns true when at least one of the four stored SYRIRIA balancete files exists for the
     * month, órgão and exercise; in silent mode it returns without showing the alert.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        try {
            String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes + " and "
                    + "ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio
                    + " and ARMAZENADO = 'S'"
                    + " and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL'"
                    + ", 'SYRIRIA - CONTA CORRENTE CONJ')";
            // count(1) always returns one row, so rs.next() is called without checking its result.
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            rs.next();
            // The finally block closes the statement on each of the three return paths.
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }
                if (silencioso) {
                    return true;
                }
                // A HeadlessException means there is no display. It is ignored, and the month is
                // still reported as blocked.
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                }
                catch (HeadlessException hex) {}
                return true;
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    // Routines that rebuild accounting entries for credits, previsions of transfers
    // and fixed expenses, reading their rows from the database and posting each one.
    private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            // Credits come from CONTABIL_CREDITO joined to their decree on decree, law, exercise,
            // órgão, credit type and additional-credit flag, and to the expense ficha for its
            // application. The caller's filter qualifies E, which is the decree alias here.
            String sql
                    = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n"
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
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                // The recurso keeps the first two characters of the ficha's application padded
                // with six zeros; for example, 0110000 gives 01000000. The entry id is also stored
                // as id_credito_id.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
               if(lancto.valor == -2523960){
                System.out.println("");
                }
                try {
                    // Posted as CRE regardless of sign, with failures caught per row.
                    Contabilizacao2017.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            String sql
                    = ""
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }

            while (rs.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reposts credits of type 99 in the period, using the same joins as the credit pass. Negative
     * values post as QDD and the rest as QDA, so -1000 gives QDD and 1000 gives QDA, both through
     * escriturarCredito.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql
                    = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n"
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
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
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
                    Contabilizacao2017.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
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
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            // The non-initial filter is added to the base filter, while the initial filter
            // replaces it and adds ESPECIE 'I'.
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','R') and P.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,"
                        + "P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n"
                        + where_;
            } else {
                where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio;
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
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
                lancto.valor = rs.getDouble(2);
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
                }
                // dt_previsao uses MES_REFERENCIA when it is set and MES when it is 0, always on
                // the first day of that month of the exercise.
                if (rs.getInt("MES_REFERENCIA") == 0) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);
                }

                // PTC with A gives PCA, PCE with R gives PCE, PTR or PRE with A give PRA, and PTE
                // with R gives PRE. Every other combination, including all initial rows, posts
                // under TIPO_TRANSFERE itself.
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
                    Contabilizacao2017.processarTransferencia2013(transacao, lancto, tipo, 0d, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());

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

    /**
     * Reposts expense fixation forecasts from CONTABIL_PREVISAO_DESPESA. Initial rows (ESPECIE I)
     * post as FOD dated 01/01, with dt_previsao on the first of their MES. Monthly rows of ESPECIE
     * A or E post as PAD on their own DATA. Each row goes through processarPrevisaoDespesa2013.
     */
    private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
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
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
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

                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                // tipo is the first character of ESPECIE; a null ESPECIE throws before the per-row
                // catch.
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                if (inicial) {
                    // The month is padded to two digits, so MES 3 gives 01/03/<year>.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both exercise fields come from the ficha join. A forecast without a matching
                // ficha carries 0 in both of them and in id_ficha.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();
                try {
                    Contabilizacao2017.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0d, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

     /*
      * Routines that re-post previsao de receita, reserva and empenho entries
      * to the accounting module.
      */
    
     private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
        // Reposts revenue forecasts. Initial rows (ESPECIE I) are dated 01/01. Monthly rows of
        // ESPECIE A or E in month mes, excluding rubricas starting with 92, use their DATA or the
        // first day of their month. The rubrica, two levels above the ficha's revenue, can then
        // override the event.
        String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                       "AND P.ID_EXERCICIO = " + id_exercicio;
        try{
            String sql = "";
            if(!inicial) {
                where += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                        "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                        where;
            }else{
                where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA  FROM CONTABIL_PREVISAO_RECEITA P\n" +
                       "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                       "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                       "left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                       "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                       where;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                // tipo is the full ESPECIE string and is passed as such, while its first character
                // is passed as the kind.
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);
                double valor_restituicao = 0.0;
                if (inicial) {                    
                    lancto.data = "01/01/"+ id_exercicio;                    
                } else if(qry.getString("DATA")==null){
                    lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/"+id_exercicio;
                }else{
                    lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                }
                
                if (qry.getString(1).charAt(0) == 'I' || qry.getString(1).charAt(0) == 'E') {
                    lancto.tipo_evento = qry.getString(4);
                    lancto.evento = qry.getString(4);
                } else if (qry.getString(1).charAt(0) == 'A') {
                    lancto.tipo_evento = "PAR";
                    lancto.evento = "PAR";
                }
                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");
                
               if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else { 
                    // Monthly rows take dt_previsao from MES_REFERENCIA, padded to two digits, so
                    // 4 gives 01/04/<year>.
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                } 
                
                // Rubrica prefixes 95 and 97 give PRR, 91 gives RRP and 92 gives PIR. A null
                // rubrica, meaning no grandparent revenue, throws before the per-row catch.
                if (lancto.id_rubrica.substring(0, 2).equals("95") || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.id_rubrica.substring(0, 2).equals("91")) {
                    lancto.tipo_evento = "RRP";
                    lancto.evento = "RRP";
                } else if (lancto.id_rubrica.substring(0, 2).equals("92")) {
                    lancto.tipo_evento = "PIR";
                    lancto.evento = "PIR";
                }
                try {
                    Contabilizacao2017.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro) addLogItem("Previsão da receita", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    erros = true;
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
     }
     
     /**
      * Returns the negated sum of month mes forecasts on rubricas starting with 92 whose revenue
      * shares the first eight characters of id_receita and whose ficha has application id_recurso.
      * An id_receita shorter than eight characters throws.
      */
     private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes){
        String sql = "select sum(p.VALOR)\n" +
            "from CONTABIL_PREVISAO_RECEITA p\n" +
            "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
             
            "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                    "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "where substring(ru.ID_RECEITA from 1 for 2) = '92' \n" +
                    "and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0, 8))+"\n" +
                    "and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n" +
                    "and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" +
                    "and p.MES = "+mes+"\n" +
                    "and p.ID_EXERCICIO = "+id_exercicio;
        try{
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            double valor = qry.getDouble(1) * -1;
            return valor;
        }catch(Exception exception){
            throw new RuntimeException(exception);
        }
        
    }
    
    /**
     * Reposts budget reserves (RDO) from CONTABIL_RESERVA2 items selected by where, which the
     * caller limits to reserva TIPO 0 and items dated in the period. The value is always posted as
     * a positive amount, and the resource is derived from the ficha's application.
     */
    private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try{
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Absolute value: an item of -500 posts 500.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Reposts reserve cancellations (RDA) in two passes. The first takes items whose DATA_ESTORNO
     * falls in month mes; the second takes items without an estorno whose reserva was cancelled in
     * month mes. The posting date prefers the estorno date, then the cancellation date, then the
     * contabilization or adjudication date.
     */
    private void recontabilizarRDA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        try{
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where +" and extract(month from i.DATA_ESTORNO) = "+mes;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Column 10 is data_estorno, column 8 is DT_CANCELAMENTO and column 9 is the
                // coalesced contabilization or adjudication date.
                if(qry.getDate(10) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else if(qry.getDate(8) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else{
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
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
            
            // The second query excludes items that have an estorno, so an item reversed both ways
            // is posted only by the first pass.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                        "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                        "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                        "from CONTABIL_RESERVA2 R\n" +
                        "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                        "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                        "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where +" and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = "+mes;
            qry = transacao.createEddyStatement().executeQuery(sql);        
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                if(qry.getDate(10) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                }else if(qry.getDate(8) != null){
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                }else{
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
                    Contabilizacao2017.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Reposts budget empenhos of types EMO and EOA through escriturarEmpenho, always with a
     * positive value. dt_previsao starts as the date of the original EMO record. It is replaced by
     * the reserva item's date when the purchase's RCMS points to a reserva item.
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio){
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND "+where;
        try{
            // DISTINCT removes identical rows produced by the left joins to reserva (by process),
            // despesa, compra and RCMS. Rows that differ in any selected column still appear more
            // than once.
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, FH.ID_APLICACAO AS ID_RECURSO, \n" +
                        "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                       +"(SELECT DATA FROM CONTABIL_EMPENHO EA where EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item \n" +                       
                        "from CONTABIL_EMPENHO a\n" +
                        "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n" +
                        "left join CONTABIL_RESERVA2 r ON r.PROCESSO = a.ID_PROCESSO\n" +
                        "left join CONTABIL_DESPESA de ON de.ID_REGDESPESA = a.ID_SUBELEMENTO \n" +
                        "left join COMPRA c on c.ID_COMPRA = a.ID_COMPRA and c.ID_EXERCICIO = a.ID_EXERCICIO and c.ID_ORGAO = a.ID_ORGAO\n" +
                        "left join RCMS rc on rc.ID_RCMS = c.ID_RCMS and rc.ID_EXERCICIO = a.ID_EXERCICIO and rc.ID_ORGAO = a.ID_ORGAO" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                // Event and type come from TIPO_DESPESA, so EMO and EOA rows post under their own
                // codes.
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Absolute value: an EOA annulment of -120 posts 120, and the EOA event type
                // distinguishes it from an EMO empenho.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // Blank or null REFORCO and ADIANTAMENTO flags become N.
                lancto.reforco = (qry.getString(6) == null || qry.getString(6).equals("") ? "N" : qry.getString(6));
                lancto.adiantamento = (qry.getString(9) == null || qry.getString(9).equals("") ? "N" : qry.getString(9));
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The recurso is the first two characters of the ficha application plus six zeros;
                // for example, 0230000 gives 02000000.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");    
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                // when the purchase request is linked to a reserva item, use the reserva's reference date
                if(qry.getInt("ID_RESERVA_ITEM") > 0){
                    java.util.Date data_ref = getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if(data_ref != null){
                        lancto.dt_previsao = data_ref;
                    }
                }
                
                try {
                    Contabilizacao2017.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if(progressoInterface != null) {
                        setProgress(progressoInterface.getValue()+1);
                    }
                } catch (Exception e) {
                    if(exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(),"Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
	 * Reposts retentions on extra empenhos (EME, EEA, SEE, SEA), dated by DT_RETENCAO. When the
	 * empenho has an originating budget empenho, the ficha, exercise, despesa and resource come
	 * from that empenho and the origin is S. Otherwise the extra ficha itself is used. Each row
	 * posts through escriturarRetencao with the extra ficha's plan account on both sides.
	 */
	private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
		where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND "
				+ where;
		try {
			// The inner join to CONTABIL_RETENCAO keeps only empenhos with at least one retention,
			// and DISTINCT collapses the repeats when an empenho has several.
			String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO,"
					+ " A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO,"
					+ " A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA "
					+ "\nfrom CONTABIL_EMPENHO a"
					+ "\ninner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO"
					+ "\ninner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA"
					+ "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado)
			{
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();

				lancto.id_lancto = qry.getInt(1);
				lancto.tipo_evento = qry.getString(2);
				lancto.evento = qry.getString(2);
				lancto.id_ficha = qry.getInt(3);

				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				//usa sempre o valor absoluto
				lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5)*-1 : qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
				lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
				
				// Starts with the origin reference; the else branch below replaces it with the
				// empenho's own registration when there is no origin.
				lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				
				lancto.id_regplano = qry.getInt("ID_REGPLANO");
				// mes is derived from the retention date string built above.
				lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
				
				//com empenho de origem, ficha, despesa e recurso vêm do empenho orçamentário
				if(qry.getInt("ID_ORIGEM_EXTRA") > 0) {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					
					int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					// out[2] is the origin empenho's sub-element, translated here to its
					// ID_DESPESA code.
					lancto.id_despesa = getDespesa(transacao, out[2]);
					String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
					// rec[1] is the application code, cut down to a recurso the same way as above.
					// When no slot is found the row is flagged as an error and keeps the extra
					// slot's resource.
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
				else {
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
					lancto.id_exercicio_ficha = lancto.id_exercicio;
					lancto.id_ficha = qry.getInt("ID_EXTRA");		
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				}
								
				// A null retention date is only logged; the row still goes on to posting.
				if(lancto.data == null)
					addLogItem("Empenho Extra", "Empenho sem data de retenção","Id.: " + lancto.id_lancto,TipoItemLog.Critico);

				try{
					
					Contabilizacao2017.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd());
					
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Empenho Extra", e.getMessage(),"Id.: " + lancto.id_lancto,TipoItemLog.Critico);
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
	 * Reposts the settlement of pre-empenhos from reserva items whose adjudicated value differs
	 * from the reserved one (reserva TIPO 0). The value is VL_ADJUDICA minus VALOR. Reserved 1000
	 * and adjudicated 800 give -200 and an RDA event; adjudicated 1200 gives 200 and RPP.
	 */
	private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;
		try {
			// Column 4, the item's contabilization date or the reserva's adjudication date,
			// becomes the posting date. Column 9, the item date, becomes dt_previsao.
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
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado)
			{
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_RESERVA");
				lancto.id_ficha = qry.getInt("ID_FICHA");
				
				lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
				lancto.valor = qry.getDouble(8) - qry.getDouble(5);
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_processo = qry.getString("PROCESSO");
				
				if(lancto.valor > 0){
					lancto.tipo_evento = "RPP";
					lancto.evento = "RPP";
				}
				else{
					lancto.tipo_evento = "RDA";
					lancto.evento = "RDA";
				}						
				lancto.dt_previsao = qry.getDate(9);
						
				try{
					Contabilizacao2017.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd()); 
					
					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Baixa Pré Empenho ", e.getMessage(),"Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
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
	 * Reposts education transfers (TRE) from CONTABIL_TRANSF_DESCENDIAL joined to the bank
	 * transfer, the revenue ficha and its revenue. The bank transfer supplies the date, the
	 * accounts and the órgãos. Both accounts are mapped to plan accounts through
	 * getIdContaBancaria before posting through escriturarEducacao.
	 */
	private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, "
					+ "\ntb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA "
					+ "\nfrom CONTABIL_TRANSF_DESCENDIAL a"
					+ "\ninner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE "
					+ "\ninner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO"
					+ "\ninner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado) {
				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
				lancto.tipo_evento = "TRE";
				lancto.evento = "TRE";
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
				// DT_LANCTO of the descendial record becomes dt_previsao, while the bank
				// transfer's date is the posting date.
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
				// These lookups sit outside the per-row catch, so an account without a plan link
				// in this exercise ends the whole pass.
				lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
				lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";

				try{
					Contabilizacao2017.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());

					if(progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				}
				catch(Exception e)
				{
					if(exibirErro)
					{
						e.printStackTrace();
						addLogItem("Transferencia Educacao ", e.getMessage(),"Id.: " + lancto.id_lancto,TipoItemLog.Critico);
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
	 * Reposts pré-liquidações dated in the exercise for budget and restos empenhos. Positive
	 * values post ELO when the empenho belongs to Global.exercicio and ELR otherwise. Negative
	 * values keep that event but use tipo ELA. The sub-element is translated to the current
	 * exercise's despesa before escriturarPreLiquidacao is called.
	 */
	private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
		
		try{
			String sql= "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,"
                + "\nD.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA"
                + "\nfrom CONTABIL_PRELIQUIDACAO A"
                + "\ninner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO"
                + "\ninner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\ninner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			
			while(qry.next() && !cancelado){
				comum.Contabilizacao2017.LanctoEscriturar lancto = new comum.Contabilizacao2017.LanctoEscriturar();
				if(qry.getDouble("VALOR") > 0) {
					if(qry.getInt("ID_EXERCICIO") == Global.exercicio) {
						lancto.tipo_evento = "ELO";
						lancto.evento = "ELO";
					}else {
						lancto.tipo_evento = "ELR";
						lancto.evento = "ELR";
					}
				}else{
					if(qry.getInt("ID_EXERCICIO") == Global.exercicio) {
						lancto.evento = "ELO";
					}else {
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
	        	// Retentions are summed by the pré-liquidação id with tipo 0, which keeps every
	        	// ficha type.
	        	lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // getId_ContaDespesaRestoAnterior throws when the current exercise lacks the
                // despesa code. It runs before the per-row catch, so that ends the pass.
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
	        	// Here the resource is padded with seven zeros: 0110000 gives 010000000.
	        	lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
	        	lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
	        	lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is passed on holding the empenho number.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

	        	try{
                    Contabilizacao2017.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
                    
				}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		if(exibirErro)
	        		{
	        			addLogItem("Pré Liquidação", e.getMessage(),"Id.: " + lancto.id_lancto + " Emp.: " + lancto.id_detalhe,TipoItemLog.Critico);
	        			erros = true;
	        		}
	        	}

	        	if(progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
	        }
			
			qry.getStatement().close();
		
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reposts budget liquidations on empenhos of types EMO, EOA, SEO and SOA, and estaPreLiquidado
	 * splits them. Without a matching pré-liquidação the event is LEO, with tipo LOA for
	 * annulments (ANULACAO S or A) and LEO otherwise. With a match the event is PLO, with tipo PLA
	 * or PLO.
	 */
	private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try {
			String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n" + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO\n" + "FROM CONTABIL_LIQUIDACAO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + where + "";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado ) {

				String historico = "";

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				// The run's exercise is passed as the empenho year, together with the
				// liquidation's date text and registration.
				if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getDouble(5), qry.getString("data"), qry.getInt("ID_REGEMPENHO"))) {
					if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
						lancto.tipo_evento = "LOA";
						historico = " Liquidação ";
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
				lancto.dt_previsao = qry.getDate("VENCIMENTO");
				lancto.dt_previsao2 = qry.getDate(4);
				lancto.historico = historico;
				lancto.id_ficha = qry.getInt(3);
				// vl_retencao sums every retention of the liquidation, and vl_alienacao carries
				// the part on type E extra fichas.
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
				// id_recurso_origem keeps the full application, while id_recurso pads its first
				// two characters with seven zeros.
				lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_detalhe = qry.getInt("ID_EMPENHO");
				lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

				try {
					// The fourth argument is true for every órgão whose UF is not RO.
					Contabilizacao2017.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());					
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro){
						addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
						erros = true;
					}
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
	 * Reposts payments on current budget empenhos of types EMO, EOA, SEO and SOA. Annulments
	 * (ANULACAO S or A) become POA with a Pagamento prefix in the history, and other payments
	 * become PGO; evento is PGO in both cases. The due date of the related liquidation, from
	 * getDataLiquidacao, feeds dt_previsao before escriturarPagamento.
	 */
	private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;

		try {

			String sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO, " + "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, A.ID_RECURSO, " + "E.ADIANTAMENTO, E.ID_CONVENIO, E.ID_CONTRATO, D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, fh.ID_EXERCICIO, E.ID_EMPENHO, "
					+ "CO.TIPO_CONVENIO, E.NUMERO, a.desconsiderar_adiantamento\n" + "FROM CONTABIL_PAGAMENTO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			String historico = "";

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado ) {

				// the prefix applies only to the current row
				historico = "";

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
					lancto.tipo_evento = "POA";
					historico = " Pagamento - ";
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
				// tipo carries DESCONSIDERAR_ADIANTAMENTO and defaults to N.
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

				// getDataLiquidacao is called with the tipo (PGO or POA), the payment month and
				// the payment date string as the ceiling.
				List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);

				// When the liquidation's due date differs from the payment date, the due date
				// becomes dt_previsao; otherwise the payment date does. Either way dt_previsao2 is
				// the liquidation date. For example, due on the 10th and paid on the 15th gives a
				// dt_previsao on the 10th.
				if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
					lancto.dt_previsao = data_liquidacao.get(0);
					lancto.dt_previsao2 = data_liquidacao.get(1);

				} else {
					lancto.dt_previsao = qry.getDate("DATA");
					lancto.dt_previsao2 = data_liquidacao.get(1);
				}

				try {
					Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());				
				} catch (Exception e) {
					if(exibirErro){
						e.printStackTrace();
						addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
						erros = true;
					}	
					e.printStackTrace();
				}

				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}

			qry.getStatement().close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reposts payments on extra empenhos (EME, EEA, SEE, SEA on type E fichas) in date order. A
	 * payment is posted as PGE against the budget ficha when its empenho, or its base EME record,
	 * has an originating budget empenho, or when its plan is 113810800 or 113810900. All other
	 * payments are posted as PEE against the extra ficha.
	 */
	private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " WHERE E.TIPO_FICHA = 'E' AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') AND " + where;

		try {
			// The coalesce fills ID_ORIGEM_EXTRA from the base EME record (NUMERO 0) when the
			// payment's own empenho has none.
			String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" + "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, "
					+ "coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" + "                from CONTABIL_EMPENHO ee \n" + "                where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" + "                and ee.ID_EMPENHO = e.ID_EMPENHO \n"
					+ "                and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" + "                and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, "
					+ "A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO, FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA "
					+ "FROM CONTABIL_PAGAMENTO A\n" + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
					+ "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO" + where + " ORDER BY A.DATA";

			EddyStatement eddyStatement = transacao.createEddyStatement(true);

			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

			while (qry.next() && !cancelado ) {

				Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

				// Column 7 is ANULACAO: S or A gives PEA, anything else PGE.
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
				// Several general-purpose fields carry extra-ficha data: nguia holds the ficha's
				// plan code, transfere its supplier and id_plano_origem the payment's empenho
				// registration.
				lancto.nguia = qry.getString("PLANO_EXTRA");
				lancto.transfere = qry.getString("FORNECEDOR_FICHA");
				lancto.tipoFicha = qry.getString("TIPO_FICHA");
				lancto.id_rubrica = Funcao.getPlanoConta(transacao, lancto.id_regplano, Global.exercicio);
				lancto.id_origem = "N";
				lancto.id_plano_origem = qry.getInt("ID_REGEMPENHO");

				// A resource recorded on the payment takes precedence over the ficha's. Both pad
				// their first two characters with seven zeros.
				if (qry.getString("RECURSO_PAGTO") != null) {
					lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
					lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");

				} else {
					lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
					lancto.id_aplicacao = qry.getString("ID_RECURSO");
					lancto.id_recurso_origem = qry.getString("ID_RECURSO");
				}

				if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
					lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
					lancto.id_origem = "S";
					int out[] = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

					lancto.id_ficha = out[0];
					lancto.id_exercicio_ficha = out[1];
					lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
					lancto.id_despesa = getDespesa(transacao, out[2]);
					lancto.evento = "PGE";
					String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));

					// When getRecursoFichaOrcamentaria returns null, the resource chosen above is
					// kept and nothing is logged. Only an empenho that is found but has no
					// application is logged.
					if (rec != null) {
						if (rec[1] != null) {
							lancto.id_recurso = rec[1].substring(0, 2) + "0000000";
							lancto.id_aplicacao = rec[1];

						} else {
							if(exibirErro)
								addLogItem("Pagamento Extra-Orçamentario", "", "recurso não encontrado ID_ORIGEM_EXTRA: " + qry.getInt("ID_ORIGEM_EXTRA"), TipoItemLog.Critico);

							erros = true;
						}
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
					Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					e.printStackTrace();
					if(exibirErro)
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
     * Reposts liquidations made in the exercise on restos empenhos (EMR, SER, SRA) of earlier
     * exercises. Without a pré-liquidação the tipo is LRP or LRA, and the event is LRP when
     * estaProcessado and naoProcessadoLiquidar both report processado, otherwise LRN. With a
     * pré-liquidação the tipo is PLR or PRA and the event is PLR.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO\n"
                    + "FROM CONTABIL_LIQUIDACAO A\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                // For restos, the empenho's own year (ANO) is used to find its pré-liquidações.
                if (!estaPreLiquidado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getDouble("VALOR"), qry.getString("data"), qry.getInt("ID_REGEMPENHO"))) {

                    if (!(qry.getString(6).equals("S") || qry.getString(6).equals("A"))) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }

                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));

                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }

                } else {
                    if (!(qry.getString(6).equals("S") || qry.getString(6).equals("A"))) {
                        lancto.tipo_evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                    }
                    lancto.evento = "PLR";
                }

                lancto.valor = qry.getDouble("VALOR");
                // Negative liquidations get a history naming the empenho, for example EMP. 125.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }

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

                // For exercise 2013 the despesa's contrapartida is used. Later exercises ask
                // Funcao.getContaResto for the restos account of the despesa code.
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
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

                try {

                    Contabilizacao2017.escriturarLiquidacao(transacao, lancto, false, !Global.Orgao.uf.equals("RO"), Global.gAcesso.getSgbd());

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
     * Reposts bank transfers in which the órgão is the origin or the destination. For one
     * partnership value the event is ID_TIPO translated by tipoTransferencia; otherwise it is
     * ID_TIPO as stored. Both accounts are mapped to plan accounts before escriturarTransferencia,
     * except the origin of an INCORPORAÇÃO.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n"
                    + "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CD.ID_RECURSO AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as \n"
                    + "DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA \n"
                    + "FROM CONTABIL_TRANSF_BANCARIA A\n"
                    + "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n"
                    + "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
                    lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
                } else {
                    lancto.evento = qry.getString("ID_TIPO");
                }
                lancto.valor = qry.getDouble("VALOR");
                // The origin órgão is also the órgão of the posting account, while id_orgao stays
                // the órgão of the run.
                lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.incorporar = qry.getString("DUODECIMO");
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                
                // Incorporations skip the origin plan lookup, so id_plano_origem keeps its
                // default.
                if(!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")){
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }
                
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                // ID_RECURSO_ORIGEM is selected from the destination account join (CD). A null
                // value throws outside the per-row catch.
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

                try {
                    
                    Contabilizacao2017.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
                    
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
     * Translates a numeric ID_TIPO into the event code: 0 and 9 give 1, 1 and 8 give 2, 2 and 3
     * give 3, and 4 to 7 map to themselves. Any other number throws, and non-numeric text throws
     * NumberFormatException.
     */
    private String tipoTransferencia(String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) {
            case 8:
            case 1:
                evento = "2";
                break;
            case 9:
            case 0:
                evento = "1";
                break;
            case 4:
                evento = "4";
                break;
            case 5:
                evento = "5";
                break;
            case 3:
            case 2:
                evento = "3";
                break;
            case 7:
                evento = "7";
                break;
            case 6:
                evento = "6";
                break;
            default:
                throw new RuntimeException("Tipo de lançamento desconhecido.");
        }
        return evento;
    }

    /**
     * Months 13 and 14 delegate to ContabilizacaoEncerramento2013. The transaction is committed
     * here for any mes, before recontabilizar reaches its own commit or rollback.
     */
    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze (transacao);
        }
        transacao.commit();
    }

    /**
     * Reposts payments on restos empenhos (EMR, SER, SRA). For each payment, the first liquidation
     * of the empenho by ID_LIQUIDACAO supplies the liquidation date, the plan code and, up to
     * 2013, the contrapartida. Later exercises use Funcao.getContaResto and skip the payment when
     * it returns -1. The event is PGR when processado is confirmed and PRN otherwise.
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
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

                // This per-payment query is opened before the type test and closed after the
                // liquidation fields are read.
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
                        + "\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
                        + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n"
                        + "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";

                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

                // Annulments (S or A) become PRA and all other payments PGR.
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

                // The empenho's exercise is passed as exercicio, and no payment-date ceiling is
                // given.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), null);

                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                // processado is computed from the empenho's exercise and number; a true result
                // must then be confirmed by naoProcessadoLiquidar.
                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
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
                    
                    // Up to 2013, the contrapartida plan id from the liquidation's despesa is
                    // used.
                    if(id_exercicio <= 2013)
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    else{
                        lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    
                        if(lancto.aplicacao_liquidacao == -1){
                            addLogItem("Pagamento de Restos a Pagar","Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            // continue skips the posting and the progress increment for this
                            // payment.
                            continue;
                        }
                    }
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
                    lancto.id_rubrica = qry_l.getString("ID_PLANO");

                } else {
                    // A payment on an empenho without liquidations is only reported on standard
                    // output, and it is still posted.
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }
                qry_l.getStatement().close();

                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                try {

                    Contabilizacao2017.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());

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
     * Reposts patrimonial variations. The SQL reconciles ficha, supplier, exercise, resource,
     * despesa and empenho from the variation itself, its EMR or EMO base empenho, its extra ficha
     * or its bank account, and reads the event's estorno flag. Each row runs in its own try, so a
     * failure only marks erros.
     */
    @SuppressWarnings({"UseOfObsoleteCollectionType", "BroadCatchBlock", "CallToThreadDumpStack"})
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            // The order of the coalesce arguments matters: the variation's own fields win, then
            // the restos empenho (EMR, earlier exercises), then the ordinary EMO one. The supplier
            // chain ends with the fornecedor matching the convênio's CPF/CNPJ, and the resource
            // chain ends with the bank account's resource.
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n" +
"coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR \n" +
",( select f.id_fornecedor  from contabil_convenio cc \n" +
" inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj\n"+
" where cc.id_convenio = a.id_convenio))\n" +
"as ID_FORNECEDOR,  \n" +
"A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n" +
"coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
"where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
"where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n" +
"coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n" +
"\n" +
"FROM CONTABIL_VARIACAO A\n" +
"\n" +
"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+Global.exercicio+"\n" +
"\n" +
"LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n" +
"LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n" +
"LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n" +
"LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio+"\n" +
"INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" +
where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            

            while (qry.next() && !cancelado) {
                try {
                    Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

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
                    // For events flagged as estorno, the two reference dates are swapped.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }
                    
                    if (qry.getString("ID_DESPESA") != null) {
                         // Only the first eight characters of the despesa code are kept.
                         lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
                        }
                    // aplicacao_liquidacao starts as the revenue's plan account and is replaced by
                    // the variation's ID_REGPLANO when that is positive.
                    if (lancto.id_receita != null) {
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }
                    // A resource on the variation, or on its bank account, wins and is padded with
                    // seven zeros. Otherwise the ficha's application and resource are used as
                    // stored.
                    if(qry.getString("ID_APLICA_VAR") != null){
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    }else{
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    }
                    // getObject tells a null empenho registration apart from 0. When it is null
                    // but an empenho number exists, getId_regempenho fills the empenho, exercise,
                    // ficha and supplier.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }
                    
                    // A missing supplier is looked up only when one of the event's two plan
                    // accounts has conta_corrente 3. It comes from the contract, otherwise from
                    // the convênio's CPF/CNPJ; with neither, the row is logged. If the event has
                    // several items, the last item's pair is the one tested.
                    if (lancto.id_fornecedor == 0) {
                        String sql_aux;
                        ResultSet qryitem;
                        //vars de regplano referentes ao par debito/credito do evento de variacao
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();
                        
                        // Reads the debit and credit plan pairs of the variation event for this
                        // exercise and variation ficha; only the last pair read is kept.
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = "+ lancto.id_ficha_variacao;
                        qryitem = stmt.executeQuery(sql);
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        //uma dessas contas é a conta de fornecedores, que tem o codigo 3
                        sql_aux = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( "+ id_regplanoD+" , "+id_regplanoC+" )";

                        //pega o no da conta para saber de qual grupo de conta é
                        ArrayList<String> numeroConta = new ArrayList<String>(); 
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql_aux);
                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql_aux = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql_aux);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {

                    String idConvenio = qry.getString("ID_CONVENIO");
                    sql_aux = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);

                    ResultSet qryFornecedor = eddyStatement3.executeQuery(sql_aux);
                        while (qryFornecedor.next()) {
                            lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                        }
                        } else if (numeroConta.contains("3")) {
                            addLogItem("Variação sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }
                    }
                    Contabilizacao2017.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        // The log names the row by ID_VARIACAO read from column 1, since the entry
                        // object is not in scope here.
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
     * Moves a January date off a weekend. diaSemana is Date.getDay of 2 January, where 0 is Sunday
     * and 6 is Saturday. Saturday gives 4 January and Sunday gives 3 January of id_exercicio; any
     * other day leaves data unchanged. The Date passed in is modified and returned.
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

    /**
     * For each event item of types TRI, TRC, TER and TRU, posts the summed opening balances of its
     * debit plan account as a ledger posting in month 1 and as a journal entry. A positive sum
     * posts with the item's credit account in the debit slot. A negative sum is made positive and
     * posted in the item's own order. Errors are only printed.
     */
    @SuppressWarnings("BroadCatchBlock")
    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        // The posting date is 2 January, moved off a weekend by primeiroDiaUtil.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

        // The where argument is replaced below by a fixed filter on event types, exercise and
        // órgão, grouped per abertura and event item.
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

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);
            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);

                if (valor > 0) {
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            credito, //id_debito
                            debito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                } else {
                    // For example, a sum of -150 becomes 150 and is posted with the item's debit
                    // account as debit.
                    valor = valor * -1;
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            debito, //id_debito
                            credito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                }
            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }

    /**
     * Same scheme as the TRC routine, for event types TOP, TOF and TAE and with ledger month 0.
     * Here failures set erros as well as printing the error. For example, a sum of -150 posts 150
     * with the item's debit account as debit.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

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

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);
            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);

                if (valor > 0) {
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            credito, //id_debito
                            debito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            debito, //id_debito
                            credito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                }
            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
            erros = true;
        }
    }

    /**
     * Posts RES entries dated 02/01 for January ABE journal rows that touch the five listed
     * account prefixes. Rows with the prefix on the credit side are processed first, with C, then
     * rows with it on the debit side, with D. The matched plan code is passed in id_origem.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio){
        try{
            // lançamentos de abertura com as contas 2371101..2371501 na credora
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                try{
                    // Credit-side rows are processed with C; the debit-side pass below uses D.
                    Contabilizacao2017.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
            // lançamentos de abertura com as contas 2371101..2371501 na devedora
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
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
                try{
                    Contabilizacao2017.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                }catch(Exception e){
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the ID_REGPLANO of level-6 revenue id_receita in Global.exercicio, or 0 when none
     * exists.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita){
        int out = 0;
        String sql = "select r.ID_REGPLANO \n" +
                     "from CONTABIL_RECEITA r \n" +
                     "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                     "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                     "and r.NIVEL = 6 \n" +
                     "and r.ID_RECEITA = " + Util.quotarStr(id_receita);
        try{
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
                out = rs.getInt(1);
                rs.getStatement().close();
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        return out;
    }

    /**
     * Must be called before a silent run, because recontabilizar appends to the buffer without a
     * null check.
     */
    @Override
    public void setRetornoAgendador(StringBuilder retornoAgendador){
        this.retornoAgendador = retornoAgendador;
    }

    @Override
    public StringBuilder getRetornoAgendador(){
        return retornoAgendador;
    }

    /**
     * For each distinct revenue forecast (a row with a forecast kind and a revenue) of the run's
     * órgão and of month mes, deletes every diary row equal to it on date, history, account,
     * exercise, entry, organ, month, type and value.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes){

        ResultSet rs = null;

        try{
            String sql = "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"
                    + "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"
                    + "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"
                    + "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"
                    + "from CONTABIL_DIARIO d\n"
                    + "where D.ID_EXERCICIO = " + exercicio + "\n"
                    + "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
            // The órgão and the month are bound as parameters, while the exercise is concatenated
            // into the SQL.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, id_orgao);
            ps.setInt(2, mes);
            rs = ps.executeQuery();
            ResultSet rs2;
            EddyStatement stmt;
            while(rs.next()){
                // apaga todos os registros idênticos a esta linha
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"
                                + "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\n"
                                + "and d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n"
                                + "and d.ID_CONTA = " + (rs.getInt(6)) + "\n"
                                + "and d.ID_EXERCICIO = " + (rs.getInt(15)) + "\n"
                                + "and d.ID_LANCTO = " + (rs.getInt(19)) + "\n"
                                + "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n"
                                + "and d.MES = " + (rs.getInt(26)) + "\n"
                                + "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n"
                                + "and d.VALOR = " + rs.getDouble(29);
                // Each matching ID_DIARIO is deleted with its own statement.
                rs2 = c.createEddyStatement().executeQuery(sql);
                stmt = c.createEddyStatement();
                while(rs2.next()){
                    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = " + rs2.getInt(1);
                    stmt = c.createEddyStatement();
                    stmt.executeUpdate(sql);
                    stmt.close();
                }
            }
        }catch(SQLException ex){
            // SQL errors are reported through Util.erro and not rethrown; the finally block still
            // commits.
            Util.erro("Falha ao Deletar Previsao", ex);
        }finally{
            try{
                // The commit covers every deletion made before any error.
                rs.getStatement().close();
                c.commit();
            }catch(SQLException ex){
                Util.erro("Falha ao Deletar Previsao", ex);
            }
        }
    }

    /*
     * Módulo responsável pela orquestração dos passos da recontabilização.
     * Os dados são divididos entre:
     *  - Razão (CONTABIL_RAZAO)
     *  - Diário (CONTABIL_DIARIO)
     *
     * Cada núcleo (ABE, FIX, REO, EMO, LEO, PGO, ...) recontabiliza as operações
     * de um módulo do gestor.
     */
    /**
     * Remove a contabilização anterior do mês e executa novamente todos os núcleos.
     * Não se pode recontabilizar o mês se houver um balancete armazenado.
     * @param transacao a transação utilizada.
     * @param mes o mês a recontabilizar (-1 para o exercício todo, 13 ou 14 para o encerramento).
     * @return true se a recontabilização terminou sem erros.
     */
    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {

        // Except under one partnership value, a stored balancete for the month stops the run
        // unless the user's login is one specific account. haBalanceteArmazenadoMes also shows its
        // alert in interactive mode.
        if (Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem && haBalanceteArmazenadoMes(transacao, mes)) {

            if (!Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
                return false;
            }
        }

        // In silent mode a stored balancete always stops the run, and the reason is appended to
        // retornoAgendador.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {

            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }

        // Interactive runs for months up to 12, including the annual -1, require the month to be
        // closed according to Funcao.mesEncerradoContabil.
        if (!silencioso && mes <= 12 && !Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
            try {
                Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
            } catch (HeadlessException ex) {
            }

            return false;
        }

        // mes_str holds the month's name for months up to 12 and the word encerramento for 13 and
        // 14.
        String mes_str = mes <= 12 ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";

        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            // In silent mode the start message goes only to the scheduler buffer.
            retornoAgendador
                    .append("\n<br>Recontabilização do mês ").append(mes_str)
                    .append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }

        // Clearing erros here lets the same instance be run for several months.
        erros = false;

        try {

            // Each filter uses the table alias of the routine that receives it. The base forms
            // restrict only the órgão and the exercise, or the year of the relevant date, and this
            // is what the annual run (-1) uses.
            String where = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND E.ID_EXERCICIO = " + this.id_exercicio;
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(year from a.DATA) = " + this.id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND tb.ID_EXERCICIO = " + this.id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND R.ID_EXERCICIO = " + this.id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND R.ID_EXERCICIO = " + this.id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(this.id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(this.id_orgao) + ") AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND L.ID_EXERCICIO = " + this.id_exercicio;
            String where_diario = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND A.ID_EXERCICIO = " + this.id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            String where_cot = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + this.id_exercicio;
            String where_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + this.id_exercicio;
            String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + this.id_exercicio;
            String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + this.id_exercicio;
            String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + this.id_exercicio;
            String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + this.id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + this.id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
            String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + this.id_exercicio;
            String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + this.id_exercicio;
            String where_pre = "a.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + this.id_exercicio;
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + this.id_exercicio + "\nAND EXTRACT(YEAR FROM i.DATA) = " + this.id_exercicio;
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + this.id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            String where_trc = "";

            // For a single month, each filter gains a date range from Util.betweenMensalSql on its
            // own date column, and several also add a value > 0 test.
            if (mes != -1) {

                where += " and DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                // Ledger and journal deletes use the MES column. Month 13 deletes MES >= 13, so
                // month 14 is cleared with it; any other month uses = mes, so mes 5 gives MES = 5.
                String mes_encerramento = mes == 13 ? " >= 13" : " = " + mes;
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio + " and MES" + mes_encerramento;
                where_inner += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre += " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree += " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pgr += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_rdo += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_rdo2 += " and I.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_eme += " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_lrp += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_trb += " and a.data " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pi += " and L.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_adi += " and A.DT_TERMINO " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and S.valor > 0";
                where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                // Text after -- is an SQL line comment, so the vl_transf test is not applied. The
                // newline that the convênio routine adds after this fragment ends the comment
                // before the next union branch.
                where_aditivo_conv += " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, this.id_exercicio, transacao.getSgbd());
            }

            String mes___ = mes == -1 ? "anual" : "mês " + String.valueOf(mes);
            // The run is recorded twice through registrarRotinaUsuario: as an exclusao before the
            // deletes and as an insercao before reposting.
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2017 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2017", this.id_orgao);

            this.setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // With autocommit off, the deletes and all postings form one transaction, which the
            // end of this method commits or rolls back in interactive mode.
            transacao.setAutoCommit(false);

            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();

            // The annual run deletes the whole exercise's journal once more. January and December
            // runs also drop the journal rows of months 13 and 14.
            if (mes == -1) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND ID_EXERCICIO = " + this.id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            } else if (mes == 1 || mes == 12) {
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " and MES IN (13, 14) AND ID_EXERCICIO = " + this.id_exercicio;
                stmt = transacao.createEddyStatement();
                stmt.executeUpdate(sql);
                stmt.close();
            }

            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }

            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2017 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2017", this.id_orgao);

            // Months up to 12 and the annual run repost in a fixed order. January first reposts
            // the opening balances, the initial forecasts and fixation, the disponibilidade
            // transfer and TOP. Every run then reposts monthly forecasts, revenues, reserves,
            // empenhos, credits, pré-liquidações, liquidations, payments, transfers, variations,
            // advances, convênios, contracts and pre-empenho settlements.
            if (mes <= 12) {
                if (mes == 1) {
                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, this.id_orgao, this.id_exercicio);

                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, this.id_orgao, this.id_exercicio, mes, true);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    recontabilizarDisponibilidade(transacao, this.id_orgao, this.id_exercicio);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // where_trc is empty, because the TOP routine builds its own filter.
                    recontabilizarTOP(transacao, where_trc, this.id_orgao, this.id_exercicio);
                }

                setStatus("Recontabilizando Alterações da fixação da despesa no mês...");
                recontabilizarFIX(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão da receita...");
                recontabilizarPrevisaoReceita(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando Alterações da Previsão de transferências Financeiras...");
                recontabilizarPrevisaoTransfere(transacao, this.id_orgao, this.id_exercicio, mes, false);

                setStatus("Recontabilizando receitas orçamentárias...");
                // The budget revenue pass and the retention revenue pass read the same rows
                // through where_pi. The first posts the ordinary rows and the second the retention
                // rows.
                recontabilizarREO(transacao, where_pi, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando receitas de retenções...");
                recontabilizarREP(transacao, where_pi, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando receitas extra-orçamentárias...");
                recontabilizarREE(transacao, where_ree, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando reserva dotação2...");
                recontabilizarRDO2(transacao, where_rdo2, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando cancelamento reserva dotação2...");
                recontabilizarRDA2(transacao, where_rda2, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando empenhos orçamentários...");
                // where_pgr (alias A, exercise and date) is also used by the restos payment pass
                // and the variation pass.
                recontabilizarEMO(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando retenções extra-orçamentárias...");
                recontabilizarEME(transacao, where_eme, this.id_orgao, this.id_exercicio, where_ree);

                setStatus("Recontabilizando créditos adicionais...");
                recontabilizarCRE(transacao, where_inner, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando QDD...");
                recontabilizarQDD(transacao, where_qdd, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pré liquidações...");
                recontabilizarELO(transacao, where_elo, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando Transferência Educação...");
                recontabilizarTRE(transacao, where_tre, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando liquidações orçamentárias...");
                recontabilizarLEO(transacao, where_inner, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando liquidações de resto a pagar...");
                recontabilizarLRP(transacao, where_lrp, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos orçamentários...");
                recontabilizarPGO(transacao, where_pg, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos extra orçamentários...");
                recontabilizarPGE(transacao, where_pg, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando pagamentos de resto a pagar...");
                recontabilizarPGR(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando transferências financeiras...");
                recontabilizarTRB(transacao, where_trb, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando variações patrimoniais...");
                recontabilizarVAR(transacao, where_pgr, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando baixa de adiantamentos...");
                recontabilizarADU(transacao, where_adi, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando quitação de convenios...");
                recontabilizarQCO(transacao, where_qco, this.id_orgao, this.id_exercicio, mes);

                setStatus("Recontabilizando assinatura de contratos...");
                recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando assinatura de convênio...");
                recontabilizarCOA(transacao, where_conv, where_aditivo_conv, where_estorno_conv, where_reajuste_conv, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando status de convênio...");
                recontabilizarSCO(transacao, where_status_conv, this.id_orgao, this.id_exercicio);

                setStatus("Recontabilizando baixa de pré empenho2...");
                recontabilizarEPA2(transacao, where_pre2, this.id_orgao, this.id_exercicio);

                if (!silencioso) {
                    // Once the monthly routines are done, Parado is shown, or appended to the
                    // buffer in silent mode.
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                setStatus("");
                setProgress(0);
            }

            // December also reposts the restos closing after the monthly routines, and the
            // progress bar stays indeterminate until the finally block.
            if (mes == 12) {
                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, this.id_orgao, this.id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }
            }

            // Months 13 and 14 skip the monthly routines. recontabilizarEncerramento commits on
            // its own, so the rollback below cannot undo that work.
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

            // The finish message is logged in both modes, before any commit or rollback.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

            //Finaliza a transação, salva/rollback.
            if (!silencioso) {
                // Interactive runs commit only when no row failed and the run was not cancelled.
                // Silent runs leave the transaction to the caller.
                showIfHided();

                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

            // The result reflects only erros, so a cancelled run without failures returns true
            // even though it was rolled back.
            return !erros;
        } catch (Exception e) {
            e.printStackTrace();

            // An unexpected exception is printed and false is returned. An error dialog appears
            // only in interactive mode with exibirErro, and neither branch commits or rolls back.
            if (!silencioso && exibirErro) {
                showIfHided();
                try {

                    Util.erro("Falha durante a recontabilização.", e);
                    return false;
                } catch (HeadlessException ex) {
                    return false;
                }
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            // Always leaves the bar determinate, and silent runs also dispose the progress
            // interface.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            if (silencioso) {
                dispose();
            }
        }
    }


    /**
     * Sets Global.gAcesso only when it is still null. Every routine reads the SGBD from it, so a
     * scheduled run needs it set before recontabilizar is called.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null)
            Global.gAcesso = acesso;
    }
}
