package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private Acesso acesso;
    private int id_exercicio;
    private String id_orgao;
    private boolean erros;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean silencioso;
    private ProgressoInterface progressoInterface;
    private String id_recurso;

    private StringBuilder retornoAgendador;

    public ContabilizacaoNucleo2020(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado,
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

    // Also records the entry in the scheduler's return text, when there is one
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

    private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho) {
        try {
            String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\nWHERE ID_EMPENHO = " + id_empenho + " AND ID_EXERCICIO = " + ano + " AND NUMERO = 0 AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_sql;
            // For a year before the current exercise the lookup first tries the EMR row and falls
            // back to EMO only when no EMR row exists. For the current exercise or a later one it
            // goes straight to EMO. The tipo_empenho argument is not read.
            if(ano < Global.exercicio){
                where_sql = "\n and TIPO_DESPESA = 'EMR'";
                ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
                if(!qry.next()){
                    where_sql = "\n and TIPO_DESPESA = 'EMO'";
                }
            }else{
                where_sql = "\n and TIPO_DESPESA = 'EMO'";
            }
            // When no row matches, all four slots stay 0, so the caller gets id_regempenho 0 and
            // ficha 0 instead of an exception. The miss is only printed to the console.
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

    private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa) {
        String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n" +
                "FROM CONTABIL_EMPENHO e\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
                "WHERE e.ID_EMPENHO = " + id_empenho + "\nAND e.ID_EXERCICIO = " + ano + "\nAND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\nAND e.NUMERO = 0" +
                "\nAND e.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            // Both slots stay null when the empenho has no matching row. The caller uses a null
            // aplicacao as its signal to retry with EMR.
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
            // When nothing is found the method returns 0 and logs a critical item instead of
            // throwing. Callers must treat 0 as "not found".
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

    private int getId_ContaDespesaRestoAnterior(EddyConnection transacao, int id_regdespesa) {
        try {

            String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The first query only fetches the ID_DESPESA code. The second maps that code to the
            // level-6 expense record of the current id_exercicio. When no level-6 record exists,
            // the original id_regdespesa is returned unchanged.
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

    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            ArrayList<String> contasErros = new ArrayList<String>();
            // Both deletes run before any opening entry is rewritten, so that a rerun replaces the
            // month-0 ledger and the ABE/ATR journal entries of this exercise and organ instead of
            // adding to them. If the loop fails part of the way, the deleted rows are only
            // restored when the caller rolls back transacao.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0" + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();

            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO WHERE TIPO IN ('ABE','ATR')" + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND (A.ID_PARENTE IS NULL AND A.TIPO_PARENTE IS NULL)";
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \nA.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
                    "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
                    "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n" +
                    "FROM CONTABIL_ABERTURA A \n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
                    "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
            // The statement is created with the true flag so that getQuantidadeRegistros can count
            // the result set before it is iterated. The count is the maximum for the progress bar.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Stops at the first row taken after cancelado becomes true, but cancelado is only set
            // in the constructor and is never changed here, so the loop either runs over every row
            // or, if built cancelled, does nothing at all.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                String id_despesa = qry.getString("ID_DESPESA");
                // Every expense item starting with 33503900 is folded into 33503999 before
                // posting.
                if(id_despesa != null && id_despesa.startsWith("33503900")) {
                    id_despesa = "33503999";
                }
                lancto.id_despesa = id_despesa;
                lancto.historico = " ";

                if (lancto.id_despesa != null && lancto.id_despesa.startsWith("33503900")) {
                    lancto.id_despesa = "33503999";
                }
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The recurso keeps the first two characters of the account's resource and
                    // pads it with four zeros, for example "0510010" becomes "050000". A null
                    // RECURSO_CONTA, or one shorter than 2 characters, throws. That exception is
                    // caught by the outer handler and ends the whole run.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // ID_APLICACAO on the opening row is preferred, and the ficha's own aplicacao
                    // is the fallback. Both give a recurso made of the first 2 characters followed
                    // by "0000".
                    lancto.id_recurso = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO").substring(0, 2) + "0000" : qry.getString("APLICACAO_FICHA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO") != null ? qry.getString("ID_APLICACAO") : qry.getString("APLICACAO_FICHA");
                } else if (qry.getString("ID_RECEITA") != null) {
                    lancto.id_receita = qry.getString("ID_RECEITA");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                } else if (qry.getString("ID_CONVENIO") != null) {
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                } else {
                    //CARREGAR DOS DADOS DO RECURSO
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                }
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    // The empenho lookup runs after the conta/ficha/receita branch and overwrites
                    // ficha, exercicio_ficha, fornecedor, recurso and aplicacao. When ID_EMPENHO >
                    // 0 these values win over anything set above.
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];
                    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];
                    // Only empenhos from 2003 or earlier get a second lookup as EMR, and only when
                    // the EMO lookup found no aplicacao. Later years keep the null values.
                    if(lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003){
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }

                // The convenio is written again after the branches, so it is kept even when the
                // row also has a conta, ficha or receita.
                if(qry.getString("ID_CONVENIO") != null){
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                }

                try {
                    Contabilizacao2020.escrituracaoABE2020(transacao, lancto,false,Global.gAcesso.getSgbd());
                    // Only these four plan accounts carry restos over to the next year. The
                    // carry-over happens only when the ficha's exercise is the one just before
                    // Global.exercicio, which may differ from the id_exercicio parameter. A null
                    // ID_PLANO would throw here, inside the per-row catch.
                    if(qry.getString("ID_PLANO").equals("632100000") || qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("631200000") || qry.getString("ID_PLANO").equals("631300000")) {
                        int ano_anterior = Global.exercicio - 1;
                        if(ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2020.processarTransferenciaRestos(transacao, lancto,qry.getString("ID_PLANO"),Global.exercicio,Global.Orgao.id,Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    // Each failing plan account is logged only once per run, however many rows
                    // fail for it. When exibirErro is false the error only sets erros and prints
                    // the stack trace. Either way the loop goes on to the next row.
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

                // Progress advances once per row, failed rows included, so the bar reaches the
                // maximum that was set from the row count.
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
     * This is the progress and log sink. Every call in this class is guarded, so a null
     * implementation means the run is silent.
     */
    public interface ProgressoInterface {
        void setMaximum(int qntRegistros);

        int getValue();

        void setIndeterminate(boolean b);

        void addLogItem(String label, String message, TipoItemLog critico);

        void addLogItem(Object extra, String label, String message, TipoItemLog nivel);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progresso);
    }
}
