package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    private StringBuilder retornoAgendador;

    public ContabilizacaoNucleo2018(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
                                    boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }
    
    private void addLogItem(String string, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(string, message, tipoItemLog);
        }
    }
    
    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }
    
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
    
    private void dispose() {
        if (progressoInterface != null) {
            progressoInterface.dispose();
        }
    }

    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            ArrayList<String> contasErros = new ArrayList<String>();
            // Opening entries are rebuilt from scratch: month 0 of the ledger and every 'ABE'
            // journal entry for this exercise and organ are deleted first, so running this twice
            // never duplicates the opening balances.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            // Only top-level opening rows are read; rows that have a parent (ID_PARENTE or
            // TIPO_PARENTE set) are left out of the query.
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
            // The statement is created with true so the row count can be read before iterating and
            // used as the progress maximum.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            Contabilizacao2018.LanctoEscriturar lancto;
            // Cancellation is checked once per row; the rows already written stay in the
            // transaction when the loop stops early.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2018.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Every opening entry is dated January 1st of the exercise, e.g. "01/01/2018" when
                // id_exercicio is 2018.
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
                // The source of the resource is chosen by priority: bank account, then expense
                // slip, then revenue, then agreement, otherwise the row's own columns. Only the
                // first match applies.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The resource is the first two characters of the account's resource padded
                    // with "0000", e.g. "011234" becomes "010000". A null RECURSO_CONTA throws
                    // here and aborts the whole method.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The row's own application wins over the slip's; either one must have at
                    // least two characters or substring throws.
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
                // A commitment overrides slip, supplier and resource taken above, since those are
                // read from the commitment record itself.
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
                    // For commitments from 2003 or earlier with no application under 'EMO', the
                    // lookup is retried as 'EMR'.
                    if (lancto.id_aplicacao == null) {
                        if (qry.getInt("ANO") <= 2003) {
                            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                            lancto.id_recurso = rec[0];
                            lancto.id_aplicacao = rec[1];
                        }
                    }
                }
                // The agreement is set again after the commitment block so it is kept even when an
                // account, slip or revenue branch was taken above.
                if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }
                // A failure in one row is logged and the loop goes on with the next row; it does
                // not abort the batch.
                try {
                    Contabilizacao2018.escrituracaoABE2018(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // Transfer of prior-year balances runs only for these four plan accounts and
                    // only when the slip belongs to the year before the global exercise.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2018.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        // Each plan account is logged at most once, however many of its rows fail.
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
            // Any failure outside the per-row catch, including SQL errors and the substring cases
            // above, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns {id_regempenho, exercise, slip, supplier} for the commitment's header (NUMERO = 0).
     * When nothing is found the array stays all zeros and only a console message is printed.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // Commitments from earlier years are looked up as 'EMR' first, falling back to 'EMO'
            // when no 'EMR' row exists; current-year ones use 'EMO' directly.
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
     * Returns {resource, application} from the slip of the commitment header; both entries are
     * null when no row matches.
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
     * Returns 0 when the account has no plan link for this exercise, after logging a critical
     * item.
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
     * Maps a prior expense record to the level-6 expense with the same code in the current
     * exercise. Any failure, including SQL errors, ends as the same "does not exist" message and
     * drops the original cause.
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

    /**
     * Every call on this interface is guarded by a null check, so the class also runs with no
     * progress interface at all.
     */
    public interface ProgressoInterface {
        void setMaximum(int maximum);

        int getValue();

        void setIndeterminate(boolean indeterminado);

        void addLogItem(String titulo, String mensagem, TipoItemLog tipo);

        void addLogItem(Object item, String titulo, String mensagem, TipoItemLog tipo);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progress);
    }
}
