package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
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
import syriria.contascorrentes.AcertoConsignacoes2020;
import syriria.contascorrentes.ContaCorrente;
import java.sql.PreparedStatement;
import java.util.Map;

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

    /**
     * The exercise and órgão fixed for this instance are the ones used by the balance-file check.
     * The re-posting methods take their own copies as parameters.
     */
    private final int id_exercicio;
    private final String id_orgao;

    private final boolean exibirErro;

    private final boolean cancelado;
    private final boolean silencioso; // para usar no agendador não precisa de interface do usuário. 
    /**
     * This flag is set when any single entry fails to post, so a run can finish while still
     * reporting errors.
     */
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

    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The caller's filter is joined with AND after the type filter, so it must be a bare
        // condition without WHERE. It may refer to the aliases L, F, S and the other joined
        // tables.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }
        try {
            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n" +
                    "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n" +
                    "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx \n" +
                    "FROM CONTABIL_LANCTO_RECEITA L\n" +
                    "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n" +
                    "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                    "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n" +
                    "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " +
                    where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // Cancellation is checked only between rows; a row already started still runs all of
            // its parts.
            while (qry.next() && !cancelado) {
                // A single lancto object is reused across the four passes of the inner loop. Every
                // pass overwrites its fields, and tipo_evento is reset from TIPO before it may be
                // turned into ROA/REA.
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                boolean porcentagem = false;
                double saude = 0;
                double educacao = 0;
                double assistencia = 0;
                String aplicacao = "";

                // lançamento ainda não contabilizado pela RPE
                lancto.contabilizouRPE = false;
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    int mes;
                    if (qry.getString("TIPO").equalsIgnoreCase("REO")) {
                        // The month used for the rates is the launch date for REO and
                        // DT_REFERENCIA for ROA, so a ROA with no reference date fails here.
                        mes = Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    } else {
                        mes = Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DT_REFERENCIA"))));
                    }
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND I.MES = " + mes;
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // ENSINO equal to 5 forces the education share to 5 percent, no matter
                        // what the month's table says. Saúde and assistência still come from the
                        // table.
                        if (qry.getInt("ENSINO") == 5) {
                            educacao = 5;
                        } else {
                            educacao = rsAliquota.getDouble("EDUCACAO");
                        }
                        saude = rsAliquota.getDouble("SAUDE");
                        assistencia = rsAliquota.getDouble("ASSISTENCIA");
                        porcentagem = true;
                    }
                }

                // Without a rate row for the month (or when the ficha is neither SAUDE nor
                // ENSINO), the loop runs once with 100 percent and the original ID_APLICACAO. With
                // rates, it runs four times and splits the value into saúde, educação, assistência
                // and demais áreas.
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);

                for (int i = 0; i < qnt; i++) { // com alíquotas do mês, a receita é quebrada entre saúde, educação, assistência e demais áreas
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000"; // saúde
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000"; // educação
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000"; // assistência
                            break;
                        case 3:
                            // The remaining percentage is only the complement of the three rates.
                            // If they add up to more than 100 it is negative, but the value itself
                            // still comes from the subtraction on pass 3.
                            porcents = porcentagem ? (100 - (educacao + saude + assistencia)) : 100;
                            aplicacao = "1100000"; // demais áreas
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
                    // REDUTOR is read without a null check, unlike REDUTOR_FUNDEB on the next
                    // line.
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    // Each share is rounded to 2 places on its own. With VALOR 100.01 and shares
                    // of 15, 25 and 5 percent, this gives 15.00, 25.00 and 5.00, and the fourth
                    // pass takes 100.01 - 45.00 = 55.01, so the parts always add back to VALOR.
                    BigDecimal valorParcial = new BigDecimal((qry.getDouble("VALOR") * porcents) / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // The last pass ("demais áreas") does not use its own percentage; it takes the
                    // rest of VALOR minus the sum of the first three rounded shares. The rounding
                    // difference therefore always lands here, and valorTotal must not be updated
                    // on this pass.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    lancto.reforco = qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N") ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

                    // A launch tied to a contract takes the supplier of CONTABIL_CONTRATO;
                    // otherwise it takes the supplier recorded on the launch itself.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // With the split, the first two characters of the ficha's aplicação are kept
                    // and the fixed area code is appended, e.g. "01" + "3000000" for saúde.
                    // ID_APLICACAO must not be null and must have at least 2 characters.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");

                    // data de previsão conforme o tipo de ficha
                    if (lancto.fichaRedutoraFundeb) {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : null;
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    } else {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : Util.parseBrStrToDate(lancto.data);
                    }

                    lancto.id_contrato = qry.getString("ID_CONTRATO");

                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = vinculoConvenio != null && vinculoConvenio.equals("S");

                    if (qry.getString("CONV_ORIGEM") != null) {
                        lancto.conv_origem = qry.getString("CONV_ORIGEM");
                    }

                    if (qry.getString("CONTRATO_CESSAO") != null) {
                        lancto.contratoCessao = qry.getString("CONTRATO_CESSAO");
                    }

                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            // Only for non-redutora fichas: a negative part of an REO is entered
                            // as ROA. Redutora and FUNDEB redutora fichas keep their original
                            // type.
                            if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REO")) && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                                lancto.tipo_evento = "ROA";
                            } else if ((lancto.valor < 0) && (lancto.tipo_evento.equals("REE")) && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");

                    // tâmbem pode ser uma receita concomitante
                    if (lancto.id_regplano != 0 && !Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        lancto.id_receita = qry.getString("SUB_ALINEA");
                        lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                        // lançamento de convênio usa o fornecedor do convênio
                        if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                            // A filled ID_CONVENIO overrides the supplier chosen above; a zero
                            // result is logged but the launch is still entered.
                            lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                            if (lancto.id_fornecedor == 0) {
                                addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                        }

                        // empenho vinculado, retenção ou dedução da rubrica 9700: receita concomitante
                        if (qry.getInt("ID_REGEMPENHO") > 0 ||
                                (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) ||
                                ((qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU")) &&
                                         !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))) {
                            // Concomitant revenue goes through Contabilizacao2022.concomitante
                            // instead of escriturarReceita2013, and it does not advance the
                            // progress counter.
                            Contabilizacao2022.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                            lancto.id_origem = "RRE";
                        } else {
                            // nesse ponto é qualquer tipo de lançamentos REO/ROA
                            lancto.id_origem = "REO";
                            try {
                                Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (exibirErro) {
                                    addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                                }
                                erros = true;
                            }
                            // Progress advances once per part posted, so a split launch counts up
                            // to 4, while the maximum was set from the number of rows.
                            if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);

                        }
                    } else {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure, including an SQL error, ends the whole run; statements already made in
            // the transaction are left to the caller.
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // Launches marked RETENCAO = 'S' are always left out here, so the transfere flag set below
        // can only be "S" when RETENCAO changes between the query and the read.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n" +
                    "FROM CONTABIL_LANCTO_RECEITA A \n" +
                    "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n" +
                    "\n" +
                    "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n" +
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);

            if (progressoInterface != null) progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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

                // empenho vinculado ou retenção: receita concomitante, não escriturada aqui
                if (qry.getInt("ID_REGEMPENHO") > 0 ||
                         (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                    lancto.id_origem = "RRE";
                } else {
                    lancto.id_origem = "REE";
                    lancto.evento = "REE";
                    lancto.nguia = qry.getString("NUM_GUIA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR"); // fornecedor da ficha extra
                    lancto.valor = qry.getDouble("VALOR");
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    // The resource is reduced to its first two characters followed by six zeros,
                    // e.g. "01234567" becomes "01000000".
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";
                    lancto.transfere = "N";
                    // A negative extra-budget value is entered as REA.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S") ? "S" : "N";
                    }

                    try {
                        Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                        erros = true;
                    }

                    if (progressoInterface != null) setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Only the cause is wrapped, so an exception that has no cause loses its original
            // message and stack.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Ajuste de Recebimento
     *
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        // The origin is always recorded as REE, even for REA rows matched by the filter.
        final String tipo = "REE";

        // An empty filter still limits the run to retained REE or REA receipts. A non-empty filter
        // is appended after "and", so it must be a bare condition without its own WHERE.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }

        try {
            String sql = ""
                    + "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);

            // The progress bar is reset before counting, so a second run starts from zero. The
            // maximum is the number of selected rows.
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is checked only after qry.next() has already moved the cursor, so
            // when cancelled the current row is skipped and the loop ends; rows written before the
            // cancel stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                lancto.id_orgao = id_orgao;

                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is the same as the posting exercise; the caller's
                // id_exercicio is used, not the one stored on the row.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");
                lancto.id_origem = tipo;
                lancto.evento = "ARR";
                lancto.tipo_evento = "ARR";
                lancto.nguia = qry.getString("NUM_GUIA");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_regplano = qry.getInt("ID_REGPLANO");

                // The date is kept as a Brazilian-format string and parsed back to derive the
                // month and the forecast date, so both always match the stored date.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                lancto.dt_previsao = Util.parseBrStrToDate(lancto.data);
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource is cut to its first two characters and padded with six zeros, so
                // "01310000" becomes "01000000". A resource shorter than two characters throws
                // StringIndexOutOfBoundsException, which the outer catch turns into "Falha ao
                // Contabilizar!".
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";

                // A failure on one entry is logged, and flags erros, but does not stop the loop,
                // so the remaining entries are still written to the same transaction.
                try {
                    Contabilizacao2022.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);
                } catch (Exception e) {
                    // When exibirErro is false the failure leaves no log item and only sets erros.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria",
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
            // Only the cause of the caught exception is passed on; when the caught exception has
            // no cause, the RuntimeException carries a null cause and the original message and
            // trace are lost.
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;
        String sql;
        // Before 2013, liquidations whose application account is plan 212160203 are left out. From
        // 2013 on, that join is dropped and every liquidation counts.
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
            // SUM over no rows returns one row with NULL, and getDouble reads it as 0, so a
            // commitment with no matches gives 0.
            qry.next();
            total = qry.getDouble(1);

            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String conta = "";
        // The account list depends on the instance's exercise, not on the ano argument: from 2017
        // two cancellation accounts are matched, before that only one.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = ("'632910100'");
        }

        // The sum is negated, so variations stored as negative amounts come back as a positive
        // cancelled total.
        String sql = ""
                + "SELECT SUM(V.VALOR) * -1 \n"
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
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String conta = "";
        // From 2017 both accounts are matched; earlier exercises match only 631990000, alongside
        // fichas 50 and 54.
        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = ("'631990000'");
        }

        String sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n\n"
                + "inner join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n"
                + "WHERE (v.ID_FICHA IN (50, 54)  or p.ID_PLANO IN (" + conta + ")) AND v.ID_EMPENHO = " + id_empenho + "\n"
                + "AND V.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND V.ID_EXERCICIO < " + Global.exercicio + " AND V.ANO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {
        double total = 0;

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                + "AND P.ID_EXERCICIO < " + Global.exercicio + "\n"
                + "AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_EXERCICIO = " + ano;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            total = qry.getDouble(1);

            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private double getSomaRetencao(EddyConnection transacao, int id_liquidacao, int tipo) {
        double out = 0;
        String where = "";
        // Type 1 limits the sum to extra-budget retentions (E) and type 2 to budget ones (O); any
        // other value adds no filter and sums both.
        if (tipo == 1) {
            where = "\nand fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\nand fh.tipo_ficha = 'O'";
        }
        String sql = ""
                + "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao + where;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            out = qry.getDouble(1);
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private String getDespesa(EddyConnection transacao, int id) {
        String out = "";

        String sql = ""
                + "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no expense matches, the empty string is returned, not null.
            if (qry.next()) {
                out = qry.getString(1);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getFornecedor(EddyConnection transacao, String id) {
        int out = 0;
        String sql = ""
                + "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no supplier matches the covenant, 0 is returned.
            if (qry.next()) {
                out = qry.getInt(1);
            }
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getFornecedorPorCNPJ(EddyConnection transacao, String cnpj) {
        int out = 0;
        String sql = ""
                + "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj) + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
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

    private int[] getFichaOrcamentaria(EddyConnection transacao, int id) {
        // When the commitment is not found, all three slots stay 0.
        int[] out = new int[3];
        String sql = ""
                + "select f.ID_FICHA, f.ID_EXERCICIO, e.ID_SUBELEMENTO from CONTABIL_EMPENHO e\n"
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
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        String[] out = new String[2];
        try {
            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;

            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                String tipoDespesa = rs.getString("tipo_despesa");

                // For an SEE commitment the ficha is taken from another commitment with the same
                // number, organ and exercise. If several match, only the first row is read.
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

                if (rs.next()) {
                    out[0] = rs.getString(1);
                    out[1] = rs.getString(2);
                }

                // Only the second statement is closed here; the statement from the first query is
                // not.
                rs.getStatement().close();
                return out;
            }
            // Returns null only when the commitment itself is missing. When it exists but no ficha
            // matches, both slots are null.
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

  

  /**
   * Returns the due date and liquidation date of the liquidation chosen for the event. PLO and PLA
   * read pre-liquidations instead. The list is empty when nothing matches.
   */
  private List<Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa, String evento, int mes, String dataPagto, int id_liquidacao) {
    List<Date> out = new ArrayList<>();
    String sql = null;
    String sqlPOA = null;

    String and = "\nand p.data_referencia = l.vencimento ";
    String order = "\n order by 2 asc";
    String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n"
        + "                                                         FROM CONTABIL_LIQUIDACAO ll\n"
        + "                                                         WHERE ll.id_regempenho = l.id_regempenho\n"
        + "                                                         AND ll.DATA_REFERENCIA = l.DATA\n"
        + "                                                         AND ll.anulacao = 'S' \n"
        + "                                                         AND ID_ANULACAO IS NOT NULL)";
    // An event with no case leaves sql null, and the method then returns an empty list without
    // touching the database. The parameters and, order and liqNAnula are built but never appended.
    switch (evento) {
      case "LRA":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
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
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n"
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
            + "and ORDER BY 2 desc";
        break;
      case "PGO":
        sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
            + "FROM CONTABIL_LIQUIDACAO l\n"
            + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
            + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND l.ANULACAO = 'N'\n"
            + "AND year(l.DATA) = " + exercicio + "\n"
            + "AND month(l.DATA) <= " + mes ;
        // Before 2020, an empenho that isEmp2019 does not recognise is limited by the payment
        // date, and only when one is given. Otherwise the liquidation must match a payment row,
        // which turns the LEFT JOIN into an inner match.
        if (Global.exercicio < 2020 && !isEmp2019(transacao,id_empenho, numero, exercicio, id_orgao)) {
          if (dataPagto != null && !dataPagto.equals("")) {
            sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
          }
        } else {
          sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
        }
        sql += "\norder by l.ID_LIQUIDACAO desc";
        break;
      case "POA":
        sql = "SELECT distinct L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n"
            + "FROM CONTABIL_LIQUIDACAO l\n"
            + "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n"
            + "WHERE e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND l.ANULACAO = 'N'\n"
            + "AND year(l.DATA) = " + exercicio + "\n"
            + "AND month(l.DATA) <= " + mes;
        // This is the same condition as the PGO branch with the two sides swapped: from 2020 on,
        // or for an isEmp2019 empenho, only liquidations tied to a payment count. A positive
        // id_liquidacao narrows that to one payment's liquidation.
        if (Global.exercicio >= 2020 || isEmp2019(transacao,id_empenho, numero, exercicio, id_orgao)) {
          sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
          if(id_liquidacao  > 0){
            sql += "\nAND p.id_liquidacao = " + id_liquidacao;
          }
        }
        // sqlPOA is assigned only in the POA branch; it stays null for every other event, and the
        // code reads it only when evento is POA.
        sqlPOA = sql + "\norder by 2 desc";
        sql += "\norder by 2 desc";
        break;
      case "PLO":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
            + "FROM CONTABIL_PRELIQUIDACAO l \n"
            + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "order by 2 desc";
        break;
      case "PLA":
        sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n"
            + "FROM CONTABIL_PRELIQUIDACAO l \n"
            + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
            + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
            + "AND e.ID_EXERCICIO = " + exercicio + "\n"
            + "AND e.ID_EMPENHO = " + id_empenho + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "order by 2 desc";
        break;
    }

    try {
      if (sql != null) {
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql, true);
        // Only the first row is read, so each query's ORDER BY decides which liquidation is used:
        // with "2 desc" it is the latest DATA. For POA this first result is discarded and sqlPOA
        // is run instead, even when the first query had a row.
        if (qry.next() && !evento.equals("POA")) {
          out.add(qry.getDate(1));
          // The list always holds 0 or 2 dates: index 0 is VENCIMENTO and index 1 is the second
          // selected column. For LOA that second column is ID_LIQUIDACAO, not a date.
          out.add(qry.getDate(2));
        } else if (evento.equals("POA")) {
          // sqlPOA is built from the same text as sql, so this second run repeats the first query
          // without the extra executeQuery flag.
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
   * Returns the date of the first non-annulled liquidation the query yields, or null when there is
   * none. Without an ORDER BY, TOP 1 picks no particular row.
   */
  private Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
    String sql = "SELECT TOP 1 l.data  \n"
        + "FROM CONTABIL_LIQUIDACAO l \n"
        + "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
        + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) + "\n"
        + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
        + "AND e.ID_EXERCICIO = " + exercicio + "\n"
        + "AND e.ID_EMPENHO = " + idEmpenho + "\n"
        + "AND e.NUMERO = " + numero;

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      Date out;
      if (qry.next()) {
        out = qry.getDate(1);
        qry.getStatement().close();
      } else {
        out = null;
      }
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the DATA of reserve item id. Because the query orders by date descending, the latest
   * date comes first.
   */
  private Date getDataReferenciaReserva(EddyConnection transacao, int id) {
    String sql = "SELECT ri.DATA \n"
        + "from CONTABIL_RESERVA2_ITEM ri \n"
        + "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
        + "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
        + "where ri.ID_RESERVA_ITEM = " + id + "\n"
        + "order by 1 desc";

    try {
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      // The result of next() is ignored, so when the reserve item does not exist, getDate throws
      // and the failure becomes a RuntimeException.
      qry.next();
      Date out = qry.getDate(1);
      qry.getStatement().close();
      return out;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Re-posts the year-end FRP entries in two passes over the same statement: first for diary rows
   * debiting plan 532100000 with flag 'P', then for 531100000 with 'N'. Both entries are dated
   * 31/12 of the year.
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
      EddyStatement eddyStatement = transacao.createEddyStatement(true);
      ResultSet qry = eddyStatement.executeQuery(sql);
      // The progress bar is reset and resized for each pass, so it shows the progress of the
      // current pass, not the overall total.
      setProgress(0);

      if(progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      // Cancelling stops the loop between rows. Entries already processed in the transaction are
      // kept.
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        lancto.tipo_evento = "FRP";
        lancto.evento = "FRP";
        lancto.data = "31/12/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor = qry.getDouble("VALOR");
        // The first pass takes the year from the row, while the second pass uses id_exercicio. The
        // two only differ if a diary row's ID_EXERCICIO differs from the filter value.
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
          Contabilizacao2022.processarFechamentoResto(transacao, lancto, 'P', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }

        if(progressoInterface != null) {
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
      // Reusing eddyStatement replaces the first pass's result set. Only the last one is closed at
      // the end.
      qry = eddyStatement.executeQuery(sql);
      setProgress(0);
      if(progressoInterface != null) {
        progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
      }
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
          Contabilizacao2022.processarFechamentoResto(transacao, lancto, 'N', id_exercicio, id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
          }
          erros = true;
          e.printStackTrace();
        }
        if(progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * An EMR empenho counts as processed when the amount it has left is processed only. Worked
   * example: with VALOR 100, cancelled 10, cancelled NP 0, paid 30 and processed 70, the remainder
   * is 60 and processed becomes 30, so the non-processed part is 30. Both parts are positive, so
   * the answer depends on liquidations from earlier years.
   */
  private boolean estaProcessado(EddyConnection transacao, int id_empenho, int ano, int numero) {
    try {
      String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
          + "AND E.TIPO_DESPESA = 'EMR' ";

      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);

      // When there is no EMR row for this empenho and year, it is never processed.
      if (!qry.next()) {
        return false;
      }

      double vl_cancelado = getCancelado(transacao, id_empenho, ano);
      double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
      double vl_processado = getProcessado(transacao, id_empenho, ano);
      double vl_pagamento = getPagamento(transacao, id_empenho, ano);
      double vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);
      double vl_naoprocessado = 0;

      vl_processado -= (vl_cancelado + vl_pagamento);
      // A fully consumed empenho (remainder exactly 0) leaves the non-processed part at 0. The
      // exact double comparison relies on the sums matching exactly.
      if (vl_resto != 0) {
        vl_naoprocessado = vl_resto - vl_processado;
      }

      boolean out;

      if(vl_processado > 0 && vl_naoprocessado > 0){
        sql = "SELECT count(1)\n"
            + "from CONTABIL_LIQUIDACAO l\n"
            + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
            + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
            + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
            + "AND e.NUMERO = " + numero + "\n"
            + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < " + Global.exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        qry.next();
        out = qry.getInt(1) > 0 ;
      }else{
        out = vl_processado > 0 && vl_naoprocessado == 0;
      }


      qry.getStatement().close();

      // If a matching SER empenho points to an annulled register, the earlier answer is discarded.
      // The result then depends only on whether that register's empenho has liquidations from
      // before the current year.
      sql = "SELECT e.ID_REGEMPENHO_ANULA\n"
          + "FROM CONTABIL_EMPENHO E\n"
          + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n"
          + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
      qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next() && qry.getInt(1) > 0){
        int numRegempenho = qry.getInt(1);
        qry.getStatement().close();
        sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n"
            + "FROM CONTABIL_EMPENHO e\n"
            + "WHERE e.ID_REGEMPENHO = " + numRegempenho;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if(qry.next()){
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
   * Returns true when the opening balance has no entry for plan 631300000 for this empenho in the
   * current year, meaning no non-processed balance is left to liquidate. The result set is not
   * closed.
   */
  private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho, int ano) {
    try {
      String sql = "select a.ID_EMPENHO \n"
          + "from CONTABIL_ABERTURA a\n"
          + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
          + "where a.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
          + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
          + "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      return !qry.next();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

    /**
     * Recontabiliza regras de Baixa Automatica de ADIANTAMENTO
     */
    private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where =   " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0" +
                " AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n" +
                "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" + where;
        try {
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
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql);

            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set from the row count before iterating. Rows that fail do not
                // advance progress, so the bar can stop short after errors.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            // Cancellation is checked before each row. Entries already written stay in the
            // transaction and are not rolled back here.
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados do adiantamento
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ADU";
                lancto.evento = "ADU";
                // Column 3 is read by position, so reordering the select list changes the date.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Unlike QCO, ID_RECURSO comes from an inner join and is assumed non-null and at
                // least two characters long. Otherwise substring throws, which aborts the whole
                // run instead of only the row.
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
                lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                // Tenta contabilizar o adiantamento
                try {
                    Contabilizacao2022.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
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

            // The statement is closed only on the normal path. If an exception occurs before this
            // line, it is left open.
            qry.getStatement().close();
        } catch (Exception e) {
            // SQL and setup errors, including ones raised outside the per-row try, are rethrown
            // unchecked, so the caller sees the whole step fail.
            throw new RuntimeException(e);
        }
    }

    /**
     * Recontabilizes adiantamento prestação de contas (ACA) for adiantamentos whose DT_PRESTACAO
     * falls in the given month and year. The caller's where is appended after an AND, the same as
     * in recontabilizarADU.
     */
    private void recontabilizarACA(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n" +
                "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n" +
                "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" +
                "                  AND EA.ID_ORGAO = E.ID_ORGAO \n" +
                "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                "AND MONTH(PG.DATA) <= " + mes + " and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n" +
                "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" +
                "AND MONTH(DT_PRESTACAO) =  " + mes + " \n" + where;
        try {
            // The third column falls back to DT_TERMINO when there is no prestação date.
            // getDate(3) below relies on this column position.
            String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n" +
                    "(SELECT COALESCE(SUM(PA.VALOR),0) \n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n" +
                    "(SELECT COALESCE(sum(PA.VALOR),0)  \n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.ANULACAO = 'S' \n" +
                    "     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n" +
                    " E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n" +
                    " (SELECT DISTINCT(PA.desconsiderar_adiantamento)\n" +
                    "     FROM CONTABIL_PAGAMENTO PA \n" +
                    "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n" +
                    "     WHERE PA.DESCONSIDERAR_ADIANTAMENTO = 'S'\n" +
                    "     AND PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n" +
                    "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n" +
                    "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                    "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO, A.VALOR AS VALOR_ADIANTAMENTO FROM CONTABIL_ADIANTAMENTO A \n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n" +
                    "LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql, false);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados do adiantamento
                lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
                lancto.tipo_evento = "ACA";
                lancto.evento = "ACA";
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.vl_original = qry.getDouble("VALOR_ADIANTAMENTO");
                lancto.valor = qry.getDouble("VL_UTILIZADO");

                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0,2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                // Any value other than 'S' from the DESCONSIDERAR_ADIANTAMENTO subquery becomes
                // "N". The subquery returns 'S' or null, so tipo ends up as "S" or "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";

                // Tenta contabilizar a prestação de contas
                try {
                    Contabilizacao2022.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Prestação de Contas do Adiantamento", "", e.getMessage(), TipoItemLog.Critico);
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
     * Recontabilizes convênio quitações. The where argument must be a complete condition, because
     * only "WHERE" is prefixed to it.
     */
    private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
        where = " WHERE  " + where;
        try {
            String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n" +
                "A.DT_PREST , A.VALOR, COALESCE(FR.ID_APLICACAO, PG.ID_RECURSO) AS ID_APLICACAO, \n" +
                "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n" +
                "pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n" +
                "from CONTABIL_CONVENIO_PREST A \n" +
                "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n" +
                "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n" +
                "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n" +
                "left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n" +
                "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n" +
                "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n" +
                "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + where + "  ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery( sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros( qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Dados da tabela de convenios
                lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ","0").trim());
                lancto.tipo_evento = "QCO";
                lancto.evento = qry.getString(6);
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                // The resource is the first two characters of the aplicação followed by six zeros,
                // for example "01110000" becomes "01000000". It stays null when neither the
                // receita ficha nor the pagamento supplies an aplicação.
                lancto.id_recurso = lancto.id_aplicacao != null ? lancto.id_aplicacao.substring(0,2) + "000000" : null;
                // This value is read and discarded, so it has no effect on the entry.
                qry.getString("ID_RECEITA");
                // dt_previsao2 is assigned only when a receita lançamento was joined, so otherwise
                // it keeps its default value.
                if(qry.getDate("DT_RECEBE") != null){
                    lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
                }
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_CONTABILIZACAO"));
                lancto.dt_previsao = qry.getDate("DT_PREST");
                // Dados adicionais
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Historico
                lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
                lancto.valor = qry.getDouble("VL_PRESTACAO");

                // Define o evento de quitação pelo tipo de fornecedor e de convenio
                if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 1){
                    lancto.evento = "QCA";
                    lancto.tipo_evento = "QCA";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 2){
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 3){
                    lancto.evento = "QCC";
                    lancto.tipo_evento = "QCC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 7){
                    lancto.evento = "QCT";
                    lancto.tipo_evento = "QCT";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 8){
                    lancto.evento = "QTF";
                    lancto.tipo_evento = "QTF";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 10){
                    lancto.evento = "QAC";
                    lancto.tipo_evento = "QAC";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 11){
                    lancto.evento = "QCG";
                    lancto.tipo_evento = "QCG";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 9){
                    lancto.evento = "QCO";
                    lancto.tipo_evento = "QCO";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'F' && lancto.id_detalhe == 94){
                    lancto.evento = "QCS";
                    lancto.tipo_evento = "QCS";
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 4){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEA";
                    } else {
                        lancto.evento = "QUA";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 5){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QES";
                    } else {
                        lancto.evento = "QUS";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 6){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QEC";
                    } else {
                        lancto.evento = "QUC";
                    }
                }else if(lancto.evento.charAt(0) == 'C' && lancto.id_detalhe == 91){
                    if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
                        lancto.evento = "QCE";
                    } else {
                        lancto.evento = "CRQ";
                    }
                } else {
                    // An unknown combination is thrown outside the per-row try, so it is not
                    // logged per row. The outer catch wraps it and stops the remaining rows.
                    throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0) + " tipo de convenio: " + lancto.id_detalhe);
                }

                // Date.getYear() counts from 1900, so 115 is 2015 and 114 is 2014: the extra ARC
                // entry is posted only when contabilization falls in 2015 or later but the receipt
                // was in 2014 or earlier. DT_RECEBE comes from a left join, so a null receipt date
                // throws here, outside the inner try, and aborts the whole run.
                if((lancto.evento.equals("CRQ") || lancto.evento.equals("QCE")) && qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARC";
                    // The event is swapped to ARC only for this call, because
                    // processarQuitacaoConvenio receives the first letter of lancto.evento. The
                    // next line puts the original event back.
                    Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }else if((lancto.evento.equals("QUC") || lancto.evento.equals("QEC")|| lancto.evento.equals("QEA")|| lancto.evento.equals("QUA") || lancto.evento.equals("QES") || lancto.evento.equals("QUS")) && qry.getDate("DT_CONTABILIZACAO").getYear() >= 115 && qry.getDate("DT_RECEBE").getYear() <= 114){
                    String lanctoAux = lancto.evento;
                    lancto.evento = "ARA";
                    Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    lancto.evento = lanctoAux;
                }

                // Tenta contabilizar convenio
                try {
                    if(!(lancto.valor < 0 && (lancto.evento.equals("CRQ") || lancto.evento.equals("QUA") || lancto.evento.equals("QUC") || lancto.evento.equals("QUS") || lancto.evento.equals("QEA") || lancto.evento.equals("QES") || lancto.evento.equals("QEC") || lancto.evento.equals("QCE")))){
                        Contabilizacao2022.processarQuitacaoConvenio(transacao, lancto, lancto.evento.charAt(0), lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
                    }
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

    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {
        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;
        try {
            // The second branch of the union brings in additive rows (those with ID_PARENTE). It
            // takes ID_FICHA_VARIACAO and ID_CONTRATACAO from the parent contract C, so an
            // additive is posted with its parent's contracting type. Union column names come from
            // the first branch, so VL_MESCLADO can be read for both branches.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    where + " and A.id_parente IS NULL \n" +
                    "union all\n" +
                    "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n" +
                    "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                // The maximum is set only from this first query's row count. The estorno and
                // reajuste loops below keep advancing the same counter.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked once per row. Rows already posted in this transaction stay
            // posted when the loop stops.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                // The date is read by position (column 3), which is the coalesced
                // contabilidade/início date in both union branches.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise comes from the parameter, not from the ID_EXERCICIO column the
                // query computes.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {

                    // Types 13, 92 and 93 are split into a material posting and a second posting.
                    // Every other type posts the full VALOR once, with the event chosen by the
                    // type itself.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else if (qry.getDouble("VL_MATERIAL") != 0 || qry.getDouble("VL_MESCLADO") != 0) {

                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92){
                            // For type 92 the material part uses event type 2. For types 13 and 93
                            // it uses event type 1.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                        }

                        // The same lancto object is reused for the second posting. Only valor and
                        // the event change, so both postings share id_lancto, date and historico.
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: { //Mesclado

                                //Servico
                                lancto.valor = qry.getDouble("VL_MESCLADO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            }
                            case 92:
                            case 93: {
                                //Servico
                                lancto.valor = qry.getDouble("VL_MESCLADO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            }
                        }

                    } else if (exibirErro) {
                        // When both split values are zero, nothing is posted and erros is not set.
                        // The only trace is this warning, and only when exibirErro is true.
                        addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);

                    }
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // A failure on one row is logged and flags erros, but the loop goes on with
                    // the next row.
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Assinatura de Contrato", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Each query's statement is closed before the next one is opened on the same
            // transaction.
            qry.getStatement().close();

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n" +
                    "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    where_estorno;
            // Estornos are read from CONTABIL_CONTRATO_ESTORNO joined to the contract. The
            // contracting type always comes from the contract row A.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ESTORNO DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {

                    // Unlike the signature pass, there is no zero check here. A split estorno with
                    // zero parts still produces postings of 0.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Estornos reuse the signature posting with a negated value. For example,
                        // VL_ESTORNO 150.00 is posted as -150.00.
                        lancto.valor = (qry.getDouble("VL_ESTORNO") * -1);
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                    } else {
                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            // The material event types match the signature pass: 2 for type 92, 1
                            // for types 13 and 93.
                            lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = (qry.getDouble("VL_MATERIAL") * -1);
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        }


                        //Servico
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            // Service part: type 13 uses event type 2, types 92 and 93 use event
                            // type 4, the same as in the signature pass.
                            case 13: //Mesclado
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;

                            case 92:
                            case 93:
                                lancto.valor = (qry.getDouble("VL_MESCLADO") * -1);
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                        }
                    }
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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n" +
                    "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n" +
                    "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n" +
                    "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    "AND E.ID_ORGAO = A.ID_ORGAO\n" +
                    where_reajuste;

            // Reajustes are posted with positive values through the same signature routine, using
            // the same split rules as estornos.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 92 && qry.getInt("ID_CONTRATACAO") != 93) {
                        // Non-split types post the whole VL_REAJUSTE with the event matching their
                        // contracting type.
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                    } else {
                        //Material
                        if (qry.getInt("ID_CONTRATACAO") == 92) {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                        }


                        //Servico
                        switch (qry.getInt("ID_CONTRATACAO")) {
                            case 13: //Mesclado
                                // Here the service value is read as VL_SERVICO, the alias this
                                // reajuste query gives to VALOR3.
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                            case 92:
                            case 93:
                                lancto.valor = qry.getDouble("VL_SERVICO");
                                getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                Contabilizacao2022.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                                break;
                        }
                    }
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
            // Any exception outside the per-row handlers, such as an SQL error while building or
            // running a query, aborts the whole method as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a contracting type, or the fixed part codes 1, 2 and 4 used for split contracts, to the
     * event code. evento and tipo_evento always receive the same value.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2022.LanctoEscriturar lancto) {
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            // Types 2, 3 and 95 share one event, which is also used for the service part of type
            // 13 and the material part of type 92.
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
            // For an unmapped type, evento and tipo_evento are left as they were and erros is set.
            // The log entry appears only when exibirErro is true.
            default:
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a acmesoft", "", TipoItemLog.Critico);
                }
                erros = true;
        }
    }

    /*
     * Recontabilizacao of convenio entries (assinatura, aditivos, reajustes and estornos) and
     * their posting to the accounting routine.
     */
    /**
     * Builds one query over four sources, signatures, aditivos, reajustes and estornos, and posts
     * each row through escrituracaoCON. The where arguments are raw SQL fragments without the
     * keyword; each must be non-empty and valid for its own branch's aliases, because "where" is
     * prepended here.
     */
    private void recontabilizarCOA(final EddyConnection transacao,String where , String where_aditivo
            ,String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;
        // The aditivo branch aliases the aditivo as a and the convenio as c, so its filter must
        // use those aliases and not the C/CC aliases of the other branches.
        where_aditivo = "\nwhere " + where_aditivo;
        // In the estorno and reajuste branches C is the movement row and CC is the convenio, the
        // reverse of the first branch, so filters on convenio columns must use CC here.
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // The four SELECTs are joined by UNION ALL and must keep the same column count and
            // order. Columns are read by the names of the first branch, so the aditivo date, value
            // and cod_finalidade arrive as DT_VIGENCIA_INICIAL, VALOR and FinalidadeAdit. The
            // signature value is VALOR minus valor_contra, and estornos come out negated, for
            // example a VALOR of 500 yields -500.
            String sql = "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where +
                    " and c.id_convenio not in ('0021 018') \n" +

                    "union all\n" +
                    "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao , 'N' as EXERCICIO_ANTERIOR\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where_aditivo +

                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao, 'N' as EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_reajuste_conv +

                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao, C.EXERCICIO_ANTERIOR\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_estorno_conv;

            // The query is run once and the row count is read up front so the progress maximum can
            // be set before the loop begins.
            final EddyStatement eddyStatement = transacao.createEddyStatement(true);
            final ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked only between rows. Once set, the remaining rows are not
            // posted, and any row already posted stays in the transaction.
            while (qry.next() && !cancelado) {

                final Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_CONVENIO");
                System.out.println(lancto.id_lancto);
                // Only the reajuste and estorno branches fill dt_contabilizacao. Signatures and
                // aditivos fall back to the first-branch date column, which already holds
                // coalesce(dt_contabilidade, start or aditamento date).
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // Column 1 is ID_CONVENIO in every branch, so every row, even an aditivo or
                // estorno, gets the signature text masked with the convenio number.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // getInt returns 0 for a SQL null, so only aditivo rows with a positive
                // cod_finalidade reach this branch. Finalidade 1 is forced positive, for example a
                // value of -300 becomes 300, so the posted amount does not depend on the sign
                // stored on the aditivo.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor *= -1;
                    }
                }

                // The event code is chosen from TIPO_CONVENIO. In every case finalidade 1 takes
                // the first branch, then tipo_estorno 2 flips the sign again, and otherwise the
                // type's default event applies. A type with no case here leaves evento unset but
                // is still posted below.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // Because the estorno branch already negated VALOR, a tipo_estorno of
                            // 2 flips it back, so for example a stored 500 is posted as 500 under
                            // the estorno event.
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "CAC";
                                lancto.tipo_evento = "CAC";
                            }
                        }
                        break;
                    }
                    case 4: {
                        // Types 4, 5, 6 and 91 need ORIGEM to choose between the "U" event and the
                        // other one. When ORIGEM is null only a critical log item is written, and
                        // the row still falls through to posting with no event.
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
                                    lancto.evento = "ESV";
                                    lancto.tipo_evento = "ESV";
                                } else {
                                    // ORIGEM is compared exactly with "U"; any other non-null
                                    // value, including lowercase, takes the second event.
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }

                    case 5: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 6: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SRA";
                                lancto.tipo_evento = "SRA";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 7: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ETC";
                                lancto.tipo_evento = "ETC";
                            } else {
                                lancto.evento = "ACT";
                                lancto.tipo_evento = "ACT";
                            }
                        }
                        break;
                    }
                    case 8: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ETF";
                                lancto.tipo_evento = "ETF";
                            } else {
                                // Only type 8 looks at EXERCICIO_ANTERIOR. The literal 'N' in the
                                // signature, aditivo and reajuste branches means only estorno rows
                                // can carry "S" here.
                                if ("S".equals(qry.getString("EXERCICIO_ANTERIOR"))) {
                                    lancto.evento = "ATF";
                                    lancto.tipo_evento = "ATF";
                                } else {
                                    lancto.evento = "AFA";
                                    lancto.tipo_evento = "AFA";
                                }
                            }
                        }
                        break;
                    }
                    case 9: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCC";
                            lancto.tipo_evento = "SCC";
                            lancto.historico = "Supressão de " + lancto.historico;
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ECV";
                                lancto.tipo_evento = "ECV";
                            } else {
                                lancto.evento = "OCC";
                                lancto.tipo_evento = "OCC";
                            }
                        }
                        break;
                    }
                    case 10: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "EAC";
                                lancto.tipo_evento = "EAC";
                            } else {
                                lancto.evento = "ACO";
                                lancto.tipo_evento = "ACO";
                            }
                        }
                        break;
                    }
                    case 11: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ECG";
                                lancto.tipo_evento = "ECG";
                            } else {
                                lancto.evento = "ACG";
                                lancto.tipo_evento = "ACG";
                            }
                        }
                        break;
                    }
                    case 91: {
                        if (qry.getString("ORIGEM") != null) {
                            if (lancto.finalidadeAdit > 0
                                    && lancto.finalidadeAdit == 1) {
                                lancto.evento = "SCR";
                                lancto.tipo_evento = "SCR";
                                lancto.historico = "Supressão de " + lancto.historico;
                            } else {
                                if (qry.getInt("tipo_estorno") == 2) {
                                    lancto.valor *= -1;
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    }
                    case 94: {
                        if (lancto.finalidadeAdit > 0
                                && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor *= -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "SAC";
                                lancto.tipo_evento = "SAC";
                            }
                        }
                        break;
                    }
                }

                // A failure posting one row is caught per row. The row is skipped, erros is set,
                // and the loop goes on, so the rows before and after it are still posted in the
                // same transaction.
                try {
                    Contabilizacao2022.escrituracaoCON(transacao, lancto, false,Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        // Progress advances only after a successful posting, so the bar stays
                        // short of the maximum by the number of failed rows.
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The log entry depends on exibirErro, but erros is set either way so that
                    // callers can still detect the failure.
                    if (exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                    continue;
                }

            }
            // The statement is closed only on the normal path. If the query or the loop throws,
            // control goes to the outer catch without this close.
            qry.getStatement().close();
        } catch (Exception e) {
            // Failures outside the per-row handler, such as the query itself or reading a column,
            // end the whole run and are rethrown unchecked with the original cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * This method re-posts convenio status entries that match the given filter. The caller's
     * filter is prefixed with "where" and appended as-is, so it must be a valid condition over the
     * aliases s, c, F, cp, p, ee and ff.
     */
    private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "\nwhere " + where;
        String sql = "";
        try {
            sql = "SELECT C.ID_CONVENIO, s.data as data , cp.vl_prestacao as valor,\n" +
                "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO," +
                "\nF.ID_FORNECEDOR, C.ORIGEM, s.tipo, s.id_convenio_status, s.dt_orgao, p.data as dt_pagto, COALESCE(P.ID_RECURSO, ff.ID_APLICACAO) AS ID_APLICACAO" +
                "\nFROM contabil_convenio_status s" +
                "\ninner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao" +
                "\nLEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao" +
                "\ninner join contabil_convenio_prest cp on cp.id_convenio = s.id_convenio and cp.id_orgao = s.id_orgao" +
                " and cp.dt_prest = s.dt_prestacao" +
                "\ninner join contabil_pagamento p on p.id_pagto = cp.id_pagto " +
                "\ninner join contabil_empenho ee on ee.id_regempenho = p.id_regempenho " +
                "\ninner join contabil_ficha_despesa ff on ff.id_ficha = ee.id_ficha and ff.id_orgao = ee.id_orgao"+
                " and ff.id_exercicio = ee.id_exercicio"
                + where;
            // The result set is opened with the flag set to true, which allows
            // getQuantidadeRegistros to size the progress bar before iterating.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The loop also stops once the run is cancelled, so rows read after cancellation are
            // never posted. Rows already posted in this transaction are kept.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("id_convenio_status");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
                lancto.dt_previsao = qry.getDate("dt_orgao");
                lancto.dt_previsao2 = qry.getDate("dt_pagto");
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The ficha year is always the exercise being re-posted, not the year selected as
                // ID_EXERCICIO in the query.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.historico = "STATUS DE CONVENIO - " +
                    Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                // The recurso code is the first two characters of the aplicação code padded with
                // six zeros. For example, aplicação "01110000" gives recurso "01000000". When the
                // query yields no aplicação, recurso stays null as well.
                lancto.id_recurso = lancto.id_aplicacao != null ?
                    (lancto.id_aplicacao.substring(0, 2) + "000000") : null;
                // The status TIPO chooses the event family and TIPO_CONVENIO refines it. A pairing
                // that no case matches leaves evento and tipo_evento unset, and the row is still
                // passed to escrituracaoSCO.
                switch (qry.getInt("TIPO")) {
                    case 0:
                        // For TIPO 0, the convenio type maps almost one to one onto a three-letter
                        // event. Types 4, 5, 6 and 91 split further on ORIGEM, where "U" selects
                        // the U-variant and any other origin selects the E-variant.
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
                                lancto.evento = "TFA";
                                lancto.tipo_evento = "TFA";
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
                            // The inner break exits the switch as soon as the "U" origin is
                            // handled. Any other origin falls through to the OER assignment.
                            case 91:
                                if (qry.getString("ORIGEM").equals("U")) {
                                    lancto.evento = "OUR";
                                    lancto.tipo_evento = "OUR";
                                    break;
                                }
                                lancto.evento = "OER";
                                lancto.tipo_evento = "OER";
                                break;
                            // Type 94 posts the same event as type 2.
                            case 94:
                                lancto.evento="SMC";
                                lancto.tipo_evento = "SMC";
                                break;
                        }
                        break;
                    case 1:
                        // TIPO_CONVENIO 9 is checked before the 1/2/3/94 group so that it gets its
                        // own event, CCI.
                        if (qry.getInt("TIPO_CONVENIO") == 9) {
                            lancto.evento = "CCI";
                            lancto.tipo_evento = "CCI";
                            break;
                        }
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 || qry.getInt("TIPO_CONVENIO") == 3
                        || qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "SCI";
                            lancto.tipo_evento = "SCI";
                        } else {
                            // Here evento and tipo_evento differ: the event is CRI, but the type
                            // is OER. In every other branch the two are equal.
                            lancto.evento = "CRI";
                            lancto.tipo_evento = "OER";
                        }
                        break;
                    case 2:
                        // For TIPO 2 through 8, types 1, 2, 3, 9 and 94 take the "CC…"/"CEE"
                        // event. Every other convenio type takes the matching "CR…" event.
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CEE";
                            lancto.tipo_evento = "CEE";
                        } else {
                            lancto.evento = "CRN";
                            lancto.tipo_evento = "CRN";
                        }
                        break;
                    case 3:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCS";
                            lancto.tipo_evento = "CCS";
                        } else {
                            lancto.evento = "CRS";
                            lancto.tipo_evento = "CRS";
                        }
                        break;
                    case 4:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCH";
                            lancto.tipo_evento = "CCH";
                        } else {
                            lancto.evento = "CRH";
                            lancto.tipo_evento = "CRH";
                        }
                        break;
                    case 5:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCC";
                            lancto.tipo_evento = "CCC";
                        } else {
                            lancto.evento = "CRC";
                            lancto.tipo_evento = "CRC";
                        }
                        break;
                    case 6:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCA";
                            lancto.tipo_evento = "CCA";
                        } else {
                            lancto.evento = "CRA";
                            lancto.tipo_evento = "CRA";
                        }
                        break;
                    case 7:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCR";
                            lancto.tipo_evento = "CCR";
                        } else {
                            lancto.evento = "CRR";
                            lancto.tipo_evento = "CRR";
                        }
                        break;
                    case 8:
                        if (qry.getInt("TIPO_CONVENIO") == 1 ||
                            qry.getInt("TIPO_CONVENIO") == 2 ||
                            qry.getInt("TIPO_CONVENIO") == 3 ||
                            qry.getInt("TIPO_CONVENIO") == 9 ||
                            qry.getInt("TIPO_CONVENIO") == 94) {
                            lancto.evento = "CCF";
                            lancto.tipo_evento = "CCF";
                        } else {
                            lancto.evento = "CRF";
                            lancto.tipo_evento = "CRF";
                        }
                        break;
                }
                // A failure on one row is recorded without aborting the loop, so the remaining
                // rows are still posted. The progress counter advances only when posting succeeds.
                try {
                    Contabilizacao2022.escrituracaoSCO(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        // The log entry is written only when exibirErro is set. The erros flag is
                        // raised either way, so callers can detect failure in silent runs.
                        addLogItem("Assinatura de Convênio", "",
                            e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // The statement is closed only on the normal path. An exception in the query or loop
            // is rethrown unchecked without reaching this line.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    /**
     * This method reports whether any of the four SYRIRIA ledger files are already stored for the
     * month. A true result means the month holds archived balance data.
     */
    private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
        String sql = null;
        try {
            sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " +
                mes + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and " +
                "ID_EXERCICIO = " + id_exercicio + " and ARMAZENADO = 'S' " +
                "and DESCRICAO in ('SYRIRIA - CONTA CONTABIL ISOL'," +
                " 'SYRIRIA - CONTA CONTABIL CONJ'," +
                " 'SYRIRIA - CONTA CORRENTE ISOL', " +
                "'SYRIRIA - CONTA CORRENTE CONJ')";
            ResultSet rs = c.createEddyStatement().executeQuery(sql);
            // count(1) always returns exactly one row, so next() is not checked.
            rs.next();
            try {
                if (rs.getInt(1) == 0) {
                    return false;
                }
                // In silent mode a stored file is reported without showing the alert.
                if (silencioso) {
                    return true;
                }
                try {
                    Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
                } catch (HeadlessException ignored) { }
                return true;
            } finally {
                // This closes the statement on every return path of the inner block.
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * This method re-posts additional credits as CRE events. The filter is appended after a
     * "where" and may refer to the aliases A, E and FH.
     */
    private void recontabilizarCRE(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql =
                "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR" +
                    ", A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO, " +
                    "FH.DISPONIBILIDADE_ANTERIOR " +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO " +
                    "AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND " +
                    "A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA " +
                    "AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                // The recurso code is the first two characters of the ficha's aplicação followed
                // by six zeros. For example, "02100000" becomes "02000000".
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_credito_id = lancto.id_lancto;
                // Any DISPONIBILIDADE_ANTERIOR value other than null or "N" counts as using
                // prior-year availability.
                lancto.disponibilidadeAnterior =
                    rs.getString("DISPONIBILIDADE_ANTERIOR") != null &&
                    !rs.getString("DISPONIBILIDADE_ANTERIOR").equals("N");
                try {
                    Contabilizacao2022.escriturarCredito(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto,
                            TipoItemLog.Critico);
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

    private void recontabilizarIDB(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            //todo: A ser definido
            String sql = "" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method re-posts the same credit rows as CRE but classifies each by the sign of its
     * value.
     */
    private void recontabilizarQDD(EddyConnection transacao, String where,
                                   String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql =
                "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR" +
                    ", A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
                    "FROM CONTABIL_CREDITO A\n" +
                    "INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = " +
                    "E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO " +
                    "AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND " +
                    "A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND " +
                    "FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet rs = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
            }
            while (rs.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_ficha = rs.getInt("ID_FICHA");
                lancto.id_lancto = rs.getInt("ID_CREDITO");
                lancto.id_orgao = id_orgao;
                lancto.valor = rs.getDouble("VALOR");
                // Negative values post as QDD and zero or positive values post as QDA, so a zero
                // amount is treated as QDA.
                if (lancto.valor < 0d) {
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
                    Contabilizacao2022.escriturarCredito(transacao,
                        lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // The stack trace and log entry appear only when exibirErro is set. The erros
                    // flag is raised regardless.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto,
                            TipoItemLog.Critico);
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
	
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio,
			int mes, boolean inicial){
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;
			if (!inicial) {
				String especie = "'A','R', 'I'";
				// In January only 'A' and 'R' rows are taken by this non-initial pass; the 'I'
				// rows for month 1 are posted by the initial pass, so including them here would
				// post them twice.
				if (mes == 1) {
					especie = "'A','R'";
				}
				where += " and p.ESPECIE in ("+especie + ") and P.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR from CONTABIL_PREVISAO_TRANSFERE P\n"+where;
			} else {
				where = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' AND p.ID_EXERCICIO = "+id_exercicio + " and P.MES = 1";
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA, p.ID_CONCESSOR, p.ID_RECEBEDOR  FROM CONTABIL_PREVISAO_TRANSFERE p\n"+where;
			}
			System.out.println(sql);
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet rs = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
	        }
	        // The cancel flag is checked before each row, so a cancellation stops between rows and
	        // leaves the rows already processed in the transaction.
	        while (rs.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	// A null ESPECIE is treated as 'I'; the later trim and charAt calls on column 1
	        	// still assume a non-null value, so such a row fails in the per-row catch.
	        	char tipo = rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0);
	        	lancto.valor = rs.getDouble(2);
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		lancto.data = "01/"+rs.getInt(3)+"/"+id_exercicio;
	        	}
	        	// MES_REFERENCIA 0 means no reference month, so the posting month is used instead;
	        	// for example MES 3 with MES_REFERENCIA 0 gives 01/3/year.
	        	if (rs.getInt("MES_REFERENCIA") == 0) {
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+rs.getInt("MES")+"/"+id_exercicio);
	        	} else {
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+rs.getInt("MES_REFERENCIA")+"/"+id_exercicio);
	        	}
	        	
	        	// Event mapping pairs TIPO_TRANSFERE with the species: PTC/A gives PCA, PTC/R
	        	// gives PCE, PTR/A and PRE/A give PRA, PTE/R gives PRE; any other pair posts the
	        	// raw TIPO_TRANSFERE as the event.
	        	if (rs.getString(4).equals("PTC") && tipo == 'A') {
	        		lancto.tipo_evento = "PCA";
	        		lancto.evento = "PCA";
	        	} else if (rs.getString(4).equals("PTC") && tipo == 'R') {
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
	        	lancto.id_origem = rs.getString("ID_CONCESSOR");
	        	lancto.id_destino = rs.getString("ID_RECEBEDOR");
	        	lancto.id_orgao_conta = rs.getString("ID_CONCESSOR");
	        	lancto.id_orgao_recebedor = rs.getString("ID_RECEBEDOR");
	        	// Each row is processed in its own try, so one failing row is logged and flagged
	        	// in erros while the loop continues with the next row.
	        	try {
	        		Contabilizacao2022.processarTransferencia2013(transacao,lancto,tipo,0.00,rs.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
	        		if (progressoInterface != null) {
	        			setProgress(progressoInterface.getValue() + 1);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		if (exibirErro) {
		        		addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
	        		}
	        		erros = true;
	        	}
	        }
	        // The statement is closed only on normal completion; if the query or the loop throws,
	        // control goes straight to the wrapping RuntimeException.
	        rs.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Posts expense fixation: initial species 'I' becomes event FOD, monthly species 'A' and 'E'
	 * become PAD.
	 */
	private void recontabilizarFIX(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;			
			if (!inicial) {
				where += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
						"CONTABIL_PREVISAO_DESPESA P\n" + 
						"\n" + 
						"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where;
			} else {
				where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" + 
						"F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" + 
						"CONTABIL_PREVISAO_DESPESA P\n" + 
						"\n" + 
						"LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" + 
						"F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n"+where;
			}
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	char tipo = qry.getString(1).charAt(0);
	        	lancto.valor = qry.getDouble(2);
	        	Date dt = qry.getDate("DATA");
	        	// The initial pass posts on 1 January of the exercise; monthly rows take the DATA
	        	// column both as posting date and as forecast date.
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		lancto.data = Util.parseSqlToBrDate(dt);
	        	}
	        	if (inicial) {
	        		// Month is zero-padded, so MES 3 in 2022 becomes "01/03/2022".
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00",qry.getInt("MES")) + "/"+id_exercicio);
	        	} else {
	        		lancto.dt_previsao = qry.getDate("DATA");
	        	}
	        	lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
	        	lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
	        	lancto.id_lancto = qry.getInt(5);
	        	lancto.id_aplicacao = qry.getString(7);
	        	lancto.id_ficha = qry.getInt(6);
	        	// The exercise comes from the joined ficha row; with no matching ficha the left
	        	// join gives null, which getInt reads as 0.
	        	lancto.id_exercicio_ficha = qry.getInt(9);
	        	lancto.id_exercicio = qry.getInt(9);
	        	lancto.previsao_especie = qry.getString(1).trim();
	        	try {
	        		Contabilizacao2022.processarPrevisaoDespesa2013(transacao,lancto,tipo,0.00,qry.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
	        		if (progressoInterface != null) {
	        			setProgress(progressoInterface.getValue() + 1);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        		if (exibirErro) {
		        		addLogItem("Fixação da despesa", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
	 * Posts revenue forecasts: 'I' rows use TIPO_PREVISAO as the event, 'A' rows PAR, 'E' rows
	 * PAA, and reducing fichas override these afterwards.
	 */
	private void recontabilizarPrevisaoReceita(EddyConnection transacao, String id_orgao, int id_exercicio, int mes, boolean inicial) {
		String where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+"AND P.ID_EXERCICIO = "+id_exercicio;
		try {
			String sql;
			if (!inicial) {
				where += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = "+mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" + 
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
						""+where;
			} else {
				where = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and P.ESPECIE = 'I' and P.ID_EXERCICIO = "+id_exercicio;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO,P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB FROM CONTABIL_PREVISAO_RECEITA P\n" + 
						"left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
						"left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
						"left join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
						"left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
						""+where;
			}
			
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	String tipo = qry.getString(1);
	        	lancto.id_receita = qry.getString("ID_RECEITA");
	        	lancto.id_aplicacao = qry.getString(7);
	        	// valor_restituicao stays 0 here, so the posted value equals VALOR.
	        	double valor_restituicao = 0;
	        	if (inicial) {
	        		lancto.data = "01/01/"+id_exercicio;
	        	} else {
	        		// A null DATA falls back to the first day of MES, for example MES 7 gives
	        		// "01/07/year".
	        		if (qry.getString("DATA") == null){
	        			lancto.data = "01/"+Util.formatar("00", qry.getInt(3))+"/"+id_exercicio;
	        		} else {
	        			lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
	        		}
	        	}
	        	if (qry.getString(1).charAt(0) == 'I') {
	        		lancto.tipo_evento = qry.getString(4);
	        		lancto.evento = qry.getString(4);
	        	} else if (qry.getString(1).charAt(0) == 'A') {
	        		lancto.tipo_evento = "PAR";
	        		lancto.evento = "PAR";
	        	} else if (qry.getString(1).charAt(0) == 'E') {
	        		lancto.tipo_evento = "PAA";	
	        		lancto.evento = "PAA";
	        	}
	        	// REDUTOR is compared without a null check, so a row with no matching ficha throws
	        	// and is logged as a failed row; REDUTOR_FUNDEB null counts as false.
	        	lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");	        	
	        	lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
	        	lancto.valor = qry.getDouble(2) - valor_restituicao;
	        	lancto.id_lancto = qry.getInt(5);
	        	lancto.id_ficha = qry.getInt(6);
	        	lancto.previsao_especie = qry.getString(1).trim();
	        	lancto.id_rubrica = qry.getString("ID_RUBRICA");	            	
	        	if(inicial){
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+ Util.formatar("00",qry.getInt("MES"))+"/"+ id_exercicio);
	        	}else{
	        		lancto.dt_previsao = Util.parseBrStrToDate("01/"+ Util.formatar("00",qry.getInt("MES_REFERENCIA"))+"/"+ id_exercicio);
	        	}
	        	// The FUNDEB reducer is checked first and wins over the plain reducer: a ficha
	        	// flagged for both posts PRR, never PRI.
	        	if (lancto.fichaRedutoraFundeb) {
	        		lancto.tipo_evento = "PRR";
	        		lancto.evento = "PRR";
	        	} else if(lancto.fichaReceitaRedutora) {
	        		lancto.tipo_evento = "PRI";
	        		lancto.evento = "PRI";
	        	}
	        	try {
	        		Contabilizacao2022.processarPrevisaoReceita2013(transacao,lancto,tipo,0.00,qry.getString(1).charAt(0),id_exercicio,id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						setProgress(progressoInterface.getValue() + 1);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro) {
						addLogItem("Previsão da receita", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
	 * Returns the negated sum of reducing-ficha forecasts for the same eight-digit revenue prefix,
	 * resource and month; for example a sum of 150.00 returns -150.00, and no matching rows give
	 * 0.
	 */
	private double getSomaRestituicao(EddyConnection transacao, String id_receita, String id_recurso, int mes) {
		String sql = "select sum(p.VALOR)\n" + 
				"from CONTABIL_PREVISAO_RECEITA p\n" + 
				"join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" + 
				"join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" + 
				"join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" + 
				"join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + 
				"where F.REDUTOR = 'S'\n" + 
				"and substring(r.ID_RECEITA from 1 for 8) = "+Util.quotarStr(id_receita.substring(0, 8))+"\n" + 
				"and f.ID_APLICACAO = "+Util.quotarStr(id_recurso)+"\n"+
				"and p.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"+
				"and p.MES = "+mes+"\n"
				+"and p.ID_EXERCICIO = "+id_exercicio;
		try {
			EddyStatement eddyStatement = transacao.createEddyStatement();
			ResultSet qry = eddyStatement.executeQuery(sql);
			// An aggregate query always returns one row, so next() is not checked; a null sum
			// reads as 0.
			qry.next();
			double valor = qry.getDouble(1) * -1;
			return valor; 
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
	
	/**
	 * The where argument is appended directly after the join and must begin with a space or
	 * newline and with WHERE.
	 */
	private void recontabilizarRDO2(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		try {
			String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" + 
					"fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" + 
					"COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" + 
					"from CONTABIL_RESERVA2 R\n" + 
					"inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" + 
					"inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" + 
					"AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO"+where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
	        ResultSet qry = eddyStatement.executeQuery(sql);
	        setProgress(0);
	        if (progressoInterface != null) {
	        	progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
	        }
	        while (qry.next() && !cancelado) {
	        	Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
	        	lancto.id_lancto = qry.getInt("ID_RESERVA");
	        	lancto.tipo_evento = "RDO";
	        	lancto.evento = "RDO";
	        	lancto.id_ficha = qry.getInt("ID_FICHA");
	    		lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
	    		lancto.dt_previsao = qry.getDate(4);
	    		// The reservation value is always posted as a positive amount; a negative item
	    		// such as -80.00 becomes 80.00.
	    		lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
	    		lancto.id_orgao = id_orgao;
	    		lancto.id_exercicio = id_exercicio;
	    		lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
	    		lancto.id_aplicacao = qry.getString("ID_RECURSO");
	    		// The resource keeps the first two digits of the application and zero-fills the
	    		// rest, for example "01234567" gives "01000000"; an application shorter than two
	    		// characters throws here.
	    		lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)+"000000";
	    		lancto.id_processo = qry.getString("PROCESSO");
	    		try {
	    			Contabilizacao2022.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
	                if (progressoInterface != null) {
	                	setProgress(progressoInterface.getValue() + 1);
	        		}
	    		} catch (Exception e) {
	    			// Unlike the other loops, the stack trace is printed only when exibirErro is
	    			// set.
	    			if (exibirErro) {
		    			e.printStackTrace();
		        		addLogItem("Reserva de Empenho", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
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
     * Books the release of reserved budget (RDA) for reserve items reversed or cancelled in month
     * "mes". The "where" argument is appended right after the join condition and must begin with "
     * WHERE"; "mes" is a month number (1 to 12) compared with extract(month). Rows that fail are
     * logged and flag "erros", and the loop continues with the next row.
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
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancelled flag is checked only between rows, so a row already being booked is
            // finished before the loop stops.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Column 10 is i.data_estorno, 8 is R.DT_CANCELAMENTO and 9 is the adjudication or
                // accounting date, so the entry date follows that priority order. In this first
                // pass the month filter is on the reversal date, so column 10 is the one that
                // matched.
                if (qry.getDate(10) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(10));
                } else if (qry.getDate(8) != null) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(8));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate(9));
                }
                lancto.dt_previsao = qry.getDate(4);
                // The RDA entry is booked with the absolute value of the item amount, so a
                // negative item and a positive one of the same size give the same entry.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Keeps the first two characters of the application code and pads with six zeros
                // to form the resource code; "0112345" gives "01000000". A code shorter than two
                // characters throws here, and that exception is outside the per-row try, so the
                // whole pass stops.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                try {
                    Contabilizacao2022.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
            
            // Second pass: items with no reversal date whose reservation was cancelled in the
            // given month. The "data_estorno is null" filter keeps items already booked by the
            // first pass (reversed in the month) from being booked a second time.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n"
                + "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n"
                + "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n"
                + "from CONTABIL_RESERVA2 R\n"
                + "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n"
                + "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n"
                + "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" + where
                + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + mes;
            // This statement is created without the flag used for the first query, and the
            // progress maximum is not reset, so progress keeps counting on from the first pass.
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Here column 10 is always null because of the WHERE clause, so the date comes
                // from the cancellation date, with the adjudication date as fallback.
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
                    Contabilizacao2022.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Re-books budget commitments (EMO) and their cancellations (EOA). The "where" argument must
     * be an extra condition with no WHERE keyword, because it is appended after "AND".
     */
    private void recontabilizarEMO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
        try {
            String sql
                = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, "
                + "FH.ID_APLICACAO AS ID_RECURSO, \n"
                + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,"
                + "(SELECT DATA FROM CONTABIL_EMPENHO EA "
                + "where EA.ID_EMPENHO = A.ID_EMPENHO "
                + "AND EA.ID_EXERCICIO = A.ID_EXERCICIO "
                + "AND EA.ID_ORGAO = A.ID_ORGAO "
                + "AND EA.TIPO_DESPESA = 'EMO') AS DT_REF, rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n"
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
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                
                // An empty or null flag defaults to "N", which keeps the value passed on always
                // non-null.
                lancto.reforco = qry.getString(6) != null && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Only a value other than "N" counts as true; null and "N" both give false.
                lancto.disponibilidadeAnterior = qry.getString("DISPONIBILIDADE_ANTERIOR") != null && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N") ? true : false;
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.dt_previsao = qry.getDate("DT_REF");
                // getInt returns 0 for a SQL null, so commitments with no linked RCMS reservation
                // item skip the lookup and keep the DT_REF date.
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = this.getDataReferenciaReserva(transacao, lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }
                try {
                    Contabilizacao2022.escriturarEmpenho(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Orçamentário", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Re-books extra-budget retentions (EME, EEA, SEE, SEA). The parameter "where_" is not read in
     * this method.
     */
    private void recontabilizarEME(EddyConnection transacao, String where, String id_orgao, int id_exercicio, String where_) {
        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, "
                + "A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA, case\n"
                + " when a.tipo_despesa = 'EEA' then\n"
                + "  (select ee.[data] from contabil_empenho ee where ee.id_empenho = a.id_empenho and ee.id_orgao = a.id_orgao and ee.id_exercicio = a.id_exercicio and ee.tipo_despesa = 'EME')\n"
                + " when a.tipo_despesa = 'SEA' then\n"
                + "  (select ee.[data] from contabil_empenho ee where ee.id_empenho = a.id_empenho and ee.id_orgao = a.id_orgao and ee.id_exercicio = a.id_exercicio and ee.tipo_despesa = 'SEE')\n"
                + " else \n"
                + " A.DT_RETENCAO end as DT_ORIGINAL\n\n"
                + "from CONTABIL_EMPENHO a\n"
                + "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n"
                + "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO "
                + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_recurso3 = lancto.id_aplicacao3.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The month is taken from the Brazilian-format date string. This happens before
                // the null check on the date below, so a null date may throw here before the log
                // entry is written.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                
                // When the retention originates from a budget commitment, the budget ficha, its
                // fiscal year, expense and resource replace the extra ficha values set above.
                // rec[1] is the application code of that commitment.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = this.getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = this.getDespesa(transacao, out[2]);
                    String rec[] = this.getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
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
                    // Here the extra ficha itself is the ficha, in the current fiscal year.
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                
                // This is logged even when exibirErro is false, and booking is still attempted
                // afterwards.
                if (lancto.data == null) {
                    this.addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }
                try {
                    // The same plan account is passed as both the debit and the credit account
                    // argument.
                    Contabilizacao2022.escriturarRetencao(transacao, lancto, lancto.id_regplano, lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Empenho Extra", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Re-books the write-off of pre-commitment balances for reserve items whose amount differs
     * from the adjudicated amount, with tipo = 0 only.
     */
    private void recontabilizarEPA2(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE i.VALOR <> i.VL_ADJUDICA and tipo = 0 AND " + where;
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
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // The difference is adjudicated minus reserved. For example, an adjudication of
                // 800 on a 1000 reservation gives -200, which is booked as RDA (release); an
                // adjudication of 1200 gives +200, which is booked as RPP. The sign is kept and
                // passed through as is, not made absolute.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                // A zero difference cannot happen because of the "<>" filter; if it did, it would
                // fall into RDA.
                if (lancto.valor > 0) {
                    lancto.tipo_evento = "RPP";
                    lancto.evento = "RPP";
                } else {
                    lancto.tipo_evento = "RDA";
                    lancto.evento = "RDA";
                }
                // Column 9 is the item date (i.DATA), which is used as the reference date, while
                // the entry date is the accounting or adjudication date.
                lancto.dt_previsao = qry.getDate(9);
                try {
                    Contabilizacao2022.escriturarBaixaPreEmpenho(transacao, lancto, Global.gAcesso.getSgbd());
                    if (this.progressoInterface != null) {
                        this.setProgress(this.progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        this.addLogItem("Baixa Pré Empenho ", e.getMessage(), "Id. Empenho: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void recontabilizarTRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql
                    = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR, TB.DUODECIMO \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA" + where
                    + " AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // Progress restarts at zero for each stage; the maximum is set only when an interface
            // exists.
            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked before each row, so rows already posted stay in the
            // transaction.
            while (qry.next() && !cancelado) {

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                // Every TRE entry uses this fixed application code; the ID_RECURSO column selected
                // by the query is not read.
                lancto.id_aplicacao = "012000000";
                // The resource code is the first two characters of id_aplicacao padded with six
                // zeros, so "012000000" gives "01000000" (eight characters), unlike the
                // nine-character form built in recontabilizarELO and recontabilizarLEO.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                // A null REDUTOR throws here, outside the per-row try, and ends the whole loop
                // through the outer catch.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S") ? true : false;

                lancto.tipo = qry.getString("DUODECIMO");

                try {
                    // Each row is posted separately, and a failure only marks erros so the other
                    // transfers continue.
                    Contabilizacao2022.escriturarEducacao(transacao, lancto, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educação ", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }

            // The statement is closed only on success; on exception it is left open.
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarELO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA', 'EMR', 'SER', 'SRA') AND " + where;
        try {
            String sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA,A.DT_REFERENCIA\n"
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

                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Positive values are liquidations and zero or negative values are reversals; the
                // event then depends on whether the commitment's year equals Global.exercicio,
                // which separates current-year entries (ELO/ELA) from carried-over ones
                // (ELR/EAP/ELX).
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
                        lancto.tipo_evento = "ELA";
                        lancto.evento = "ELA";
                    } else if (Util.getAno(qry.getDate("DT_REFERENCIA")) < Global.exercicio) {
                        lancto.evento = "EAP";
                        lancto.tipo_evento = "EAP";
                    } else {
                        lancto.tipo_evento = "ELX";
                        lancto.evento = "ELR";
                    }

                    // dt_previsao is set only for reversals, and only when a reference date
                    // exists; positive entries leave it at its default.
                    if (qry.getDate("DT_REFERENCIA") != null) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                    }
                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                // Positional reads depend on the select list order: 1 ID_PRELIQUIDACAO, 3
                // ID_FICHA, 4 DATA, 5 VALOR. Reordering the columns silently changes these fields.
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Unlike recontabilizarLEO, the expense account is looked up again through
                // getId_ContaDespesaRestoAnterior rather than taken straight from ID_SUBELEMENTO.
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
                // Example: ID_RECURSO "012345678" gives "010000000". The value must be non-null
                // and at least two characters long, or the exception escapes the per-row catch and
                // aborts the whole run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE value set above, so id_detalhe ends up holding
                // ID_EMPENHO, and the error log's "Emp.:" shows the commitment number.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");

                try {
                    Contabilizacao2022.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());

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

    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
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
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // A liquidation linked to a pre-liquidation posts PLO/PLA instead of LEO/LOA.
                // Column 6 (ANULACAO) equal to "S" or "A" marks a reversal, and it must be
                // non-null or equals throws.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    }
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        // For a direct reversal, tipo_evento "LOA" differs from evento "LEA", and
                        // only this case sets a history text.
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    } else {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    }

                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // The reference date replaces DATA only for "S" reversals with a non-empty
                // DATA_REFERENCIA. "A" reversals and normal entries use DATA.
                lancto.dt_previsao2 = (qry.getString(6).equals("S")) && qry.getString("DATA_REFERENCIA") != null && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                // Index 0 gives the withholding total and index 1 gives the alienation total for
                // the same liquidation id.
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The ficha year is forced to the run's exercise year, not read from the ficha row
                // as in recontabilizarELO.
                lancto.id_exercicio_ficha = (lancto.id_exercicio);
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
                    Contabilizacao2022.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());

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
     * Re-posts the liquidation entries behind paid retention orders (BAIXADO = 'S' and
     * PAGAMENTO_RETENCAO = 'S'), one LanctoEscriturar per liquidation row. The caller's where must
     * be a bare condition without a leading WHERE, because it is appended after an AND.
     */
    private void recontabilizarRET(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE A.BAIXADO = 'S' AND A.PAGAMENTO_RETENCAO = 'S' AND " + where;
        try {
            String sql;
            sql = "SELECT L.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, L.VALOR, L.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, L.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, L.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, L.VENCIMENTO, L.ID_PRELIQUIDACAO, L.data_referencia\n"
                    + "FROM CONTABIL_ORDEM_PAGTO A\n"
                    + "INNER JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_ORDEM = A.ID_ORDEM AND OI.ID_EXERCICIO = A.ID_EXERCICIO AND OI.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = OI.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                    + where + "";

            EddyStatement statement = transacao.createEddyStatement(true);
            ResultSet qry = statement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null) {
                progressoInterface.setMaximum(statement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                String historico = "";
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // A pre-liquidation link (ID_PRELIQUIDACAO > 0) takes precedence over the
                // liquidation events. In both branches a column-6 ANULACAO of 'S' or 'A' selects
                // the annulment event and anything else selects the ordinary one.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                        lancto.evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                        lancto.evento = "PLO";
                    }
                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        // tipo_evento and evento differ only here ("LOA" against "LEA"), and this
                        // is the only branch in the loop that sets a non-empty historico.
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                        lancto.evento = "LEA";
                    } else {
                        lancto.tipo_evento = "LEO";
                        lancto.evento = "LEO";
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // A DATA_REFERENCIA that is NULL in the database reaches isEmpty() as null
                // whenever ANULACAO is 'S' and throws. The outer catch then turns it into a
                // RuntimeException that ends the whole run.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && !qry.getString("DATA_REFERENCIA").isEmpty() ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                // Retentions and alienations are summed per liquidation id with a separate query
                // for each, so each row costs two extra round trips.
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = "RET";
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
                // The resource is collapsed to its two-digit prefix padded with seven zeros, for
                // example "0110000xx" becomes "010000000". The source must have at least 2
                // characters, and NULL fails this line.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE value assigned above. id_detalhe ends up holding
                // ID_EMPENHO.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                // A failure in one entry is printed and the loop goes on. It is logged and flagged
                // in erros only when exibirErro is set, so with exibirErro off a failed entry
                // leaves no log item.
                try {
                    Contabilizacao2022.escriturarRetencaoLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro) {
                        addLogItem("Liquidação", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        erros = true;
                    }
                }
                if(progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }

            }
            // The statement is closed only on the normal path. An exception before this line skips
            // the close.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts budgetary payments for commitment types EMO, EOA, SEO and SOA. Unlike the retention
     * query, the prefix has no leading space, so the caller's condition again must not start with
     * WHERE.
     */
    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            String sql;

            // The adiantamento flag falls back to the EMO commitment that has the same number,
            // organ and year. id_liquidacao_anulada picks any annulled liquidation of the same
            // commitment, with no ordering. DISTINCT keeps the joins from duplicating payments.
            sql = "SELECT DISTINCT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, \n"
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
                    + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao,\n"
                    + "(select top 1 ll.id_liquidacao \n"
                    + "        from contabil_liquidacao ll\n"
                    + "        inner join contabil_empenho ce on ce.id_regempenho = ll.id_regempenho \n"
                    + "        where ll.anulacao = 'S' and ce.id_empenho = e.id_empenho \n"
                    + "        and ce.id_orgao = e.id_orgao \n"
                    + "        and ce.id_exercicio = e.id_exercicio \n"
                    + "        and ce.tipo_despesa = e.tipo_despesa) as id_liquidacao_anulada, A.ID_LIQUIDACAO\n"
                    + "FROM CONTABIL_PAGAMENTO A \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + where + "";

            EddyStatement statement = transacao.createEddyStatement(true);
            ResultSet qry = statement.executeQuery(sql);
            setProgress(0);
            // historico is declared outside the loop and never reset. Once an annulment row sets "
            // Pagamento - ", every later ordinary payment inherits that prefix.
            String historico = "";
            if(progressoInterface != null) {
                progressoInterface.setMaximum(statement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

                // Column 6 is ANULACAO. 'S' or 'A' posts as an annulment (POA/PGA), and anything
                // else, including 'N', posts as PGO. NULL throws.
                if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                    lancto.tipo_evento = "POA";
                    historico = " Pagamento - ";
                    lancto.evento = "PGA";
                } else {
                    lancto.tipo_evento = "PGO";
                    lancto.evento = "PGO";
                }
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt("ID_PAGTO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_orgao = id_orgao;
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
                // A NULL DESCONSIDERAR_ADIANTAMENTO defaults to "N".
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                // The query already coalesces this value to 'N', so equals is never called on null
                // here.
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                lancto.id_detalhe = qry.getInt("id_liquidacao_anulada");

                // When the account's resource starts with "0" and the payment's resource starts
                // with "9", both application codes are cut to 9 characters. Otherwise the account
                // resource is used whole. A NULL ID_RECURSO_CONTA, which is possible through the
                // LEFT JOIN on CONTABIL_CONTA, throws on either path.
                if(!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0")
                        && qry.getString("ID_RECURSO").startsWith("9")) {

                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0,2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO").substring(0,9);
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0,2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA").substring(0,9);

                } else {

                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                }
                // id_aplicacao3 always keeps the untrimmed payment resource, whichever branch ran.
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");

                // The dates come from the related liquidation, looked up by commitment, month and
                // payment date. When the list is non-empty the code reads indexes 0 and 1, so it
                // must hold at least two entries.
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio,
                        qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)),
                        lancto.data, qry.getInt("ID_LIQUIDACAO"));
                if (data_liquidacao.size() > 0) {

                    // If the first liquidation date equals the payment date (compared as strings),
                    // the payment date itself is used as dt_previsao. dt_previsao2 always takes
                    // the second liquidation date.
                    if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {

                        lancto.dt_previsao = data_liquidacao.get(0);
                        lancto.dt_previsao2 = data_liquidacao.get(1);

                    } else {

                        lancto.dt_previsao = qry.getDate("DATA");
                        lancto.dt_previsao2 =  data_liquidacao.get(1);
                    }

                } else {

                    // When no liquidation date is found, both forecast dates fall back to the
                    // payment date.
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = qry.getDate("DATA");
                }

                // Failures here are handled the same way as for retentions. They are printed, and
                // logged and flagged in erros only when exibirErro is set. Processing of the
                // remaining rows continues.
                try {
                    Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if(progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any query or cursor failure aborts the run as a RuntimeException, and the statement
            // is left unclosed.
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarPGE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = "WHERE E.TIPO_FICHA = 'E' \nAND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \nAND " + where;

        try {
            // ID_ORIGEM_EXTRA falls back to the one on the NUMERO = 0 'EME' empenho with the same
            // ID_EMPENHO, exercício and órgão, so later entries of an empenho inherit the origin
            // of its first one. Rows come ordered by payment date so entries are escriturated
            // chronologically.
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\nA.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n                             from CONTABIL_EMPENHO ee \n                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n                             and ee.ID_EMPENHO = e.ID_EMPENHO \n                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\nFROM CONTABIL_PAGAMENTO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\nLEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" + where + "\nORDER BY A.DATA";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The loop also stops once cancelado is set, so a cancelled run leaves the remaining
            // rows unescriturated while the ones already processed stay in the transaction.
            while (qry.next() && !this.cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                // Column 7 is A.ANULACAO; "S" or "A" marks an annulment, which is escriturated as
                // PEA instead of PGE. A null ANULACAO would throw here and abort the whole run
                // through the outer catch.
                if (!qry.getString(7).equals("S") && !qry.getString(7).equals("A")) {
                    lancto.tipo_evento = "PGE";
                } else {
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
                lancto.id_fornecedor_extra = qry.getInt("ID_FORNECEDOR");
                lancto.pagamento_retencao = qry.getString("pagamento_retencao").equals("S");
                if (qry.getString("RECURSO_PAGTO") != null) {
                    // The recurso keeps only its first two characters padded with seven zeros,
                    // e.g. "0110000" becomes "010000000"; the full code goes to id_aplicacao. The
                    // payment's own recurso takes precedence over the ficha's, and a value shorter
                    // than two characters, or a null ficha recurso on the else branch, throws.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Pagamento com origem orçamentária: usa a ficha do empenho de origem
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = this.getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = this.getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The recurso lookup is repeated up to four times for the same id_regempenho; a
                // null result leaves both fields as empty strings instead of null.
                if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null
                            ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0]
                            : "";
                    lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null
                            ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1]
                            : "";
                }

                // A failure on one payment is logged and flagged in erros but does not stop the
                // loop, so the remaining payments are still escriturated.
                try {
                    Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    }

                    this.erros = true;
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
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
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\nD.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO, A.DATA_REFERENCIA\nFROM CONTABIL_LIQUIDACAO A\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\nLEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);
            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !this.cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                // A liquidation tied to a preliquidação is escriturated as PLR, or PRA/LPA when
                // column 6 (ANULACAO) is "S" or "A", and skips the processed check below.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLR";
                        lancto.evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                        lancto.evento = "LPA";
                    }
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }

                    boolean processado = this.estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    // An empenho reported as processed is rechecked by naoProcessadoLiquidar,
                    // whose result replaces the flag and so decides between the LRP and LRN
                    // events.
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = this.naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }

                    if (processado) {
                        lancto.evento = "LRP";
                        if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                            lancto.tipo_evento = "LXA";
                        }
                    } else {
                        lancto.evento = "LRN";
                        if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                            lancto.evento = "LRA";
                        }
                    }
                }

                lancto.valor = qry.getDouble("VALOR");
                // Negative values get a history naming the empenho; for other values historico
                // stays unset.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = this.getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = this.getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_emp = qry.getInt("ANO");
                if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
                    lancto.dt_previsao2 = this.getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null ? this.getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
                }

                // Despesas do elemento 33503900 são escrituradas pela conta 33503999
                String id_despesa = qry.getString("ID_DESPESA");
                // Comparing the first eight characters means any subelement under 33503900 is
                // redirected, while the original code is kept in id_despesa_aux. A code shorter
                // than eight characters throws.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    lancto.id_despesa_aux = id_despesa;
                    id_despesa = "33503999";
                }

                lancto.id_despesa = id_despesa;
                String[] dadDespExercicio = this.getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
                String despExercicio = dadDespExercicio[1];
                // The mapped despesa of the current exercício is preferred; a register of 0 means
                // no mapping, and the empenho's own subelemento is used instead.
                int idRegDesp = regDespExercicio != 0 ? this.getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : this.getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));
                lancto.id_regdespesa = idRegDesp;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For exercício 2013 the application comes straight from the despesa's
                // contrapartida; later years resolve the restos account, preferring the mapped
                // despesa unless it is "0".
                if (id_exercicio == 2013) {
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                } else if (!"0".equals(despExercicio)) {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    // Sem conta de restos para a despesa: registra no log e ignora o lançamento
                    if (lancto.aplicacao_liquidacao == -1) {
                        this.addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        // Skipping here bypasses the progress increment, so the bar ends short of
                        // its maximum when entries are skipped.
                        continue;
                    }
                }

                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe is overwritten with the empenho number, so the ID_DETALHE value read
                // above never reaches escrituration.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL would throw and end the whole run through the outer catch.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                // This replaces any dt_previsao2 set above: annulments marked "S" use
                // DATA_REFERENCIA when present, and every other row uses column 4, the liquidation
                // date.
                lancto.dt_previsao2 = qry.getString(6).equals("S") && qry.getString("DATA_REFERENCIA") != null ? qry.getDate("DATA_REFERENCIA") : qry.getDate(4);

                try {
                    Contabilizacao2022.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        this.addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }

                    this.erros = true;
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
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
      String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
              "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " AND A.ID_DESTINO <> " + Util.quotarStr(id_orgao) +
              ") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
              "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO, A.ID_EXERCICIO \n" +
              "FROM CONTABIL_TRANSF_BANCARIA A\n" +
              "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
              "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" +
              where + " ";

      EddyStatement st = transacao.createEddyStatement(true);
      ResultSet qry = st.executeQuery(sql);

      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
      }

      // The loop checks `cancelado` before each row, so a cancel leaves the remaining rows
      // unposted, and the statement is still closed below.
      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        lancto.id_lancto = qry.getInt("ID_TRANSFERE");
        lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
        lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
        lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
        lancto.historico = qry.getString("HISTORICO");
        lancto.tipo_evento = "TRB";
        lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
        // With the inSystem partnership, the numeric `ID_TIPO` is translated into an event code;
        // for other partners it is passed through unchanged.
        if (Global.getParceiro().getParceiria() == Parceiro.Parceiria.inSystem) {
          lancto.evento = tipoTransferencia(qry.getString("ID_TIPO"));
        } else {
          lancto.evento = qry.getString("ID_TIPO");
        }
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_orgao_conta = lancto.id_origem = qry.getString("ID_ORIGEM");
        lancto.id_destino = qry.getString("ID_DESTINO");
        lancto.incorporar = qry.getString("DUODECIMO");
        lancto.id_plano_destino = getIdContaBancaria(transacao, lancto.id_conta_destino, lancto.id_destino);
        // For INCORPORAÇÃO the origin bank plan is not looked up, so `id_plano_origem` keeps its
        // default value.
        if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
          lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
        }
        lancto.id_orgao = id_orgao;
        // The order matters: the row's own exercise is kept as the ficha exercise before
        // `id_exercicio` is overwritten with the parameter.
        lancto.id_exercicio_ficha = lancto.id_exercicio;
        lancto.id_exercicio = id_exercicio;
        lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
        // DEVOLUÇÃOANT with type "2" takes every resource from the destination account; all other
        // rows use the origin-side resource.
        if (qry.getString("DUODECIMO").equals("DEVOLUÇÃOANT") && qry.getString("ID_TIPO").equals("2")) {
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_DESTINO");
          // `id_recurso` is the first two characters followed by seven zeros, so "021100000" gives
          // "020000000". The source value needs at least two characters.
          lancto.id_recurso = qry.getString("ID_RECURSO_DESTINO").substring(0, 2) + "0000000";
          lancto.id_aplicacao = qry.getString("ID_RECURSO_DESTINO");
        } else {
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
          lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
          lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
        }
        lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
        lancto.id_receita = qry.getString("ID_RECEITA");
        lancto.reforco = qry.getString("TRANSF_RECURSO") != null ? qry.getString("TRANSF_RECURSO") : "N";
        lancto.id_detalhe = qry.getInt("ID_DETALHE");
        lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");

        // A failure on one row is recorded and the loop goes on; `erros` is set even when
        // `exibirErro` suppresses the log entry.
        try {
          Contabilizacao2022.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception error) {
          if (exibirErro) {
            addLogItem("Transferência Financeira", error.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }

      qry.getStatement().close();
    } catch (Exception error) {
      error.printStackTrace();
      throw new RuntimeException(error);
    }
  }


  /**
   * Several types share one event: 0 and 9 give "1", 1 and 8 give "2", 2 and 3 give "3". A
   * non-numeric `tipo` fails in `parseInt`, and any other number throws.
   */
  private String tipoTransferencia(String tipo) {
    String evento = "";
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
   * Only months 13 and 14 post anything. Any other value still commits the transaction.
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

  private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
    where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;
    try {
      String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                        "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n" +
          "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n" +
          "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO, A.ID_LIQUIDACAO\n" +
          "FROM CONTABIL_PAGAMENTO A\n" +
          "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
          "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
          "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
          "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
          "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" +
          where + " ";

      EddyStatement st = transacao.createEddyStatement(true);
      ResultSet qry = st.executeQuery(sql);

      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(st.getQuantidadeRegistros(qry));
      }

      while (qry.next() && !cancelado) {
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
        // This gets the employment's liquidations in ascending id order. Only the first row, the
        // earliest liquidation, is read below.
        String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
            "\n" +
            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
            "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") + " order by l.ID_LIQUIDACAO asc";
        ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);

        // ANULACAO "S" or "A" marks a reversal (PRA); anything else is a payment (PGR).
        if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")) {
          lancto.tipo_evento = "PRA";
        } else {
          lancto.tipo_evento = "PGR";
        }
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_lancto = qry.getInt("ID_PAGTO");
        lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
        lancto.id_ficha = qry.getInt("ID_FICHA");
        lancto.vl_retencao = qry.getDouble("VL_RETENCAO");
        lancto.id_orgao = id_orgao;

        // Column 4 of the select list is A.DATA, so the month passed here is the payment month.
        List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),
            qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"),
            lancto.tipo_evento, Util.getMes(qry.getDate(4)), null, qry.getInt("ID_LIQUIDACAO"));

        // If the first liquidation date differs from the payment date, that date is used;
        // otherwise the payment date is kept. The second date is always taken, so the list must
        // hold at least two entries.
        if (!(Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA"))))) {
          lancto.dt_previsao = data_liquidacao.get(0);
          lancto.dt_previsao2 = data_liquidacao.get(1);
        } else {
          lancto.dt_previsao = qry.getDate("DATA");
          lancto.dt_previsao2 = data_liquidacao.get(1);
        }

        boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"),
            qry.getInt("ID_EXERCICIO_FICHA"), qry.getInt("NUMERO"));
        // A processed commitment is checked again with `naoProcessadoLiquidar`; the result decides
        // between PGR and PRN.
        if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) && processado) {
          processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"),
              qry.getInt("ID_EXERCICIO_FICHA"));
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
        String id_despesa = qry.getString("ID_DESPESA");
        // Every sub-element starting with 33503900 is collapsed into 33503999. This needs an id of
        // at least eight characters.
        if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
          id_despesa = "33503999";
        }
        lancto.id_despesa = id_despesa;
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
        lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
        lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
        // When the account resource starts with "0" and the payment resource with "9", only the
        // first nine characters of the account resource are kept.
        if (!qry.getString("ID_RECURSO_CONTA").equals("") && qry.getString("ID_RECURSO_CONTA").startsWith("0")
            && qry.getString("ID_RECURSO_PAGTO").startsWith("9")) {
          lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA").substring(0, 9);
        } else {
          lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
          lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
        }
        lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

        // -1 marks "no conta resto found" and is tested after the lookup.
        Integer contaResto = -1;

        if (qry_l.next()) {
          lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));
          // Up to 2013 the liquidation's counterpart account is used directly.
          if (id_exercicio <= 2013) {
            lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
          } else {
            int dataLiq = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));
            // If the liquidation is from a year before `Global.exercicio`, the conta resto of the
            // ficha's year is used. It is replaced by its current-year equivalent when one (>0)
            // exists.
            if (dataLiq < Global.exercicio) {
              contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
              Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
              if (contaContabil>0) {
                contaResto = contaContabil;
              }
            } else {
              // Element 1 of the de-para result is the current-year expense; "0" means no mapping,
              // so the original expense is used.
              String despExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio)[1];
              if (!"0".equals(despExercicio))
                contaResto = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
              else
                contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
            }
            lancto.aplicacao_liquidacao = contaResto;
            if (lancto.aplicacao_liquidacao == -1) {
              addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
              // The row is skipped without being posted and without advancing the progress.
              continue;
            }
          }
          lancto.id_rubrica = qry_l.getString("ID_PLANO");
        } else {
          System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
        }
        qry_l.getStatement().close();
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

        try {
          Contabilizacao2022.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception error) {
          if (exibirErro) {
            addLogItem("Pagamento de Restos a Pagar", error.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
          }
          erros = true;
          error.printStackTrace();
        }

        if (progressoInterface != null) {
          setProgress(progressoInterface.getValue() + 1);
        }
      }
      qry.getStatement().close();
    } catch (Exception error) {
      error.printStackTrace();
      throw new RuntimeException(error);
    }
  }

    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio, boolean abertura)
    {
        // Opening-balance rows are those dated 1 January of the exercise; abertura picks only
        // them, otherwise every other date is taken, so the two calls split the rows between them.
        if (abertura) {
            where += " AND A.DATA = '" + id_exercicio + "-01-01' ";
        } else {
            where += " AND A.DATA <> '" + id_exercicio + "-01-01' ";
        }
 
        where = " WHERE " + where;

        try {

            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n"
                    + "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n"
                    + "COALESCE(A.ANO, 0), A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n"
                    + "(select f.id_fornecedor  from contabil_convenio cc \n"
                    + " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n"
                    + " where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n"
                    + "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, \n"
                    + "coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, \n"
                    + "coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                    + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "                                                                              where co.id_conta = a.id_conta )) AS ID_RECURSO, \n"
                    + "coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "                                            where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, \n"
                    + "A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, \n"
                    + "coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
                    + "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, \n"
                    + "coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno, A.ID_DECRETO, \n"
                    + "A.ID_ORGAO_RECEBEDOR\n,ID_ORGAO_CONCESSOR\n"
                    + "FROM CONTABIL_VARIACAO A \n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio + " \n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO' \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA AND FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO AND FE.TIPO_FICHA = A.TIPO_FICHA \n"
                    + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA \n"
                    + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                    + "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO \n"
                    + "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + " \n"
                    + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio \n"
                    + "LEFT JOIN CONTABIL_CREDITO EC ON EC.ID_DECRETO = A.ID_DECRETO AND EC.ID_EXERCICIO = A.ID_EXERCICIO AND EC.ID_ORGAO = A.ID_ORGAO AND FD.ID_FICHA = EC.ID_FICHA \n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);

            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));

            // Cancellation is checked before each row, so rows already written stay written when
            // the loop stops.
            while (qry.next() && !cancelado) {
                try {

                    Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                    lancto.id_orgao_recebedor = qry.getString("ID_ORGAO_RECEBEDOR");
                    lancto.id_orgao_concessor = qry.getString("ID_ORGAO_CONCESSOR");

                    // When the event is flagged as a reversal (any value other than "N"), the two
                    // reference dates swap roles. A null flag counts as a normal entry.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }

                    if (qry.getString("ID_DESPESA") != null) {
                        String id_despesa = qry.getString("ID_DESPESA");
                        // substring(0, 8) needs ID_DESPESA to have at least 8 characters. A
                        // shorter code throws, and the row lands in the per-row catch. Any code
                        // starting with 33503900 is reduced to 33503999.
                        if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                            id_despesa = "33503999";
                        }
                        lancto.id_despesa = id_despesa.substring(0, 8);
                    }
                    if (lancto.id_receita != null) {
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }

                    lancto.id_recurso2 = "";
                    lancto.id_recurso3 = "";
                    lancto.id_aplicacao2 = "";
                    lancto.id_aplicacao3 = "";

                    // Only when both credit and debit resources are present does the entry carry a
                    // second application. Otherwise one resource comes from the variation itself
                    // or its account, and failing that from the expense record.
                    if (qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {
                        lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
                        // The resource is the first two characters padded with seven zeros, e.g.
                        // "150000001" gives "15" + "0000000" = "150000000". The value needs at
                        // least 2 characters.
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

                    // The register from the joined commitment is used when present. Otherwise it
                    // is looked up by commitment and year. That lookup also replaces the record's
                    // year, record and supplier taken from the query.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }

                    // An explicit ID_REGPLANO overrides the account derived from the revenue
                    // above.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    } else {
                        Integer anoEmp = qry.getInt("ID_EXERCICIO_FICHA");
                        // For an earlier-year commitment whose record cancels or reverses a
                        // carried-over commitment, the carried-over account is used. It is
                        // replaced by its prior-plan account when that lookup returns a positive
                        // id.
                        if (qry.getInt("ID_REGPLANO") == 0
                                && (anoEmp != 0)
                                && (anoEmp < Global.exercicio)
                                && (!"".equals(lancto.id_ficha_variacao))
                                && (isFichaAnuEstEmpResto(transacao, lancto.id_ficha_variacao))) {
                            Integer contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);

                            if (contaContabil > 0) {
                                contaResto = contaContabil;
                            }
                            lancto.aplicacao_liquidacao = contaResto;

                        }
                    }

                    // The supplier search below runs only when no supplier was resolved.
                    if ((lancto.id_fornecedor == 0)
                            && ((Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor) == null)
                            || (Funcao.buscarNomeFornecedor(transacao, id_orgao, lancto.id_fornecedor).isEmpty()))) {
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt;

                        stmt = transacao.createEddyStatement();
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                                + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

                        ResultSet qryitem = stmt.executeQuery(sql);
                        // When the event has several items, the debit and credit of the last row
                        // read are kept.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( "
                                + id_regplanoD + " , " + id_regplanoC + " )";
                        ArrayList<String> numeroConta = new ArrayList<>();
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);

                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // The supplier is needed only when one of the two accounts has
                        // conta_corrente "3". A contract takes precedence over an agreement. If
                        // neither exists, a critical log entry is written and the entry is still
                        // posted.
                        if (lancto.id_contrato != null && (numeroConta.contains("3"))) {
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  "
                                    + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            // If several rows match, the last supplier read wins.
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && (numeroConta.contains("3"))) {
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

                    // Posting happens once per row, after every field above has been settled.
                    Contabilizacao2022.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());

                } catch (Exception e) {

                    // A failing row is skipped and sets erros, and the loop moves on. Logging
                    // happens only when exibirErro is set.
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                // Progress advances for failed rows too, so it always reaches the row count unless
                // the run is cancelled.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // A failure of the main query itself, or of closing it, aborts the whole run as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the weekday as java.util.Date numbers it (0 = Sunday, 6 = Saturday). A Saturday date
     * moves to 4 January of the exercise and a Sunday date to 3 January. For example, when 2
     * January falls on a Saturday, the result is Monday 4 January. The Date passed in is changed
     * and returned; other weekdays leave it unchanged.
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
        // Entries are dated on 2 January of the exercise, moved to the next Monday when that day
        // falls on a weekend.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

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
                // The sign of the summed balance decides direction. A positive sum is posted with
                // credito as the credit side. A negative sum is posted as its absolute value with
                // the accounts passed the other way round.
                if (valor > 0) {
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    // The journal date is the first 10 characters of toLocaleString(), so its
                    // format follows the JVM default locale.
                    Contabilizacao2022.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    valor *= -1;
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2022.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            // Any failure is only printed. Remaining rows of this query are not processed and
            // nothing is rethrown to the caller.
            System.out.println("Erro no evento -> " + tipoEvento + " \n"
                    + "descrição do erro -> " + e);
        }

    }

    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();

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
                // The sign of the summed balance decides direction. A negative sum is posted as
                // its absolute value.
                if (valor > 0) {
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2022.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    valor *= -1;
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                    Contabilizacao2022.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                    Contabilizacao2022.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }
        } catch (Exception e) {
            // Any failure is printed and flags the run. Remaining rows are skipped.
            System.out.println("Erro no evento -> " + tipoEvento + " \n"
                    + "descrição do erro -> " + e);
            erros = true;
        }

    }

    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Opening entries of January whose credit account starts with one of the listed
            // 2371x01 prefixes are reversed on the credit side ("C"). The second query below does
            // the same for the debit side ("D"), so a row matching on both sides is processed
            // twice. All entries are dated 02/01 of the exercise.
            String sql =
                    "select pc.ID_PLANO as ID_PLANO, d.*\n" +
                            "from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                            "where D.TIPO = 'ABE'\n" +
                            "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "and D.ID_EXERCICIO = " + id_exercicio;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            this.setProgress(0);

            // Cancelling stops the loop after the current row, and entries already processed stay
            // in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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

                // One failing entry is logged and flagged in erros without aborting the rest. The
                // log line reads ID_PLANO again, so it uses the row that failed.
                try {
                    Contabilizacao2022.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(),
                                "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;

                    e.printStackTrace();
                }

                // The maximum is not set in this method, so progress only counts rows, starting
                // from 0 again for each of the two passes.
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

            sql =
                    "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                            "from CONTABIL_DIARIO D\n" +
                            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                            "where D.TIPO = 'ABE'\n" +
                            "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "and D.ID_EXERCICIO = " + id_exercicio;

            qry = transacao.createEddyStatement().executeQuery(sql);
            this.setProgress(0);

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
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
                    Contabilizacao2022.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Transferencia resultado", e.getMessage(),
                                "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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

    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            String sql =
                    "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n" +
                            " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n" +
                            " FROM CONTABIL_AJUSTE_CREDITO\n" +
                            " WHERE MES_CONTABIL = " + mes + "\n" +
                            " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                            "AND ID_EXERCICIO = " + id_exercicio;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.valor = qry.getDouble("VALOR");
                // MES_CONTABIL gives the posting date and MES_REFERENCIA the reference date, both
                // on the 1st of the month, for example month 3 gives "01/03/<exercise>".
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
                    // This call uses the global access's database type instead of
                    // transacao.getSgbd(), unlike the disponibilidade pass.
                    Contabilizacao2022.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    // Progress advances only for successful rows, so failures leave the bar short
                    // of its maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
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

    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes) {
        try {
            // The first branch selects type-1 adjustments dated in the given month. The second
            // branch selects type-1 adjustments regularised in the given month, using the
            // regularisation date as DATA and appending " Regularização." to the history. The
            // second branch does not filter by exercise, because that condition sits behind an SQL
            // "--" comment. Only rows from the second branch carry a DT_REGULARIZACAO, and that is
            // what tells the two kinds apart further down.
            String sql =
                    "(SELECT\n" +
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
                            "        --AND caca.id_exercicio = " + id_exercicio + "\n" +
                            "        AND caca.dt_regularizacao is not null\n" +
                            "        AND (year(caca.dt_regularizacao) =  " + id_exercicio + " AND month(caca.dt_regularizacao) = " + mes + ")\n" +
                            "        AND caca.tipo = 1)\n" +
                            "order by data";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            this.setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2022.LanctoEscriturar lancto = new Contabilizacao2022.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");

                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // Keeps the first two characters of ID_RECURSO and pads with six zeros, for
                // example "01310000" becomes "01000000", while the full code goes to id_aplicacao.
                // A null or one-character ID_RECURSO throws here, and the outer catch turns that
                // into a RuntimeException that stops the whole pass.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");

                // Only regularisation rows carry this date, so a null here marks the original
                // block entry.
                if (qry.getDate("DT_REGULARIZACAO") != null) {
                    lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                }

                try {
                    Contabilizacao2022.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());

                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (exibirErro) {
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
     * Returns ID_REGPLANO for the level-6 revenue in Global.exercicio, not in a parameter, or 0
     * when none exists. The statement is closed only when a row is found.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita) {
        int out = 0;

        String sql = "select r.ID_REGPLANO \n" +
                "from CONTABIL_RECEITA r \n" +
                "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n" +
                "where r.ID_EXERCICIO = " + Global.exercicio + "\n" +
                "and r.NIVEL = 6 \n" +
                "and r.ID_RECEITA = " + Util.quotarStr(id_receita);

        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);

            if (rs.next()) {
                out = rs.getInt(1);
                rs.getStatement().close();
            }

            return out;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
     * The outer query takes only the revenue forecasts (rows with a forecast kind and a revenue) of
     * the run's organ and of month mes in the exercise.
     */
    public void deletePrevisaoReceita(EddyConnection c, int exercicio, int mes) {
        ResultSet rs = null;


        try {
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

            // Runs once per revenue forecast row of the organ and month, and the SELECT DISTINCT stops
            // identical rows from repeating a pass. Each pass deletes every row that matches it on
            // DATA, HISTORICO, ID_CONTA, ID_EXERCICIO, ID_LANCTO, ID_ORGAO, MES, TIPO and VALOR,
            // and the row that drove the pass is deleted along with its matches.
            while (rs.next()) {
                // Columns are read by position in the outer SELECT: 1 DATA, 4 HISTORICO, 6
                // ID_CONTA, 15 ID_EXERCICIO, 19 ID_LANCTO, 20 ID_ORGAO, 26 MES, 28 TIPO, 29 VALOR.
                // ID_CREDITO appears twice in that list, so adding or removing a column shifts
                // every index after it. A null value is written as "= null", which in SQL matches
                // no row, so rows with a null DATA, HISTORICO, ID_ORGAO or TIPO are never deleted.
                sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n" +
                        "WHERE d.DATA = " + (rs.getDate(1) != null ? Util.quotarStr(rs.getDate(1)) : "null") + "\nand d.HISTORICO = " + (rs.getString(4) != null ? Util.quotarStr(rs.getString(4)) : "null") + "\n" +
                        "and d.ID_CONTA = " + rs.getInt(6) + "\n" +
                        "and d.ID_EXERCICIO = " + rs.getInt(15) + "\n" +
                        "and d.ID_LANCTO = " + rs.getInt(19) + "\n" +
                        "and d.ID_ORGAO = " + (rs.getString(20) != null ? Util.quotarStr(rs.getString(20)) : "null") + "\n" +
                        "and d.MES = " + rs.getInt(26) + "\n" +
                        "and d.TIPO = " + (rs.getString(28) != null ? Util.quotarStr(rs.getString(28)) : "null") + "\n" +
                        "and d.VALOR = " + rs.getDouble(29);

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
            // SQL failures are reported through Util.erro and are not rethrown, so the caller
            // cannot tell a partial delete from a full one.
            Util.erro("Falha ao Deletar Previsao", ex);
        } finally {
            // The commit runs in finally, so whatever was deleted before an SQLException is
            // committed anyway. If the first query fails, rs is still null and the close call
            // throws a NullPointerException, which is not caught here.
            try {
                rs.getStatement().close();
                c.commit();

            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }


        }
    }
	
	@Override
	public boolean recontabilizar(EddyConnection transacao, int mes) {

		// Outside the inSystem partnership a month with a stored balancete is locked, except for
		// the EDDYDATA login.
		if ( Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem ) {
			if (haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA"))
				return false;
		}
		
		// In silent mode a stored balancete always blocks the run, whatever the partnership or
		// login, and the reason goes to retornoAgendador.
		if(silencioso && haBalanceteArmazenadoMes(transacao, mes) ) {
			retornoAgendador.append("\n <br> ").append("haBalanceteArmazenadoMes");
			return false;
		}

	    // Verifica se o mês informado está ou não encerrado.
	    if (! silencioso && mes <= 12){
	        if (mes == 0) {
	            if (! Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1) ){
	                try {
	                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
	                } catch (HeadlessException e) {
	                    e.printStackTrace();
	                }
	                return false;
	            }    	
	        }
	        else{        
	            if (! Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes) ){
	                try {
	                    Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
	                } catch (HeadlessException e1) {
	                    e1.printStackTrace();
	                }
	                return false;
	            }
	        }
	    }    
	    // Months above 12 have no calendar name, so they are all shown as "encerramento"; -1 falls
	    // into the first branch and reaches getNomeMes with (byte)-1.
	    String mes_str = (mes <= 12) ? Util.getNomeMes((byte)mes).toLowerCase() : "encerramento";
	        
	    if (!silencioso) {
	        setStatus("Contabilizando "+mes_str);
	        addLogItem("Recontabilização do mês "+mes_str, "", "Iniciada - "+Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
	    }else {
	    	retornoAgendador.append("\n<br>").append("Recontabilização do mês ").append(mes_str)
			.append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));	
	    }
		// Reset before the steps so a failure from an earlier run on the same instance does not
		// carry over; the steps below set it on failure.
		erros = false;
		
		try {
			// Each filter prefixes columns with the alias its own query uses, so they cannot be
			// swapped between steps even when the text matches.
			String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
			String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
			String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
			String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			// where_lrp and where_qco filter only by órgão, not by exercise; when mes is not -1
			// the month range added below limits them by date.
			String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
			String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
			// Transfers are picked up when the órgão is either the origin or the destination.
			String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
			String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;
			String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
			String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_aca = " AND A.DT_PRESTACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			String where_cot = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR (coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL)) = " + id_exercicio;
		 	String where_status_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM S.DATA) = " + id_exercicio + "\nAND extract(YEAR FROM CP.dt_contabilizacao) = " + id_exercicio;
			String where_aditivo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(YEAR FROM coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) = " + id_exercicio;
			String where_aditivo_conv = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND extract(YEAR FROM coalesce (a.dt_contabilidade, a.DT_ADITAMENTO)) = " + id_exercicio;
		 	String where_reajuste_conv = "C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
			String where_estorno_conv = " C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND YEAR(coalesce(C.DT_CONTABILIZACAO, C.DATA)) = " + id_exercicio + "\nAND C.tipo_lancamento = 'CONCEDENTE'";
		 	String where_estorno = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) = " + id_exercicio;
			String where_reajuste = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) = " + id_exercicio;
			String where_pre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND EXTRACT(YEAR FROM a.DT_ADJUDICA) = " + id_exercicio;
			String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
			String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
			// where_trc stays empty, so recontabilizarTOP gets no extra filter from here.
			String where_trc = "";
			String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
			
			// mes == -1 means the whole exercise: no month filter is added, so every base filter
			// still spans the full exercise year of the órgão.
			if (mes != -1) {
				where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				
				// Month 13 and above are closing months; ">= 13" makes a run for month 13 also
				// clear month 14 entries in the diário and razão, while 14 itself still uses ">=
				// 13".
				String mes_encerramento = (mes == 13)? " >= 13" : " = " + mes; 
				
				where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
				
				// January drops everything in the month except the ABE and ATR entries, which
				// share month 1 with the regular postings and are rebuilt only by the mes == 0
				// run.
				if (mes == 1) {
					where_diario += " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
				} else if (mes == 0) {
					where_diario += " AND (TIPO = 'ABE') AND (TIPO = 'ATR') ";
				}
				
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
				where_aca +="";
			    where_adi +=  " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_qco += " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_cot += " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_conv += "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
				// The text after "--" is an SQL line comment; anything appended to this string on
				// the same line later would also be commented out.
				where_status_conv += " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";
				where_reajuste_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +" and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_estorno_conv += " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +" and c.dt_contabilizacao is null ) ) and c.valor > 0";
				where_aditivo += " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
				where_aditivo_conv +=" and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
				where_estorno += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
				where_reajuste += " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre += " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 += " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo += " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd += " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
			}
	
			// Used only to label the routine records below: "anual" for -1, otherwise "mês N".
			String mes___ = (mes == -1) ? "anual" : "mês "+mes;
			// The routine is recorded twice: as exclusão before the old entries are deleted and as
			// inserção before the new ones are posted.
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2022" +  " - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2022",id_orgao);
	        setStatus("Removendo contabilização anterior...");
	        if (progressoInterface != null) progressoInterface.setIndeterminate(true);
	
	        // Auto-commit is switched off before the first DELETE so the removals and every
	        // rebuild below are committed or rolled back together; in silent mode neither commit
	        // nor rollback happens here.
	        transacao.setAutoCommit(false);
			String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
			EddyStatement stmt = transacao.createEddyStatement();
			stmt.executeUpdate(sql);
	
			// where_razao already begins with WHERE, unlike where_diario, so no keyword is added
			// here.
			sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
			stmt.executeUpdate(sql);
			stmt.close();
						
			// An annual run wipes the whole diário of the exercise, closing months included, on
			// top of the filtered delete above.
			if (mes == -1) {
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}else if (mes == 1 || mes == 12){
				sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND MES IN (13, 14) AND ID_EXERCICIO = " + id_exercicio;
				stmt = transacao.createEddyStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			}
			
			if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			
			Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2022" +  " - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2022",id_orgao);
	
			// Months above 12 are closing months: abertura, previsão, fixação and variações are
			// not posted for them, only the closing steps further down.
			if (mes <=12){ //se o mês > 12 trata-se do encerramento, portanto, abertura de exercício e variações não são contabilizadas
				// Month 0 is the opening of the exercise; it posts ABE and the opening variations
				// before the regular per-month steps that follow.
				if (mes == 0) {    //abertura de exercício, com variações
					// Tratamento para Mapa 89551
					if(this.id_exercicio == 2020) {
						setStatus("Ajustando abertura para contabilização...");
						if (progressoInterface != null) progressoInterface.setIndeterminate(true);
						inserirMapa89551(getAcesso());
						if (progressoInterface != null) progressoInterface.setIndeterminate(false);
					}
					setStatus("Recontabilizando abertura do exercício...");
					recontabilizarABE(transacao, where, id_orgao, id_exercicio);
					setStatus("Recontabilizando variações patrimoniais...");
					recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
				}
				else if (mes == 1){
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
				// The order of the steps is kept as is: receipts and commitments come before
				// liquidations, which come before payments, then transfers, variations, advances,
				// contracts and convênios.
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
				recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos extra orçamentários...");
				recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
				setStatus("Recontabilizando pagamentos de resto a pagar...");
				recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
				
				setStatus("Recontabilizando transferências financeiras...");
				recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
				
				setStatus("Recontabilizando variações patrimoniais...");
				recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio,false);
									
				setStatus("Recontabilizando de adiantamentos concedidos à aprovar...");
				recontabilizarACA(transacao, where_aca, id_orgao, id_exercicio, mes);
		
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
				recontabilizarAPD(transacao, id_orgao, id_exercicio, mes);

				setStatus("Recontabilizando bloqueios de ordem judicial...");
				recontabilizarBLQ(transacao, id_orgao, id_exercicio, mes);

				// setStatus("") right below overwrites "Parado" in both modes, so the displayed
				// status ends empty.
				if (!silencioso) setStatus("Parado");
				else retornoAgendador.append("\n<br>").append("Parado");
				setStatus("");
				setProgress(0);
			}
			
			// December also moves restos a pagar inscritos from month 12 into month 13, after the
			// regular December postings are rebuilt.
			if (mes == 12){
				// transfere para contas de inscrição de resto a compensar ...DE: Mês 12 para o PARA: Mês 13
	            setStatus("Transferindo restos a pagar inscritos...");
	            recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);	
	            if (progressoInterface != null) progressoInterface.setIndeterminate(true);
				
			}
			// Closing months skip the regular steps entirely and are rebuilt only by
			// recontabilizarEncerramento.
			if (mes == 13 || mes == 14){
				setStatus("Recontabilizando encerramento...");
				if (progressoInterface != null) progressoInterface.setIndeterminate(true);
				recontabilizarEncerramento(transacao, mes);
				
				if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			}
			
	        // This log entry is written in silent mode too, unlike the one at the start of the
	        // run.
	        addLogItem("Recontabilização do mês "+mes_str, "", "Finalizada - "+Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
	        
	        // Only the interactive mode decides here: it commits when no step flagged erros and
	        // the run was not cancelled, otherwise rolls back everything deleted and posted.
	        if (!silencioso) {
				showIfHided();
				
				if (!erros && !cancelado) transacao.commit();
				else transacao.rollback();
	        }
			
			// The result reflects only the erros flag; a cancelled run still returns true even
			// though its work was rolled back.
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
	        }else {
	        	e.printStackTrace();
	        }
        	return false;

		} finally {
			if (progressoInterface != null) progressoInterface.setIndeterminate(false);
			// Silent runs release this window after every call, so the instance serves a single
			// recontabilização.
			if (silencioso) dispose();
		}
	}

    /**
     * The scheduler access is set only once; later calls keep the first one.
     */
    @Override
    public void atualizaGAcessoAgendador(Acesso acesso) {
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }
    }

    private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {
        int pagLiq=0;
        String sql =  "SELECT count(*) FROM contabil_pagamento p \n" +
                      "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n" +
                      "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = "+Util.quotarStr(orgao)+" \n" +                      
                      "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n" +
                      "AND p.id_liquidacao IS NOT NULL ";
                      
        try { 
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                pagLiq = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception err) { throw new RuntimeException(err); }

        // True only when at least one payment of this commitment is linked to a liquidation.
        return pagLiq>0;
    }    

    private void inserirMapa89551(Acesso acesso) {
        EddyConnection transacao = acesso.novaConexao();
        // The delete is fixed to exercise 2020 and account 895510000, so rerunning this replaces
        // the earlier opening rows for that account instead of duplicating them.
        String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n" +
                        "inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n" +
                        "where a.id_exercicio = 2020\n" +
                        "and pc.id_plano = '895510000')";

        String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        AcertoConsignacoes2020 acerto = new AcertoConsignacoes2020(acesso);
        try {
            // Autocommit is off so the delete and all inserts commit together at the end; if any
            // step throws, the exception is only printed and nothing is committed.
            transacao.setAutoCommit(false);

            transacao.createEddyStatement().executeUpdate(delete);

            // Each map entry becomes one opening row for account 895510000 in the current
            // exercise.
            Map<String, ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);

            for (Map.Entry cc : mp895510000.entrySet()) {
                ContaCorrente ccAux = (ContaCorrente) cc.getValue();
                PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);

                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                ps.setString(3, "ABE");
                
                // The plan account lookup does not depend on the entry, so every row gets the same
                // ID_REGPLANO and NATUREZA.
                String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n" +
                        "from CONTABIL_PLANO_CONTA \n" +
                        "where ID_EXERCICIO = " + Global.exercicio + "\n" +
                        "and ID_PLANO = '895510000'\n" +
                        "and NIVEL = 6";
                ResultSet rs_ = transacao.createStatement().executeQuery(sql);
                // Util.erro is called when no level 6 account exists, and reading the result set
                // afterwards would then fail, so the account must exist before this runs.
                if (!rs_.next())
                    Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
                String natureza = rs_.getString(2);
                int id_regplano = rs_.getInt(1);
                rs_.getStatement().close();

                String especie = ccAux.getMovimentoContabil().getNatFinal();

                // saldo com natureza oposta à da conta entra com sinal invertido
                double valor = ccAux.getMovimentoContabil().getSaldoFinalDbl();
                if (!especie.equals(natureza) && natureza!=null)
                    valor = valor * -1;

                ps.setString(4, especie);
                ps.setInt(5, id_regplano);
                ps.setDouble(6, valor);

                // Only commitment issue entries fill parameters 7 to 15; any other ContaCorrente
                // type leaves them unset when the insert runs.
                if (ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
                    AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__) ccAux;

                    sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) +
                            " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    // The supplier is matched by CPF/CNPJ within the current organ; setObject lets
                    // a missing match go in as null.
                    Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
                    
                    ps.setObject(7, id_fornecedor);
                    // The resource id is the funding source followed by seven zeros, while the
                    // application id joins the source with the application code.
                    ps.setString(8, ee.getFonteRecursos() + "0000000");
                    ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
                    ps.setInt(10, ee.getNumeroEmpenho().getNumero());
                    ps.setInt(11, ee.getNumeroEmpenho().getAno());
                    java.sql.Date dataEmissao = new java.sql.Date(ee.getDataEmissao().getTime());
                    ps.setDate(12, dataEmissao);
                    ps.setInt(13, ee.getIdFicha());
                    // The exercise of the budget line is taken from the commitment year, the same
                    // value as ANO.
                    ps.setInt(14, ee.getNumeroEmpenho().getAno());
                    ps.setString(15, ee.getClassificacaoDespesa());
                }

                ps.executeUpdate();
            }

            transacao.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }
    
    /**
     * Finds the account register in the current exercise for the plan code of idRegPlano, first
     * through the prior-plan mapping table and then by a level 6 account with the same code;
     * returns 0 when neither matches.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql = "SELECT pa.id_regplano\n" +
                "FROM contabil_plano_conta_anterior pa\n" +
                "WHERE pa.id_plano = "+Util.quotarStr(idPlano)+"\n" +
                "AND pa.id_exercicio = "+Global.exercicio;
        Statement s = transacao.createEddyStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);
        sql = "SELECT p.id_regplano\n" +
                "FROM contabil_plano_conta p\n" +
                "WHERE p.id_plano = "+Util.quotarStr(idPlano)+"\n" +
                "AND p.id_exercicio = "+Global.exercicio+"\n" +
                "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next())
            return rs.getInt(1);
        
        return 0;
    }
    
    /**
     * True only when the event for this budget line in the current exercise has requer_ficha_extra
     * equal to "S"; no row gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {
        boolean out = false;
        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n"+
                "WHERE id_exercicio = "+Global.exercicio+"\n"+
                "AND id_ficha = " + id_ficha_variacao;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next())
                out = "S".equals(qry.getString(1));
            return out;
        } catch (Exception err) {throw new RuntimeException(err);}
    }
    
    /**
     * Returns the register id and the new expense code mapped from the earlier expense code, or
     * {"0", "0"} when no mapping exists for that exercise.
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao,  String despAnterior, int exercicio) {
        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n"
                + "WHERE id_exercicio = "+exercicio+" \n"
                + "AND id_despesa_anterior = "+Util.quotarStr(despAnterior);
        String[] out = null;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            out = new String[2];
            if (qry.next()) {
                out[0] = qry.getString("id_regdespesa");
                out[1] = qry.getString("id_despesa");
            } else {
                out[0] = "0";
                out[1] = "0";                
            }
                
            return out;
        } catch (Exception err) {throw new RuntimeException(err);}
        
    }
}
