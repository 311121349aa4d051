package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo {

    public interface ProgressoInterface {
        void setMaximum(int maximum);

        int getValue();

        void setIndeterminate(boolean indeterminate);

        void addLogItem(String local, String mensagem, TipoItemLog tipo);

        void addLogItem(Object oque, String local, String mensagem, TipoItemLog tipo);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progress);
    }

    private final int id_exercicio;
    private final String id_orgao;

    private final boolean exibirErro;

    private final boolean cancelado;
    private final boolean silencioso;

    private boolean erros;
    private final ProgressoInterface progressoInterface;
    private StringBuilder retornoAgendador;
    private Acesso acesso;

    public ContabilizacaoNucleo2022(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.exibirErro = exibirErro;
        this.cancelado = cancelado;
        this.silencioso = silencioso;
        this.progressoInterface = progressoInterface;
    }

    private void addLogItem(String local, String mensagem, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(local, mensagem, tipoItemLog);
        }
    }

    private void setProgress(int progresso) {
        if (progressoInterface != null) {
            progressoInterface.setProgress(progresso);
        }
    }

    /**
     * Only when a progress interface exists is the entry also copied to retornoAgendador, as an
     * HTML line break plus "title - message".
     */
    private void addLogItem(Object item, String titulo, String mensagem, TipoItemLog tipo) {
        if (progressoInterface != null) {
            if(retornoAgendador != null) {
                retornoAgendador.append("\n<br>").append(titulo).append(" - ").append(mensagem);
            }
            progressoInterface.addLogItem(item, titulo, mensagem, tipo);
        }
    }

    /**
     * The status is copied to retornoAgendador even without a progress interface, unlike
     * addLogItem above.
     */
    private void setStatus(String status) {
        if(retornoAgendador != null) {
            retornoAgendador.append("\n<br>").append(status);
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
            String sql;
            EddyStatement stmt;

            ArrayList<String> contasErros = new ArrayList<>();

            // Previous opening balances (MES = 0) and ABE/ATR journal entries for this exercise
            // and organ are deleted first. Without this, re-running would duplicate every opening
            // entry. This happens on the caller's transaction, so a later failure can roll it
            // back.
            sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            try (EddyStatement stmt2 = transacao.createEddyStatement()) {
                stmt2.executeUpdate(sql);

                sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO IN ('ABE','ATR') AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                stmt2.executeUpdate(sql);
            }

            where = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao)+"\nAND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";

            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
                    "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
                    "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
                    "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO, P.VAR_NAT_SALDO, P.NATUREZA, \n" +
                    " P.CONTA_CORRENTE, ca.ID_CONVENIO, ca.ID_APLICACAO as APLICACAO_CONV, P.ID_PLANO\n" +
                    "FROM CONTABIL_ABERTURA A \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
                    "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO \n" +
                    "LEFT JOIN CONTABIL_CONVENIO ca ON ca.ID_CONVENIO=a.ID_CONVENIO AND ca.ID_ORGAO=a.ID_ORGAO " + where;

            // The statement is created with true so that getQuantidadeRegistros can count the rows
            // and set the progress maximum before iterating.
            stmt = transacao.createEddyStatement(true);
            ResultSet qry = stmt.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(stmt.getQuantidadeRegistros(qry));
            }
            // cancelado is final, so it is read only once, at construction. A run that starts
            // uncancelled cannot be stopped from inside this loop.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // All opening entries are dated January 1 of the exercise being processed.
                lancto.data = "01/01/" + id_exercicio;
                lancto.dt_previsao = qry.getDate("DATA_PAGTO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_ABERTURA");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                String id_despesa = qry.getString("ID_DESPESA");
                // substring(0, 8) throws StringIndexOutOfBoundsException on a code shorter than 8
                // characters, which the outer catch turns into a RuntimeException that stops the
                // whole opening run. Any code whose first 8 characters are 33503900 is collapsed
                // to 33503999.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    id_despesa = "33503999";
                }
                lancto.id_despesa = id_despesa;
                lancto.historico = " ";

                // This repeats the mapping done just above; after that step, no value starting
                // with 33503900 is left here.
                if (lancto.id_despesa != null) {
                    if (lancto.id_despesa.startsWith("33503900")) {
                        lancto.id_despesa = "33503999";
                    }
                }

                // Only one origin is taken, in the order account, ficha, receita, convenio, then
                // the record's own recurso/aplicacao. The empenho block below can still override
                // ficha, fornecedor, recurso and aplicacao.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The recurso is the first two characters of the account's RECURSO_CONTA
                    // followed by four zeros, e.g. "110123" gives "110000". A null or shorter
                    // value throws and ends the run.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The record's own ID_APLICACAO takes precedence over the ficha's
                    // APLICACAO_FICHA, and both derive the recurso as the first two characters
                    // plus "0000". If both are null, this throws.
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
                // When an empenho is linked, its registry, year, ficha and fornecedor replace
                // whatever was set above. If the empenho is not found, all four become 0.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];

                    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];

                    // For empenhos from 2003 or earlier that have no EMO row with an aplicacao,
                    // the recurso is looked up again on the restos (EMR) row.
                    if ((lancto.id_aplicacao == null) && (qry.getInt("ANO") <= 2003)) {
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }

                if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }

                if (qry.getString("CONTA_CORRENTE") != null) {
                    // Conta corrente 22, 23 or 24 needs an aplicacao on the convenio. The message
                    // differs depending on whether the record has a convenio or none at all.
                    if ((qry.getString("CONTA_CORRENTE").equals("22") || qry.getString("CONTA_CORRENTE").equals("23") || qry.getString("CONTA_CORRENTE").equals("24")) && (qry.getString("APLICACAO_CONV") == null || qry.getString("APLICACAO_CONV").trim().equals(""))) {
                        if (exibirErro) {
                            if (qry.getString("ID_CONVENIO") != null)
                                addLogItem("Abertura", "NÃO encontrado Código da Aplicação no Cadastro do Convênio", "Código Convênio: " + qry.getString("ID_CONVENIO"), TipoItemLog.Atencao);
                            else {
                                addLogItem("Abertura", "Plano de Conta: " + qry.getString("ID_PLANO") + ", com registro no valor: " + String.format("%.2f", qry.getDouble("VALOR")) + " / ID: " + qry.getString("ID_ABERTURA"), "Convênio NÃO encontrado. Verificar em Movimento: Abertura Exercício.", TipoItemLog.Atencao);
                            }
                        }
                    }
                }
                // This warning ignores exibirErro, unlike the convenio check above. Both checks
                // only log, and the entry is still written.
                if ("3".equals(qry.getString("CONTA_CORRENTE")) && (qry.getString("ID_FORNECEDOR") == null || qry.getInt("ID_FORNECEDOR") == 0)) {
                    addLogItem("Abertura", "Plano de Conta: " + qry.getString("ID_PLANO") + ", com registro no valor: " + String.format("%.2f", qry.getDouble("VALOR")) + " / ID: " + qry.getString("ID_ABERTURA"), "Fornecedor NÃO encontrado. Verificar em Movimento: Abertura Exercício.", TipoItemLog.Atencao);
                }

                try {
                    Contabilizacao2022.escrituracaoABE2020(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // For these four plans, the transfer of restos runs only when the entry's
                    // ficha belongs to the exercise before Global.exercicio. It uses the global
                    // exercise and organ, not this object's fields.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2022.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    // Each failing plan account is logged only once per run. erros is set on every
                    // failure, even when exibirErro is false. The loop keeps going with the next
                    // record.
                    if (exibirErro) {
                        if (contasErros.isEmpty()) {
                            contasErros.add(qry.getString("ID_PLANO"));
                            addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                        } else {
                            if (!contasErros.contains(qry.getString("ID_PLANO"))) {
                                contasErros.add(qry.getString("ID_PLANO"));
                                addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                            }
                        }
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
     * Returns {ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR} of the main (NUMERO = 0)
     * empenho of this organ. All four are 0 when no row matches.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);

            // Empenhos de anos anteriores: usa o de restos (EMR) se existir, senão o original (EMO)
            String where_sql;
            // The EMR probe needs a row to exist. When it finds none, the query falls back to EMO
            // for the same empenho.
            if (ano < Global.exercicio) {
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if(!qry.next()) {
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
     * Returns {ID_RECURSO, ID_APLICACAO} from the empenho's ficha for the given despesa type. Both
     * are null when nothing matches.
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
     * Returns the plan registry linked to the bank account for this object's exercise. It returns
     * 0 and logs a critical item when the account or link is missing.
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
     * Maps a despesa registry to the level-6 despesa with the same code in the current exercise.
     * If no such level-6 row exists, the original id is returned unchanged.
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
                    id_regdespesa = qry.getInt(1);
                }
            } else {
                throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
            }
            return id_regdespesa;
        } catch (Exception exception) {
            throw new RuntimeException("Conta despesa não existe. (Resto a pagar) idRegDespesa: " + id_regdespesa);
        }
    }
}
