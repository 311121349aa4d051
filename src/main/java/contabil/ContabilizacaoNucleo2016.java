package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2016;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContabilizacaoNucleo2016 extends contabil.abstrato.ContabilizacaoNucleo {

    // Receives progress and log output of the accounting run.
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

    public ContabilizacaoNucleo2016(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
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
            // Reopening the ABE postings is destructive: month 0 razao rows and all ABE diary rows
            // for this exercise and body are deleted before being rebuilt. If the rebuild loop is
            // cancelled, the deleted rows are not restored here.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO = 'ABE' AND ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();
            String where_ = "\nWHERE A.ID_EXERCICIO = "+id_exercicio +"\nAND A.ID_ORGAO = "+ Util.quotarStr(id_orgao);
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
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancelado flag is only read, never set in this class, so cancellation depends on
            // the value passed to the constructor. When it is already true, the deletes above
            // still run and nothing is re-posted.
            while (qry.next()&&!cancelado) {
                Contabilizacao2016.LanctoEscriturar lancto = new Contabilizacao2016.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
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

                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The resource is the first two characters of the account's resource with
                    // "0000" appended. For example, "010123" becomes "010000" while the full
                    // "010123" is kept as the application. A null or one-character RECURSO_CONTA
                    // makes this line throw, and the outer catch wraps that as a RuntimeException,
                    // which ends the whole run.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");

                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The opening row's own ID_APLICACAO takes precedence over the expense sheet's
                    // application. The same two-character plus "0000" rule then derives the
                    // resource. If both values are null, this throws.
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

                // When the opening refers to a commitment, the commitment's register, sheet
                // exercise, sheet and supplier overwrite whatever the branches above assigned. The
                // commitment sheet's resource and application also replace the earlier values,
                // even with nulls if no row is found.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];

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

                // A failure in one entry is logged and recorded in erros, and the loop then
                // continues with the next row. This way a single bad opening row does not stop the
                // other postings.
                try {
                    Contabilizacao2016.escrituracaoABE2016(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Only these two plan accounts trigger a transfer of restos. The transfer also
                    // happens only when the sheet exercise is the year before Global.exercicio.
                    // Note that it uses the global exercise and body rather than this instance's
                    // fields.
                    if (qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("531700000")) {
                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2016.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros=true;
                    e.printStackTrace();
                }
                // Progress is advanced relative to the interface's current value, so each
                // processed row adds one step. It was reset to 0 and its maximum set to the row
                // count before the loop.
                if (progressoInterface!=null){
                    setProgress(progressoInterface.getValue()+1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns {id_regempenho, id_exercicio, id_ficha, id_fornecedor} for the commitment's header
     * record, which is the one with NUMERO = 0. The array stays all zeros when nothing matches,
     * and in that case only a console message is printed. The tipo_empenho argument is not used;
     * the type is chosen by year.
     */
    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n" +
                    "WHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // For years before the current exercise, an EMR record is looked for first, and the
            // lookup falls back to EMO when none exists. For the current year or later, only EMO
            // is queried.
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
            } else
                System.out.println("Empenho não encontrado: " + id_empenho + "/" + ano);

            return out;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns {id_recurso, id_aplicacao} from the expense sheet linked to the commitment header of
     * the given type. Both entries are null when no such commitment or sheet exists.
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
     * Resolves the plan register of a bank account for this instance's exercise. It throws when
     * the account has no plan mapping, and prints the query first. Note that both SQL and runtime
     * failures are rewrapped in a new RuntimeException.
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
            return id_regplano;


        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        } catch (RuntimeException exception) {
            throw new RuntimeException(exception);
        }


    }

    /**
     * Maps a prior-year expense register to the level-6 expense with the same ID_DESPESA in the
     * current exercise. Any failure, including SQL errors, is reported as the same "does not
     * exist" message, and the original cause is dropped.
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

}
