package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2019;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ContabilizacaoNucleo2019 extends contabil.abstrato.ContabilizacaoNucleo {

    public interface ProgressoInterface {
        void setMaximum(int maximo);

        int getValue();

        void setIndeterminate(boolean indeterminado);

        void addLogItem(String titulo, String mensagem, TipoItemLog tipoItemLog);

        void addLogItem(Object item, String descricao, String id, TipoItemLog tipoItemLog);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progresso);
    }

    private int id_exercicio;
    private String id_orgao;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private boolean erros;
    private ProgressoInterface progressoInterface;
    private String id_recurso;
    private StringBuilder retornoAgendador;

    public ContabilizacaoNucleo2019(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    private void addLogItem(String titulo, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(titulo, message, tipoItemLog);
        }
    }

    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * The text also goes to retornoAgendador, but only while a progress interface is present.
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
     * Unlike the log helpers, the status reaches retornoAgendador even without a progress
     * interface.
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

    /**
     * Rebuilds the opening balances of one exercise and organ: removes the month-0 ledger rows and
     * the ABE journal rows, then writes one ABE entry per top-level CONTABIL_ABERTURA row. The
     * deletes run first so re-running does not duplicate entries. Any failure outside the per-row
     * handling is rethrown unchecked.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            ArrayList<String> contasErros = new ArrayList<>();

            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            // Only rows with neither ID_PARENTE nor TIPO_PARENTE are read, so child opening rows
            // are not written separately.
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";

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
            // Progress is counted from zero, one step per row read, up to the row count of the
            // query.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next()) {
                // Cancellation is checked once per row; the deletes already done are not undone by
                // this method.
                if (cancelado)
                    break;

                Contabilizacao2019.LanctoEscriturar lancto = new Contabilizacao2019.LanctoEscriturar();

                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Every opening entry is dated the first of January of the exercise, e.g. exercise
                // 2019 gives "01/01/2019".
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

                // Recurso and aplicacao come from only one source, in this order of precedence:
                // bank account, ficha, receita, convenio, then the row's own columns.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // An account-linked row derives its recurso from the first two characters of
                    // the account's RECURSO_CONTA padded with "0000", e.g. "01100" gives "010000";
                    // the full value becomes the aplicacao. A null or one-character RECURSO_CONTA
                    // throws here and aborts the whole reopening.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The row's own ID_APLICACAO takes precedence over the ficha's
                    // APLICACAO_FICHA; whichever is used, recurso is its first two characters plus
                    // "0000".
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

                // An empenho overrides the ficha, exercise and fornecedor chosen above, and
                // replaces recurso and aplicacao with those of the empenho's ficha, so these
                // values win over the account, ficha or receita branches.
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
                    // For empenhos from 2003 or earlier with no EMO match, the lookup is repeated
                    // as EMR and its result replaces the first one, even if that is also empty.
                    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }


                // Convenio is set again after the empenho step, so a row carrying both an empenho
                // and a convenio keeps the convenio.
                if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }

                try {
                    Contabilizacao2019.escrituracaoABE2019(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Only these four plan accounts, and only when the ficha exercise is the year
                    // before Global.exercicio, also get a restos transfer after the ABE entry is
                    // written.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000")
                            || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        int ano_anterior = (Global.exercicio - 1);

                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2019.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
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
     * Returns regempenho, exercise, ficha and fornecedor of the empenho's header record (NUMERO =
     * 0) in that order.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // For an earlier year the EMR record is preferred, and the query falls back to EMO
            // only when no EMR row exists; for the current or a later year only EMO is searched.
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if (!qry.next()) {
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            } else {
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }

            int out[] = new int[4];
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
            if (qry.next()) {
                out[0] = qry.getInt(1);
                out[1] = qry.getInt(2);
                out[2] = qry.getInt(3);
                out[3] = qry.getInt(4);
            } else {
                System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);
            }

            // When no empenho matches, all four ids stay 0 and the caller uses those zeros without
            // an error.
            return out;
        } catch (Exception es) {
            throw new RuntimeException(es);
        }
    }

    /**
     * Returns the recurso and aplicacao of the ficha tied to the header record of the empenho for
     * the given expense type.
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
            // With no match both entries are null, which the caller treats as a missing aplicacao.
            return out;
        } catch (Exception es) {
            throw new RuntimeException(es);
        }
    }

    /**
     * Returns the plan account mapped to the bank account for this exercise, or 0 after logging a
     * critical item when no mapping exists.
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
        } catch (SQLException sqlException) {
            throw new RuntimeException(sqlException);
        } catch (RuntimeException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps an expense record to the level-6 record with the same ID_DESPESA in the current
     * exercise. Any failure, including SQL errors, is reported with the same message, so the
     * original cause is not kept.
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
        } catch (Exception es) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }
}
