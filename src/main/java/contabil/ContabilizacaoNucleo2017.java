package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;

    public interface ProgressoInterface {

        void setMaximum(int n);

        int getValue();

        void setIndeterminate(boolean b);

        void addLogItem(String message, String descricao, TipoItemLog tipoItemLog);

        void addLogItem(Object source, String message, String descricao, TipoItemLog tipoItemLog);

        void setAndamento(String status);

        void showIfHided();

        void dispose();

        void setProgress(int n);

    }

    private ProgressoInterface progressoInterface;

    private String id_recurso;
    private StringBuilder retornoAgendador;

    public ContabilizacaoNucleo2017(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    private void addLogItem(String origem, String detalhes, TipoItemLog tipo) {
        if (progressoInterface != null)
            progressoInterface.addLogItem(origem, detalhes, tipo);
    }

    private void setProgress(int progresso) {
        if (progressoInterface != null)
            progressoInterface.setProgress(progresso);
    }

    /**
     * Text is copied into retornoAgendador only when a progress interface is also present.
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
     * Unlike addLogItem, the status is copied to retornoAgendador even without a progress
     * interface.
     */
    private void setStatus(String status) {
        if (retornoAgendador != null) {
            retornoAgendador.append("\n<br>");
            retornoAgendador.append(status);
        }
        if (progressoInterface != null)
            progressoInterface.setAndamento(status);
    }

    private void showIfHided() {
        if (progressoInterface != null)
            progressoInterface.showIfHided();
    }

    private void dispose() {
        if (progressoInterface != null)
            progressoInterface.dispose();
    }

    /**
     * Rebuilds the opening balance (ABE) entries from CONTABIL_ABERTURA within the given
     * transaction. The where parameter is not used; rows are filtered only by exercise and organ.
     * SQL errors are rethrown wrapped in RuntimeException.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            ArrayList<String> contasErros = new ArrayList<>();
            // Month 0 ledger rows and ABE diary entries for this exercise and organ are deleted
            // first, so rebuilding the opening does not double its balances. The deletes run on
            // the caller's transaction.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);

            stmt.close();
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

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

            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // The loop ends when rows run out or once cancelado is true; cancelado is only set in
            // the constructor here, so a run built with true deletes the opening entries above and
            // writes none back.
            while (qry.next() && !cancelado) {
                Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Every opening entry is dated January 1 of the exercise.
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

                // Only one source applies per row, in this order: account, then ficha, then
                // revenue, then convenio, else the row's own resource and application.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // For an account row the resource is the first two characters of the account's
                    // resource padded with "0000" (e.g. "011234" gives "010000"). A null or
                    // shorter RECURSO_CONTA throws, and that goes to the outer catch and aborts
                    // the whole rebuild, not just this row.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");

                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The row's own ID_APLICACAO wins over the ficha's APLICACAO_FICHA; the
                    // resource is the first two characters plus "0000". If both are null this
                    // throws and aborts the whole rebuild.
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

                // A commitment overrides the ficha, exercise, supplier, resource and application
                // set above, using the data found for EMO. If nothing is found, the ids become 0
                // and resource and application become null.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];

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

                // A failure here marks erros and goes on to the next row, so one bad row does not
                // stop the rest of the opening.
                try {
                    Contabilizacao2017.escrituracaoABE2017(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Only these two plan accounts trigger the restos transfer, and only when the
                    // row's ficha exercise is exactly the year before Global.exercicio. Note that
                    // this compares with Global.exercicio, not the id_exercicio parameter.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("531700000")) {
                        int ano_anterior = Global.exercicio - 1;

                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2017.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }

                } catch (Exception e) {
                    // cada conta com erro é registrada no log uma única vez
                    if (exibirErro) {
                        // contasErros holds plan accounts already logged, so each failing account
                        // shows one Critico entry no matter how many rows fail. The isEmpty branch
                        // gives the same result as the contains check.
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

                // The progress step comes from the reported current value, so it assumes nothing
                // else moves the bar during the loop.
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            // Only the query's statement is closed; the delete statement was closed earlier.
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR} for the original commitment
     * (NUMERO = 0). If nothing matches, all four are 0 and only a console message is printed.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"
                    + "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // exercícios anteriores: procura primeiro como resto (EMR), senão como empenho ordinário (EMO)
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                // This probe only decides the filter; the row is read again by the query below.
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
     * Returns {ID_RECURSO, ID_APLICACAO} from the commitment's expense ficha, or two nulls if no
     * row matches.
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
     * Returns the ID_REGPLANO linked to the bank account for this instance's exercise, and throws
     * if there is no link. Every exception comes out wrapped again in a RuntimeException.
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
     * Maps an expense register to the level-6 expense with the same ID_DESPESA in the current
     * exercise. Any failure, including SQL errors, ends in the same not-found message and the
     * cause is dropped.
     */
    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {
            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n"
                    + "from CONTABIL_DESPESA d\n"
                    + "where d.ID_REGDESPESA = " + id_regdespesa;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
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

}
