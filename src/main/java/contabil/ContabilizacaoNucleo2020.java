package contabil;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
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

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    private Acesso acesso;
    private int id_exercicio;
    private String id_orgao;
    private boolean erros;
    private boolean exibirErro;
    /**
     * Checked before every row fetch, so setting it stops a running loop after the current row and
     * leaves earlier rows already posted.
     */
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

    private void addLogItem(String item, String message, TipoItemLog tipoItemLog) {
        if (progressoInterface != null) {
            progressoInterface.addLogItem(item, message, tipoItemLog);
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

        void addLogItem(String label, String message, TipoItemLog nivel);

        void addLogItem(Object extra, String label, String message, TipoItemLog nivel);

        void setAndamento(String andamento);

        void showIfHided();

        void dispose();

        void setProgress(int progresso);
    }

    /**
     * Recontabiliza os lançamentos de receita orçamentária (REO e ROA).
     *
     * @param transacao
     * @param where : SQL para fazer o filtro das fichas de receita
     * @param id_orgao
     * @param id_exercicio
     */
    private void recontabilizarREO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')\nAND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') ";
        }
        try {
            String sql
                    = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, "
                    + "\nF.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,"
                    + "\nL.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, CONV.TIPO_CONVENIO, CONV.TIPO_CONVENIO,L.DT_REFERENCIA, S.ID_RECEITA AS ID_PLANO_ALINEA, CONV.ORIGEM AS CONV_ORIGEM, F.CONTRATO_CESSAO, F.REDUTOR, F.REDUTOR_FUNDEB, fx.id_regplano as id_regplano_fx "
                    + "\nFROM CONTABIL_LANCTO_RECEITA L"
                    + "\nLEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO"
                    + "\nLEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA"
                    + "\nLEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE"
                    + "\nLEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO"
                    + "\nLEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO"
                    + "\nLEFT JOIN CONTABIL_CONVENIO CONV ON CONV.ID_CONVENIO = F.ID_CONVENIO AND CONV.ID_ORGAO = F.ID_ORGAO"
                    + "\nLEFT JOIN CONTABIL_EMPENHO EX ON EX.ID_REGEMPENHO = L.ID_REGEMPENHO"
                    + "\nLEFT JOIN CONTABIL_FICHA_EXTRA FX ON FX.ID_EXTRA = EX.ID_EXTRA AND FX.ID_EXERCICIO = L.ID_EXERCICIO AND FX.ID_ORGAO = L.ID_ORGAO AND FX.TIPO_FICHA = 'O' " + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancellation is checked only between entries; the shares of the current entry are
            // all finished first.
            while (qry.next() && !cancelado) {
                // One lancto object is reused by every share of the same entry, so fields set only
                // conditionally, such as conv_origem or contratoCessao, keep their value from the
                // previous share.
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                boolean porcentagem = false;
                double saude = 0, educacao = 0, assistencia = 0;
                String aplicacao = "";
                lancto.contabilizouRPE = false;
                // Aliquots are looked up only for revenue sheets flagged for health or education,
                // by the month of the entry date; with no row for that month the entry is posted
                // whole.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I "
                            + "\nINNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA"
                            + "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // An ENSINO value of 5 fixes education at 5 percent and ignores the table
                        // value for education.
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
                // With aliquots found the entry is split into four postings (health, education,
                // assistance, remainder); otherwise the loop runs once with 100 percent.
                int qnt = porcentagem ? 4 : 1;
                BigDecimal valorTotal = new BigDecimal(0);
                for (int i = 0; i < qnt; i++) {
                    double porcents = 0;
                    switch (i) {
                        case 0:
                            porcents = porcentagem ? saude : 100;
                            aplicacao = "3000000"; // Saúde
                            break;
                        case 1:
                            porcents = porcentagem ? educacao : 100;
                            aplicacao = "2000000"; // Educação
                            break;
                        case 2:
                            porcents = porcentagem ? assistencia : 100;
                            aplicacao = "5000000"; // Assistência
                            break;
                        case 3:
                            // The remainder share is whatever the three earmarked percentages
                            // leave over; for example with 15, 25 and 5 it is 55.
                            porcents = porcentagem ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000"; // Restante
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
                    lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                    lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ? qry.getString("REDUTOR_FUNDEB").equals("S") : false;
                    lancto.vl_original = qry.getDouble("VALOR");
                    lancto.evento = "REO";
                    lancto.id_convenio = qry.getString("ID_CONVENIO");
                    lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                    lancto.nguia = qry.getString("NUM_GUIA");
                    // Each share is rounded to cents with HALF_EVEN; the rounding difference ends
                    // up in the last share.
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100).setScale(2, RoundingMode.HALF_EVEN);
                    // The last share takes the original value minus the sum of the rounded earlier
                    // shares instead of its own percentage, so the four parts always add back to
                    // VALOR exactly; for example 100.01 at 15/25/5 gives 15.00, 25.00 and 5.00,
                    // and the last part gets 55.01.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // When split, the first two characters of the sheet's application code are
                    // kept and the rest is replaced by the share's code, so ID_APLICACAO must have
                    // at least two characters here.
                    lancto.id_aplicacao = porcentagem ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    // Reducing sheets get no forecast date without a reference date; other sheets
                    // fall back to the entry date.
                    if (lancto.fichaReceitaRedutora || lancto.fichaRedutoraFundeb) {
                        lancto.dt_previsao = lancto.data_referencia != null ? Util.parseBrStrToDate(lancto.data_referencia) : null;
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
                    // A missing rubric is only logged; processing goes on and
                    // id_receita_contabilizar keeps whatever it held before.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else if (lancto.fichaReceitaRedutora) {
                        lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                    } else {
                        lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                        // A negative value on a normal sheet turns a REO into an ROA posting;
                        // reducing sheets keep their type despite the sign.
                        if (lancto.valor < 0 && lancto.tipo_evento.equals("REO") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                            lancto.tipo_evento = "ROA";
                        } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE") && !lancto.fichaReceitaRedutora && !lancto.fichaRedutoraFundeb) {
                            lancto.tipo_evento = "REA";
                        }
                    }
                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    // Without a valid chart-of-accounts entry this share is skipped and never
                    // posted, but the other shares of the same entry still are.
                    if (lancto.id_regplano == 0 || Funcao.getNomeConta(transacao, lancto.id_regplano).isEmpty()) {
                        addLogItem("Plano de contas da subalínea de receita não encontrada", "Receita: " + qry.getString("ID_PLANO_ALINEA") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        continue;
                    }
                    lancto.id_receita = qry.getString("SUB_ALINEA");
                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    // With a covenant, the supplier comes from the covenant and overrides the
                    // contract or revenue supplier chosen above; a result of 0 is logged but the
                    // share is still posted.
                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: "
                                    + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha,
                                    TipoItemLog.Critico);
                        }
                    }
                    //Verifica se o lançamento é RPE com base no número de empenho ou na tag
                    if (lancto.id_regempenho > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN")) //Reconhece registros "RETENÇÃO"
                            || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 4).equals("DEDU") //Reconhece registros "DEDUÇÃO"
                            && !qry.getString("ID_RUBRICA").equals("") && qry.getString("ID_RUBRICA").substring(0, 4).equals("9700"))
                            ) {
                        Contabilizacao2020.concomitante(transacao, lancto, false, Global.gAcesso.getSgbd());
                        lancto.id_origem = "RRE";
                    } else {
                        lancto.id_origem = "REO";
                        // A failure posting one share is logged, flags erros and moves on, so one
                        // bad entry does not stop the batch.
                        try {
                            Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), porcentagem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (exibirErro) {
                                addLogItem("Receita Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                            }
                            erros = true;
                        }
                        // Progress counts shares posted through the regular revenue path, so it
                        // can end above or below the maximum set from the row count.
                        if (progressoInterface != null) {
                            setProgress(progressoInterface.getValue() + 1);
                        }
                    }
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts budget revenue entries (REO and ROA) for the filtered rows as REP events, splitting
     * each value by the month's health, education and assistance rates when they apply.
     */
    private void recontabilizarREP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller passes a bare condition without WHERE. It is joined with AND and must use the
        // alias L for CONTABIL_LANCTO_RECEITA.
        if (where.length() != 0) {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA') AND " + where;
        } else {
            where = " WHERE (L.TIPO = 'REO' OR L.TIPO = 'ROA')";
        }
        try {

            String sql = "SELECT L.ID_LANCTO, L.TIPO, L.ID_FICHA, L.DATA, L.VALOR, L.ID_CONTA, L.HISTORICO, L.NUM_GUIA, \n"
                    + "F.ID_RECURSO, F.ID_APLICACAO, CO.ID_FORNECEDOR, p.ID_PLANO as ID_RECEITA, R.ID_RECEITA AS ID_RUBRICA, S.ID_RECEITA as SUB_ALINEA,\n"
                    + "L.ID_APLICACAO AS ID_DETALHE, L.ID_CONTRATO, F.ENSINO, F.SAUDE, coalesce(L.ID_CONVENIO, '') AS ID_CONVENIO, L.ID_FORNECEDOR AS ID_FORNECEDOR_RECEITA, REC.VINCULO_CONVENIO, L.ID_REGEMPENHO, S.ID_REGPLANO, S.COMPETENCIA, L.VL_ALIENACAO, l.TRANSFERE, l.dt_referencia, F.REDUTOR \n"
                    + "FROM CONTABIL_LANCTO_RECEITA L\n"
                    + "LEFT JOIN CONTABIL_CONTRATO CO ON CO.ID_CONTRATO = L.ID_CONTRATO and co.ID_ORGAO = l.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_FICHA_RECEITA F ON F.ID_FICHA = L.ID_FICHA AND F.ID_ORGAO = L.ID_ORGAO AND F.ID_EXERCICIO = L.ID_EXERCICIO\n"
                    + "LEFT JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = F.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                    + "LEFT JOIN CONTABIL_RECURSO REC ON REC.ID_RECURSO = F.ID_APLICACAO\n"
                    + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = S.ID_REGPLANO\n"
                    + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancel flag is checked after each row is fetched, so a cancel takes effect
            // between rows and never partway through a row's shares.
            while (qry.next() && !cancelado) {

                boolean porcentagem = false;
                double saude = 0, educacao = 0, assistencia = 0;
                String aplicacao = "";
                // Rates are looked up only when the ficha is flagged for health or education. If
                // no rate row exists for the month, porcentagem stays false and the value is not
                // split.
                if (qry.getInt("SAUDE") > 0 || qry.getInt("ENSINO") > 0) {
                    String sqlAliquota = "SELECT SAUDE, EDUCACAO, ASSISTENCIA FROM CONTABIL_RECEITA_ALIQUOTA_ITENS I \n"
                            + "INNER JOIN CONTABIL_RECEITA_ALIQUOTA A ON A.ID = I.ID_ALIQUOTA\n"
                            + "WHERE A.ID_EXERCICIO = " + id_exercicio
                            + "AND A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                            + "AND I.MES = " + Util.getMes(Util.parseBrStrToDate(Util.parseSqlToBrDate(qry.getDate("DATA"))));
                    ResultSet rsAliquota = transacao.createEddyStatement().executeQuery(sqlAliquota);
                    if (rsAliquota.next()) {
                        // A ficha with ENSINO equal to 5 always uses 5 percent for education,
                        // whatever the rate table says. Health and assistance still come from the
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

                // com alíquotas, o valor é repartido entre saúde, educação, assistência e o restante
                int qnt = (porcentagem) ? 4 : 1;

                BigDecimal valorTotal = new BigDecimal(0);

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
                            porcents = (porcentagem) ? 100 - (educacao + saude + assistencia) : 100;
                            aplicacao = "1100000";
                            break;
                    }

                    Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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

                    // The share is rounded to cents before it is added to the running total, so
                    // the total the remainder is taken from matches the amounts actually posted.
                    BigDecimal valorParcial = new BigDecimal(qry.getDouble("VALOR") * porcents / 100).setScale(2, RoundingMode.HALF_EVEN);

                    // The last share takes whatever is left of VALOR rather than its own
                    // percentage, so the four postings always add up to the original value. For
                    // example, with VALOR 100.01 and rates of 15, 25 and 0, the shares are 15.00,
                    // 25.00 (from 25.0025) and 0.00, and the last share is 60.01.
                    if (i == 3) {
                        lancto.valor = Util.extrairDouble(BigDecimal.valueOf(qry.getDouble("VALOR") - Util.extrairDouble(valorTotal)).setScale(2, RoundingMode.HALF_UP));
                    } else {
                        lancto.valor = Util.extrairDouble(valorParcial);
                        valorTotal = BigDecimal.valueOf(Util.extrairDouble(valorTotal) + Util.extrairDouble(valorParcial));
                    }

                    // A null COMPETENCIA is treated the same as "N".
                    lancto.reforco = (qry.getString("COMPETENCIA") != null && !qry.getString("COMPETENCIA").equals("N")) ? qry.getString("COMPETENCIA") : "N";
                    lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                    // The supplier comes from the contract when there is one, and otherwise from
                    // the revenue entry itself. A convênio below overrides both.
                    if (qry.getString("ID_CONTRATO") != null) {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    } else {
                        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR_RECEITA");
                    }
                    // When the value is split, each share keeps the first two characters of the
                    // ficha's ID_APLICACAO and appends that share's seven-digit code. ID_APLICACAO
                    // must then be non-null and at least two characters long.
                    lancto.id_aplicacao = (porcentagem) ? qry.getString("ID_APLICACAO").substring(0, 2) + aplicacao : qry.getString("ID_APLICACAO");

                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_recurso = qry.getString("ID_RECURSO");
                    lancto.id_detalhe = qry.getInt("ID_DETALHE");
                    lancto.aplicacao_liquidacao = qry.getInt("ENSINO");
                    lancto.data_referencia = qry.getString("dt_referencia");
                    lancto.dt_previsao = (lancto.data_referencia != null) ? qry.getDate("dt_referencia") : Util.parseBrStrToDate(lancto.data);
                    lancto.id_contrato = qry.getString("ID_CONTRATO");
                    String vinculoConvenio = qry.getString("VINCULO_CONVENIO");
                    lancto.vinculoConvenio = (vinculoConvenio != null && vinculoConvenio.equals("S"));

                    // A row with no rubrica is logged as a classification problem but still goes
                    // on to the retention step below.
                    if (qry.getString("ID_RUBRICA") == null) {
                        addLogItem("Receita Orçamentaria", "", "Problema de Classificação Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                    } else {
                        // A reducing ficha is posted against the rubrica, and its type is left
                        // unchanged. Otherwise the row is posted against the plan account, and a
                        // negative value turns REO into ROA, or REE into REA.
                        if (lancto.fichaReceitaRedutora) {
                            lancto.id_receita_contabilizar = qry.getString("ID_RUBRICA");
                        } else {
                            lancto.id_receita_contabilizar = qry.getString("ID_RECEITA");
                            if (lancto.valor < 0 && lancto.tipo_evento.equals("REO")) {
                                lancto.tipo_evento = "ROA";
                            } else if (lancto.valor < 0 && lancto.tipo_evento.equals("REE")) {
                                lancto.tipo_evento = "REA";
                            }
                        }
                    }

                    lancto.id_regplano = qry.getInt("ID_REGPLANO");
                    lancto.id_receita = qry.getString("SUB_ALINEA");

                    lancto.vl_alienacao = qry.getDouble("VL_ALIENACAO");

                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                    if (qry.getString("ID_CONVENIO") != null && !qry.getString("ID_CONVENIO").equals("")) {
                        // A return value of 0 means no supplier was found for the convênio. That
                        // is logged as critical, but posting still goes ahead with supplier 0.
                        lancto.id_fornecedor = getFornecedor(transacao, qry.getString("ID_CONVENIO"));
                        if (lancto.id_fornecedor == 0) {
                            addLogItem("Receita Orçamentaria", "Fornecedor não encontrado para o convênio: " + qry.getString("ID_CONVENIO") + " Id.: " + lancto.id_lancto + "; Ficha: " + lancto.id_ficha, TipoItemLog.Critico);
                        }
                    }

                    // Only rows tied to an empenho, or whose history starts with "RETEN", are
                    // posted here as retention. Other rows build their entries but post nothing
                    // and do not advance the progress count.
                    if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
                        lancto.id_origem = "REP";

                        try {

                            Contabilizacao2020.escriturarRetencaoOrcamentaria(transacao, lancto, Global.gAcesso.getSgbd());

                            if (lancto.transfere != null && lancto.transfere.equals("S")) {

                                // A transfer to extra-budget availability is posted for any type
                                // other than ROA. For ROA it is posted only when the empenho has
                                // no linked extra-budget origin.
                                if (!qry.getString("TIPO").equals("ROA") || selecionarEmpenhoExtra(transacao, lancto.id_regempenho) == 0) {
                                    lancto.tipo_evento = "TDE";
                                    lancto.evento = "TDE";
                                    Contabilizacao2020.escriturarTransfereDispExtra(transacao, lancto, Global.gAcesso.getSgbd());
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

            }
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure outside the per-entry posting, such as in the query or a column read,
            // ends the whole run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the extra-budget empenho that the given empenho originates from. It returns 0 when
     * the id is not positive, when no row matches, or when the lookup fails.
     */
    private Integer selecionarEmpenhoExtra(EddyConnection transacao, int id) {
        if (id <= 0) {
            return 0;
        }

        String sql = "SELECT  EO.ID_REGEMPENHO \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_EMPENHO EO ON EO.ID_REGEMPENHO = E.ID_ORIGEM_EXTRA\n"
                + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = EO.ID_FORNECEDOR AND F.ID_ORGAO = EO.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = EO.ID_FICHA AND FH.ID_ORGAO = EO.ID_ORGAO AND FH.ID_EXERCICIO = EO.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + "WHERE E.ID_REGEMPENHO = " + id;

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
     * Re-posts extra-budget revenue entries (REE and REA) that are not marked as retention. Rows
     * marked as retention are handled by recontabilizarARR.
     */
    private void recontabilizarREE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        // The caller's condition must use the alias A for CONTABIL_LANCTO_RECEITA.
        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO <> 'S' or  a.RETENCAO is null) and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO <> 'S' or  a.RETENCAO is null) ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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

                // Rows tied to an empenho, or whose history starts with "RETEN", are only tagged
                // RRE here and are not posted. Progress is counted only for the rows that are
                // posted.
                if (qry.getInt("ID_REGEMPENHO") > 0 || (qry.getString("HISTORICO") != null && qry.getString("HISTORICO").length() > 5 && qry.getString("HISTORICO").substring(0, 5).equals("RETEN"))) {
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
                    // The resource is reduced to its two-character group followed by six zeros.
                    // ID_APLICACAO keeps the full code.
                    lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                    lancto.id_receita_contabilizar = "0000";

                    lancto.transfere = "N";
                    // A negative value is posted as a reversal (REA), whatever type the row had.
                    if (lancto.valor < 0) {
                        lancto.tipo_evento = "REA";
                        lancto.transfere = (qry.getString("RETENCAO") != null && qry.getString("RETENCAO").equals("S")) ? "S" : "N";
                    }

                    try {

                        Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);

                    } catch (Exception e) {
                        if (exibirErro) {
                            e.printStackTrace();
                            addLogItem("Receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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
            throw new RuntimeException("Falha ao Contabilizar!", e.getCause());
        }
    }

    /**
     * Posts extra-budget entries marked RETENCAO = 'S' as ARR adjustments. The row's own type and
     * sign do not change the event.
     */
    private void recontabilizarARR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        if (where.length() != 0) {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')   and (a.RETENCAO = 'S') and " + where;
        } else {
            where = " WHERE (A.TIPO = 'REE' OR A.TIPO = 'REA')  and (a.RETENCAO = 'S') ";
        }
        try {
            String sql = "SELECT A.ID_LANCTO, A.TIPO, A.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.HISTORICO, A.NUM_GUIA, f.ID_FORNECEDOR, A.ID_CONTRATO, FH.ID_RECURSO, FH.ID_REGPLANO, A.ID_REGEMPENHO, A.RETENCAO \n"
                    + "FROM CONTABIL_LANCTO_RECEITA A \n"
                    + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = A.ID_EXTRA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO AND FH.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "\n"
                    + "left join FORNECEDOR f ON f.ID_FORNECEDOR = fh.ID_FORNECEDOR and f.ID_ORGAO = fh.ID_ORGAO\n"
                    + where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.id_ficha = qry.getInt("ID_EXTRA");
                lancto.id_lancto = qry.getInt("ID_LANCTO");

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
                // The resource is normalized the same way as in recontabilizarREE, to its
                // two-character group followed by six zeros.
                lancto.id_recurso = qry.getString("ID_RECURSO") != null ? qry.getString("ID_RECURSO").substring(0, 2) + "000000" : null;
                lancto.id_receita_contabilizar = "0000";

                try {

                    Contabilizacao2020.escriturarReceita2013(transacao, lancto, Global.gAcesso.getSgbd(), false);

                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Ajuste receita Extra-Orçamentaria", e.getMessage(), "Id.: " + lancto.id_lancto + "; Ficha Extra: " + lancto.id_ficha, TipoItemLog.Critico);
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

    /*
     * Escritura de eventos contabeis.
     */
    /**
     * Contabilizar abertura de saldo bancario.
     */
    private void recontabilizarSaldoBanco(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        try {

            String where_;

            // For this organ the plan account 111110100 is kept; everywhere else it is left out of
            // the opening balance.
            if (Global.Orgao.id.equals("RO")) {

                where_ = "WHERE TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio
                        + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            } else {
                where_ = "WHERE P.ID_PLANO <> '111110100' and TRANSF_ANTERIOR = 'S' AND A.ID_EXERCICIO = " + id_exercicio
                        + " AND A.VALOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            }

            String sql = "select count(1) from CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            // count(1) always returns one row, so this exit is reached only if the statement
            // yields nothing at all.
            if (!qry.next()) {
                return;
            }

            setProgress(0);

            if (this.progressoInterface != null) {
                // The maximum comes from the count statement, which was created with true so that
                // its row count can be read.
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            qry.getStatement().close();

            sql = "SELECT A.ID_REGBANCO, M.ID_CONTA, CP.ID_REGPLANO as ID_REGPLANO, A.ID_EXERCICIO, M.ID_ORGAO, M.ID_RECURSO, A.VALOR FROM CONTABIL_MOVIMENTO_BANCO A \n"
                    + "INNER JOIN CONTABIL_CONTA M ON M.ID_CONTA = A.ID_CONTA AND M.ID_ORGAO = A.ID_ORGAO \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = M.id_orgao and cp.id_conta = M.id_conta and cp.id_exercicio = " + id_exercicio + "\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = cp.id_regplano "
                    + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);

            setProgress(0);
            Contabilizacao2020.LanctoEscriturar lancto;

            // A cancel request stops the loop between records; the records already posted stay in
            // the transaction.
            while (qry.next() && !this.cancelado) {

                lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                // Opening entries are always dated on the first day of the year being opened.
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_REGBANCO");
                lancto.valor = qry.getDouble("VALOR");

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_orgao_conta = id_orgao;
                lancto.id_conta = qry.getInt("ID_CONTA");
                if (qry.getString("ID_RECURSO") != null) {
                    // ID_RECURSO is assumed to hold at least two characters; the second character
                    // picks the group and the rest is kept after a leading "9". For "1234" this
                    // gives id_recurso "920000" and id_aplicacao "9234".
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000";
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1);
                } else {
                    lancto.id_recurso = "9111000";
                    lancto.id_aplicacao = "9111000";
                    addLogItem("Conta bancaria sem recurso", "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);

                }

                // A failure on one record is logged and flagged in erros without stopping the
                // others, so one bad account does not undo the whole opening.
                try {
                    Contabilizacao2020.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Abertura de Saldo Bancario", e.getMessage(), "Id. conta: " + qry.getString("ID_CONTA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (this.progressoInterface != null) {
                    setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            // Any database failure outside the per-record posting comes back as an unchecked
            // exception wrapping the cause.
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }
    }

    /**
     * Contabilizar abertura de saldo extra-orcamentario.
     */
    private void recontabilizarSaldoExtra(EddyConnection transacao, String id_orgao, int id_exercicio) {

        try {
            // Title 1 and sheets with a zero prior balance are left out, so only nonzero opening
            // balances are posted.
            String where_ = "WHERE A.TIPO_FICHA = 'E' AND A.ID_EXERCICIO = " + id_exercicio + " AND ID_TITULO <> 1 AND A.VL_ANTERIOR <> 0 AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);

            String sql = "select count(1) from CONTABIL_FICHA_EXTRA A " + where_;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            if (!qry.next()) {
                return;
            }
            setProgress(0);

            if (this.progressoInterface != null) {
                this.progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            qry.getStatement().close();

            sql = "SELECT A.ID_EXTRA, A.ID_REGPLANO, A.ID_EXERCICIO, A.ID_ORGAO, A.ID_FORNECEDOR, A.VL_ANTERIOR AS VALOR, P.ID_PLANO, A.ID_RECURSO "
                    + "FROM CONTABIL_FICHA_EXTRA A INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                    + where_;

            qry = transacao.createEddyStatement().executeQuery(sql);

            setProgress(0);

            while (qry.next() && !this.cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Extra-budget sheets carry no launch id of their own, so -1 is posted in its
                // place.
                lancto.id_lancto = -1;
                // Plan accounts starting with 11381 have their opening balance posted with the
                // sign inverted; every other extra-budget account is posted with the value as
                // stored. ID_PLANO must be at least five characters long here.
                if (qry.getString("ID_PLANO").substring(0, 5).equals("11381")) {
                    lancto.valor = qry.getDouble("VALOR") * -1;
                } else {
                    lancto.valor = qry.getDouble("VALOR");
                }

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                try {
                    Contabilizacao2020.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.exibirErro) {
                        addLogItem("Abertura de Saldo Extra-Or\u00e7amentario", e.getMessage(), "Ficha Extra: " + qry.getString("ID_EXTRA"), TipoItemLog.Critico);
                    }
                    erros = true;
                }

                if (this.progressoInterface != null) {
                    this.setProgress(this.progressoInterface.getValue() + 1);
                }
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException("Falha ao acessar banco de dados.", e);
        }

    }

    /**
     * Valor liquidado do empenho ate o ano informado.
     */
    private double getProcessado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;

        // Before 2013, liquidations on plan account 212160203 are not counted.
        if (ano < 2013) {

            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = l.ID_APLICACAO\n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')\n"
                    + "and p.ID_PLANO <> '212160203'\n"
                    + "AND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        } else {

            sql = "SELECT SUM(L.VALOR) \n"
                    + "FROM CONTABIL_LIQUIDACAO L \n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                    + "WHERE E.ID_EMPENHO = " + id_empenho
                    + " AND E.ID_EXERCICIO = " + ano
                    + "\nAND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA')"
                    + "\nAND E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nAND EXTRACT(YEAR FROM L.DATA) <= " + ano;
        }

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // SUM with no matching rows yields SQL NULL, which getDouble reads as 0, so an empty
            // result gives a total of zero.
            qry.next();
            total = qry.getDouble(1);
            qry.getStatement().close();
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Valor cancelado anterior ao exercicio atual.
     */
    private double getCancelado(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        double total = 0;
        String conta = "";
        // This depends on the field id_exercicio, not on the ano argument: from 2017 on two plan
        // accounts mark a cancellation, before that only one.
        if (id_exercicio >= 2017) {
            conta = "'632910000', '632990000'";
        } else {
            conta = "'632910100'";
        }
        // Variations are stored as negative amounts, so the sum is negated to give a positive
        // cancelled value. Only years before the current exercise count.
        sql = "SELECT SUM(V.VALOR) * -1 \n"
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

    /**
     * Verifica se o empenho possui pre-liquidacao com o valor ate a data.
     */
    private boolean estaPreLiquidado(EddyConnection transacao, int id_empenho, int ano, double valor, String data, int id_regempenho) {
        double valorAnulado = 0.00;
        double valorAnuladoTotal = 0.00;
        // Absolute value, so reversal entries with a negative sign are matched the same way as
        // normal ones.
        if (valor < 0) {
            valor = valor * -1;
        }
        String regempenho = "";
        // The filter on the commitment record is added only for a positive id; with zero or less,
        // every record of the commitment number in that year is searched.
        if (id_regempenho > 0) {
            regempenho = "\nAND A.ID_REGEMPENHO = " + id_regempenho;
        }

        try {
            String sqlAnulacao = " select sum(valor) as valor from contabil_preliquidacao pr "
                    + "where pr.id_regempenho = " + id_regempenho + " and pr.anulacao = 'S' and pr.id_anulacao not in (select cp.id_preliquidacao from contabil_preliquidacao cp where cp.id_preliquidacao = pr.id_anulacao and pr.valor = (cp.valor * -1))";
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
        //verificar se tem um preliquidacao com o valor .  
        boolean resultado = false;
        String sql;
        sql = "SELECT count(1) from CONTABIL_PRELIQUIDACAO A\n"
                + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                + "\n"
                + "where e.ID_EMPENHO = " + id_empenho + "\n"
                + "AND e.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "AND e.ID_EXERCICIO = " + ano + "\n"
                + "AND a.VALOR = " + (valor - valorAnulado) + regempenho + "\n"
                + "AND a.data <= " + Util.quotarStr(data);

        try {

            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            // A matching pre-liquidation only counts when the value differs from the total of the
            // annulments dated before their original, or when more than one row matches. This
            // keeps a single pre-liquidation that was fully reversed from being reported.
            resultado = qry.getDouble(1) > 0 && (valor != (valorAnuladoTotal * -1) || qry.getDouble(1) > 1);
            qry.getStatement().close();
            return resultado;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Valor cancelado NP anterior ao exercicio atual.
     */
    private double getCanceladoNP(EddyConnection transacao, int id_empenho, int ano) {
        String sql;
        String conta = "";
        double total = 0;

        // Same rule as the processed cancellation, chosen by the field id_exercicio rather than by
        // ano.
        if (id_exercicio >= 2017) {
            conta = "'631910000', '631990000'";
        } else {
            conta = "'631990000'";
        }

        sql = "SELECT SUM(V.VALOR) * -1 FROM CONTABIL_VARIACAO V\n"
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
            return total;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Valor pagamento anterior ao exercicio atual.
     */
    private double getPagamento(EddyConnection transacao, int id_empenho, int ano) {

        String sql;
        double total = 0;

        // Only payments made in exercises before the current one are summed, for
        // restricted-expense commitments of the current organ.
        sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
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
        // Tipo 1 limits to extra-budget sheets, tipo 2 to budget sheets; any other value sums
        // every withholding of the liquidation.
        if (tipo == 1) {
            where = "\n"
                    + "and fh.tipo_ficha = 'E'";
        } else if (tipo == 2) {
            where = "\n"
                    + "and fh.tipo_ficha = 'O'";
        }
        String sql = ""
                + "SELECT SUM(r.VALOR) \n"
                + "FROM CONTABIL_RETENCAO r \n"
                + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXERCICIO = r.ID_EXERCICIO and fh.ID_ORGAO = r.ID_ORGAO\n"
                + "\n"
                + "    and fh.ID_EXTRA = r.ID_EXTRA and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                + "WHERE r.ID_LIQUIDACAO = " + id_liquidacao
                + where;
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
        String sql = "select de.ID_DESPESA from CONTABIL_DESPESA de\n"
                + "where de.ID_REGDESPESA = " + id;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When the record is missing the result is an empty string, not null.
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
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.ID_CONVENIO = " + Util.quotarStr(id)
                + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // When no supplier matches the agreement, 0 is returned.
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
        String sql = "select f.ID_FORNECEDOR from FORNECEDOR f\n"
                + "inner join CONTABIL_CONVENIO c on f.cpf_cnpj = c.cpf_cnpj and f.id_orgao = c.id_orgao \n"
                + "where c.CPF_CNPJ = " + Util.quotarStr(cnpj)
                + " and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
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
        // Holds sheet, exercise and sub-element, in that order; all three stay zero when the
        // commitment is not found.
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
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String[] getRecursoFichaOrcamentaria(EddyConnection transacao, int id) {
        try {
            String[] out = new String[2];

            String sql = "select e.tipo_despesa \n"
                    + "from CONTABIL_EMPENHO e\n"
                    + "where e.ID_REGEMPENHO = " + id;
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (!rs.next()) {
                // null means the commitment record does not exist, while an array of nulls means
                // the record exists but no expense sheet joined.
                return null;
            }

            String tipoDespesa = rs.getString("tipo_despesa");
            // A SEE commitment reads its resource from the other records that share its number,
            // organ and exercise. If several of them join, the first row returned is used.
            if (tipoDespesa.equals("SEE")) {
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

            rs.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Lista de datas 0 - referencia (vencimento)/ 1 - data da liquidacao<br/>
	 * Para o evento "POA" as datas vem da liquidacao mais antiga.
	 */
	private List<java.util.Date> getDataLiquidacao(EddyConnection transacao, int id_empenho, int exercicio, int numero, String tipoDespesa,
			String evento, int mes, String dataPagto) {
		List<java.util.Date> out = new ArrayList<java.util.Date>();
		String sql = null;
		String sqlPOA = null;
		String and = "\nand p.data_referencia = l.vencimento ";
		String order = "\n order by 2 asc";
		String liqNAnula = "\nAND l.ID_LIQUIDACAO NOT IN (SELECT COALESCE(ll.ID_ANULACAO, 0) \n" + 
				"                                                         FROM CONTABIL_LIQUIDACAO ll\n" + 
				"                                                         WHERE ll.id_regempenho = l.id_regempenho\n" + 
				"                                                         AND ll.DATA_REFERENCIA = l.DATA\n" + 
				"                                                         AND ll.anulacao = 'S' \n" + 
				"                                                         AND ID_ANULACAO IS NOT NULL)";

		switch (evento) {
		case "LRA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" + "FROM CONTABIL_LIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "ORDER BY 2 desc ";
			break;
		case "PGR":
		case "PRA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_LIQUIDACAO  \n" + "FROM CONTABIL_LIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.ID_EMPENHO = "
					+ id_empenho + "\n" + "AND e.NUMERO = " + numero + "\n" + "ORDER BY 2 desc ";
			break;
		case "LOA":
			sql = "SELECT l.VENCIMENTO, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND EXTRACT(year from l.DATA) = " + exercicio + "\nand ORDER BY 2 desc";
			break;
		case "PGO":

			sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
					+ "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND year(l.DATA) = " + exercicio + "\n" + "AND month(l.DATA) <= " + mes;
			// Before 2020, unless the commitment is of 2019, liquidations are limited to those
			// dated up to the payment date; otherwise only liquidations that have a matching
			// payment row are kept.
			if (Global.exercicio < 2020 && !isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
				if (dataPagto != null && !dataPagto.equals("")) {
					sql += "\nAND L.DATA <= " + Util.parseSqlDate(dataPagto);
				}
			} else {
				sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
			}
			sql += "\norder by l.ID_LIQUIDACAO desc";
			break;
		case "POA":
			sql = "SELECT L.VENCIMENTO, l.DATA, l.ID_LIQUIDACAO \n" + "FROM CONTABIL_LIQUIDACAO l\n"
					+ "INNER JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n"
					+ "LEFT JOIN contabil_pagamento p ON p.id_regempenho = l.id_regempenho\n" + "WHERE e.ID_EMPENHO = " + id_empenho
					+ "\n" + "AND e.ID_EXERCICIO = " + exercicio + "\n" + "AND e.NUMERO = " + numero + "\n"
					+ "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND l.ANULACAO = 'N'\n"
					+ "AND year(l.DATA) = " + exercicio + "\n" + "AND month(l.DATA) <= " + mes;
			// Same rule as PGO without the payment-date limit: from 2020 on, or for a 2019
			// commitment, only liquidations linked to a payment are considered.
			if (Global.exercicio >= 2020 || isEmp2019(transacao, id_empenho, numero, exercicio, id_orgao)) {
				sql += "\nAND l.id_liquidacao = p.id_liquidacao ";
			}

			// Both orderings are built from the same filtered query so the POA result differs from
			// the others only by taking the earliest date instead of the latest.
			sqlPOA = sql + "\norder by 2 asc";
			sql += "\norder by 2 desc";
			break;
		case "PLO":
			// PLO and PLA read pre-liquidations, so the third column is a pre-liquidation id, not
			// a liquidation id.
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" + "FROM CONTABIL_PRELIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero
					+ "\norder by 2 desc";
			
			break;
		case "PLA":
			sql = "SELECT l.VENCIMENTO, L.DATA, l.ID_PRELIQUIDACAO \n" + "FROM CONTABIL_PRELIQUIDACAO l \n"
					+ "JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE l.ANULACAO = 'N' and e.TIPO_DESPESA = "
					+ Util.quotarStr(tipoDespesa) + "\n" + "AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND e.ID_EXERCICIO = "
					+ exercicio + "\n" + "AND e.ID_EMPENHO = " + id_empenho + "\n" + "AND e.NUMERO = " + numero
					+ "\norder by 2 desc";
			break;

		default:
			break;
		}

		try {
			if (sql != null) {
				ResultSet qry = transacao.createEddyStatement().executeQuery(sql,true);
				// For every event but POA the first row of the descending query is taken, i.e. the
				// latest liquidation (or pre-liquidation) date; POA always falls through to the
				// ascending query so it gets the oldest row instead.
				if (qry.next() && !evento.equals("POA")) {
					out.add(qry.getDate(1));
					out.add(qry.getDate(2));
				} else {
					if (evento.equals("POA")) {
						// The earlier result set is replaced without closing its statement; only
						// the last one is closed below.
						qry = transacao.createEddyStatement().executeQuery(sqlPOA);
						if (qry.next()) {
							out.add(qry.getDate(1));
							out.add(qry.getDate(2));
						}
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
	 * Returns the date of the first non-annulled liquidation found for the commitment, or null
	 * when there is none; no order is given, so with several rows any one may come back.
	 */
	private java.util.Date getDataLiquidacaoAnulada(EddyConnection transacao, int idEmpenho, String tipoDespesa, int exercicio, int numero) {
		java.util.Date out;
		String sql="SELECT TOP 1 l.data  \n" + 
				"FROM CONTABIL_LIQUIDACAO l \n" + 
				"JOIN CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + 
				"WHERE l.ANULACAO = 'N'  and e.TIPO_DESPESA = "+Util.quotarStr(tipoDespesa)+"\n" + 
				"AND e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + 
				"AND e.ID_EXERCICIO = " + exercicio + "\n" + 
				"AND e.ID_EMPENHO = " + idEmpenho + "\n" + 
				"AND e.NUMERO = " + numero;
		try {
			ResultSet qry= transacao.createEddyStatement().executeQuery(sql);
			if(qry.next()){
				out=qry.getDate(1);
				qry.getStatement().close();
			}else out=null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out;
	}

	/**
	 * Expects the reserve item to exist; with no row, reading the column after a failed next()
	 * raises an error that is rethrown as RuntimeException.
	 */
	private java.util.Date getDataReferenciaReserva(EddyConnection transacao, int id) {
		String sql="SELECT ri.DATA \n"
				+ "from CONTABIL_RESERVA2_ITEM ri \n"
				+ "join CONTABIL_RESERVA2 r ON r.ID_RESERVA = ri.ID_RESERVA\n"
				+ "join CONTABIL_FICHA_DESPESA f ON f.ID_FICHA = ri.ID_FICHA and f.ID_EXERCICIO = ri.ID_EXERCICIO and f.ID_ORGAO = ri.ID_ORGAO\n"
				+ "where ri.ID_RESERVA_ITEM = "+id+"\n"
				+ "order by 1 desc";
		try {
			ResultSet qry=transacao.createEddyStatement().executeQuery(sql);
			java.util.Date out;
			qry.next();
			out = qry.getDate(1);
			qry.getStatement().close();
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Closes the year's remaining balances in two passes over the daily ledger: entries debiting
	 * 532100000 are processed with flag 'P', then entries debiting 531100000 with flag 'N'. Both
	 * use 31/12 of the given year as the entry date.
	 */
	private void recontabilizarFechamentoResto(EddyConnection transacao, String id_orgao,int id_exercicio) {
		try {

			String sql = "select d.*\n" + "from CONTABIL_DIARIO D\n"
					+ "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
					+ "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + "where D.TIPO = 'ATR'\n"
					+ "and pd.ID_PLANO = '532100000'\n" + "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
					+ "and D.ID_EXERCICIO = "+id_exercicio;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);
			// The progress bar is reset and re-sized for each pass, so it shows the pass in
			// progress, not the overall total.
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Cancelling stops the current loop, but the second pass is still queried and checked;
			// it ends on its first row check because cancelado stays set.
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/"+id_exercicio;
				lancto.id_lancto = qry.getInt("ID_LANCTO");
				lancto.valor = qry.getDouble("VALOR");
				// The first pass takes the exercise from the row, while the second pass uses the
				// parameter; both come from rows already filtered by that exercise.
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
					Contabilizacao2020.processarFechamentoResto(transacao, lancto, 'P',id_exercicio,id_orgao,Global.gAcesso.getSgbd());

				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
								TipoItemLog.Critico);
					}
					erros=true;
					e.printStackTrace();
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
			sql = "select d.*\n" + "from CONTABIL_DIARIO D\n"
					+ "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
					+ "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" + "where d.TIPO = 'ATR'\n"
					+ "and pd.ID_PLANO = '531100000'\n" + "and d.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"
					+ "and d.ID_EXERCICIO = "+id_exercicio;
			// Reuses the same statement, which makes the first pass's result set unusable from
			// here on.
			qry = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.tipo_evento = "FRP";
				lancto.evento = "FRP";
				lancto.data = "31/12/"+id_exercicio;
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
					Contabilizacao2020.processarFechamentoResto(transacao, lancto, 'N',id_exercicio,id_orgao,Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						addLogItem("Fechamento", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"),
								TipoItemLog.Critico);
					}
					erros=true;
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
	 * Decides whether a carried-over commitment counts as processed. Returns false when no EMR row
	 * exists for the commitment in the given year.
	 */
	private boolean estaProcessado(EddyConnection transacao, int id_empenho,int ano,int numero){
		try {
			ResultSet qry;
			String sql = "SELECT E.DATA, E.ID_EMPENHO, e.VALOR\n" + "FROM CONTABIL_EMPENHO E\n" + "WHERE E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n"
					+ "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND E.TIPO_DESPESA = 'EMR' ";
			qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				double vl_resto;
				double vl_naoprocessado = 0;
				double vl_cancelado = getCancelado(transacao, id_empenho, ano);
				double vl_canceladoNP = getCanceladoNP(transacao, id_empenho, ano);
				double vl_processado = getProcessado(transacao, id_empenho, ano);
				double vl_pagamento = getPagamento(transacao, id_empenho, ano);
				boolean out;

				// Example: value 1000, cancelled 100, cancelled non-processed 50, paid 300 gives a
				// remainder of 550.
				vl_resto = qry.getDouble("VALOR") - (vl_cancelado + vl_canceladoNP + vl_pagamento);

				// Continuing the example, processed 600 minus cancelled 100 and paid 300 leaves
				// 200 processed, so 350 is non-processed.
				vl_processado -= vl_cancelado + vl_pagamento;

				if (vl_resto != 0) {
					vl_naoprocessado = vl_resto - vl_processado;
				}
				// When both processed and non-processed amounts remain, the answer depends on
				// whether any SER liquidation is dated before the current exercise.
				if (vl_processado > 0 && vl_naoprocessado > 0) {
					sql = "SELECT count(1)\n" + "from CONTABIL_LIQUIDACAO l\n" + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EMPENHO = "
							+ id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND e.NUMERO = " + numero + "\n" + "AND e.TIPO_DESPESA = 'SER' and extract(year from l.DATA) < "
							+ Global.exercicio;
					qry = transacao.createEddyStatement().executeQuery(sql);
					qry.next();
					out = qry.getInt(1) > 0;
				} else {
					out = vl_processado > 0 && vl_naoprocessado == 0;
				}
				qry.getStatement().close();
				// If the SER record points to a record it annuls, the result from that record's
				// earlier liquidations replaces the one computed above.
				sql = "SELECT e.ID_REGEMPENHO_ANULA\n" + "FROM CONTABIL_EMPENHO E\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
						+ "and e.ID_EMPENHO = " + id_empenho + " and e.ID_EXERCICIO = " + ano + "\n" + "AND E.TIPO_DESPESA = 'SER' and e.NUMERO = " + numero;
				qry = transacao.createEddyStatement().executeQuery(sql);
				if (qry.next()) {
					// Values of zero or below mean there is no annulled record to follow.
					if (qry.getInt(1) > 0) {
						int numRegempenho = qry.getInt(1);
						qry.getStatement().close();
						sql = "SELECT e.NUMERO, e.ID_EMPENHO, e.ID_EXERCICIO, e.TIPO_DESPESA\n" +
							"FROM CONTABIL_EMPENHO e\n" +
							"WHERE e.ID_REGEMPENHO = " + numRegempenho;
						qry = transacao.createEddyStatement().executeQuery(sql);
						if (qry.next()) {
							sql = "SELECT count(1)\n" + "from CONTABIL_LIQUIDACAO l\n" + "inner join CONTABIL_EMPENHO E ON e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" + "WHERE E.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + "and e.ID_EMPENHO = "
									+ qry.getString(2) + " and e.ID_EXERCICIO = " + qry.getString(3) + "\n" + "AND e.NUMERO = " + qry.getString(1) + "\n"
									+ "AND e.TIPO_DESPESA in ('EMR', 'SER')\n" + "and extract(year from l.DATA) < " + Global.exercicio;
							ResultSet qry1 = transacao.createEddyStatement().executeQuery(sql);
							qry1.next();
							out = qry1.getInt(1) > 0;
							qry1.getStatement().close();
							qry.getStatement().close();
						}
					}
				}
				return out;
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true when no opening entry on 631300000 exists for the commitment in the current
	 * exercise, and false as soon as one is found.
	 */
	private boolean naoProcessadoLiquidar(EddyConnection transacao, int id_empenho,int ano) {
		try {
			ResultSet qry;
			String sql = "select a.ID_EMPENHO \n" + "from CONTABIL_ABERTURA a\n" + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = a.ID_REGPLANO\n"
					+ "where a.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+"\n" + "and a.ID_EMPENHO = " + id_empenho + " and a.ANO = " + ano + "\n"
					+ "and p.ID_PLANO = '631300000' and a.ID_EXERCICIO = " + Global.exercicio;
			qry = transacao.createEddyStatement().executeQuery(sql);
			if (qry.next()) {
				return false;
			} else {
				return true;
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the ADU event for every advance whose term ends in the given month and year. An
	 * advance is included only if its commitment has payments dated up to that month. The caller's
	 * where is appended after AND, so it must be a bare condition without WHERE. Each row is
	 * posted on its own: a failure is logged when exibirErro is set, marks erros, and the loop
	 * goes on. Setting cancelado stops at the next row.
	 */
	private void recontabilizarADU(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG INNER JOIN CONTABIL_EMPENHO EA "
				+ "ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO WHERE EA.ID_EMPENHO = E.ID_EMPENHO AND EA.ID_ORGAO = E.ID_ORGAO "
				+ "AND EA.ID_EXERCICIO = E.ID_EXERCICIO AND EXTRACT(MONTH FROM PG.DATA) <= " + mes + " ) > 0 "
				+ "AND EXTRACT(YEAR FROM DT_TERMINO) =  " + id_exercicio + " AND \n"
				+ "extract(month FROM DT_TERMINO) =  " + mes + " AND \n" + where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, A.DT_TERMINO, E.ID_FORNECEDOR, "
					+ "F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO,\n"
					+ "(select coalesce(sum(PA.VALOR),0) from CONTABIL_PAGAMENTO PA\n"
					+ "inner join CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO\n"
					+ "where PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA')\n"
					+ "and EE.ID_EMPENHO = E.ID_EMPENHO and EE.ID_EXERCICIO = E.ID_EXERCICIO and EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO,\n"
					+ "E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO\n" + "from CONTABIL_ADIANTAMENTO A\n"
					+ "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
					+ "left join CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA "
					+ "AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO\n" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			// Progress restarts at zero, and the maximum is the row count, so the bar reflects
			// this event type only.
			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ADU";
				lancto.evento = "ADU";
				// Column 3 is DT_TERMINO, the term end date used as the posting date.
				lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
				// VL_UTILIZADO sums payments that are not annulments, and VL_DEVOLUCAO sums the
				// annulments. Both cover only the expense types listed in the query, across every
				// register of the same commitment, órgão and exercício.
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				// The resource keeps the first two characters of the application and pads with
				// zeros. For example, "01100000" becomes "01000000". The application must have at
				// least two characters.
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_contrato = qry.getString("ID_CONTRATO");
				lancto.id_regplano = qry.getInt("ID_VPDADIANTA");
				lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
				try {
					Contabilizacao2020.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"),
							Global.gAcesso.getSgbd());
					if (progressoInterface != null) {
						// Progress advances only after a successful posting. Failed rows leave it
						// short of the maximum.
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
			// Closing the statement through the result set releases the cursor. Any failure before
			// this is wrapped and rethrown as an unchecked exception.
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the ACA event for advances whose accountability date falls in the given month and
	 * year. Only payments flagged desconsiderar_adiantamento 'S' or null count toward the "has
	 * payments" filter. Error, cancel and where rules are the same as for ADU.
	 */
	private void recontabilizarACA(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE (SELECT coalesce(sum(PG.VALOR),0) FROM CONTABIL_PAGAMENTO PG \n"
				+ "                  INNER JOIN CONTABIL_EMPENHO EA ON EA.ID_REGEMPENHO = PG.ID_REGEMPENHO \n"
				+ "                  WHERE EA.ID_EMPENHO = E.ID_EMPENHO \n" + "                  AND EA.ID_ORGAO = E.ID_ORGAO \n"
				+ "                  AND EA.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "AND MONTH(PG.DATA) <= " + mes + " and (pg.desconsiderar_adiantamento = 'S' or pg.desconsiderar_adiantamento is null)) > 0 \n"
				+ "AND YEAR(DT_PRESTACAO) =  " + id_exercicio + " \n" + "AND MONTH(DT_PRESTACAO) =  " + mes + " \n"
				+ where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT A.ID_ADIANTAMENTO, A.ID_REGEMPENHO, coalesce(A.DT_PRESTACAO, A.DT_TERMINO), E.ID_FORNECEDOR, F.ID_APLICACAO AS ID_RECURSO, F.ID_FICHA, \n"
					+ "(SELECT COALESCE(SUM(PA.VALOR),0) \n"
					+ "     FROM CONTABIL_PAGAMENTO PA \n"
					+ "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'N' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_UTILIZADO, \n"
					+ "(SELECT COALESCE(sum(PA.VALOR),0)  \n "
					+ "    FROM CONTABIL_PAGAMENTO PA"
					+ " \n     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'S' \n"
					+ "     AND EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS VL_DEVOLUCAO, \n"
					+ " E.ID_CONTRATO, d.ID_VPDADIANTA, d.ID_REGPLANO, \n"
					+ " (SELECT DISTINCT(PA.desconsiderar_adiantamento)"
					+ "\n     FROM CONTABIL_PAGAMENTO PA \n"
					+ "     INNER JOIN CONTABIL_EMPENHO EE on EE.ID_REGEMPENHO = PA.ID_REGEMPENHO \n"
					+ "     WHERE PA.ANULACAO = 'S' and EE.TIPO_DESPESA in ('EMO', 'SEO', 'SOA', 'EOA') \n"
					+ "     AND EE.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "     AND EE.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "     AND EE.ID_ORGAO = E.ID_ORGAO)  AS DESCONSIDERAR_ADIANTAMENTO " + "FROM CONTABIL_ADIANTAMENTO A \n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
					+ "LEFT JOIN CONTABIL_DESPESA d on d.ID_REGDESPESA = e.ID_SUBELEMENTO \n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_EXERCICIO = E.ID_EXERCICIO AND F.ID_ORGAO = E.ID_ORGAO \n"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql, false);

			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_ADIANTAMENTO");
				lancto.tipo_evento = "ACA";
				lancto.evento = "ACA";
				// Column 3 is the accountability date, falling back to the term end date when it
				// is null.
				lancto.data = Util.parseSqlToBrDate( qry.getDate(3) );
				lancto.valor = qry.getDouble("VL_UTILIZADO");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_ficha = qry.getInt("ID_FICHA");
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				lancto.id_aplicacao = qry.getString("ID_RECURSO");
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				
				// When no annulment carries the flag, the subquery yields null and the type
				// defaults to "N". The subquery uses DISTINCT, so annulments with mixed flags give
				// more than one row.
				lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
				try {
					Contabilizacao2020.adiantamentoGasto(transacao, lancto, qry.getDouble("VL_DEVOLUCAO"), Global.gAcesso.getSgbd());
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
	 * Posts quitações of convênios: one row per accountability record of the convênio. Here the
	 * caller's where is the whole filter, prefixed only by WHERE. The supplier comes from the paid
	 * commitment. Otherwise it is found by CPF/CNPJ within this órgão.
	 */
	private void recontabilizarQCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio, int mes) {
		where = " WHERE  " + where;
		try {
			Contabilizacao2020.LanctoEscriturar lancto;
			String sql = "SELECT P.ID_CONVENIO, coalesce(e.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR, \n"
					+ "A.DT_PREST , A.VALOR, P.ID_APLICACAO AS ID_RECURSO, \n"
					+ "P.TIPO_FORNECEDOR, P.ID_EXERCICIO, A.VL_PRESTACAO, trim(p.TIPO_CONVENIO) as TIPO_CONVENIO, \n"
					+ "pg.DATA as DT_PAGO, l.DATA as DT_RECEBE, P.ORIGEM, e.ID_REGEMPENHO, r.id_receita, A.DT_CONTABILIZACAO  \n"
					+ "from CONTABIL_CONVENIO_PREST A \n"
					+ "inner join CONTABIL_CONVENIO p on a.ID_CONVENIO = p.ID_CONVENIO AND a.ID_ORGAO = p.ID_ORGAO \n"
					+ "left join CONTABIL_LANCTO_RECEITA l ON l.TIPO = a.TIPO AND l.ID_LANCTO = a.ID_LANCTO \n"
					+ "left join contabil_ficha_receita fr on fr.id_ficha = l.id_ficha and l.id_exercicio = fr.id_exercicio \n"
					+ "left join contabil_receita r on r.id_regreceita = fr.id_regreceita \n"
					+ "left join CONTABIL_PAGAMENTO pg ON pg.ID_PAGTO = a.ID_PAGTO \n"
					+ "left join CONTABIL_EMPENHO e ON e.ID_REGEMPENHO = pg.ID_REGEMPENHO \n"
					+ "left join FORNECEDOR F on F.CPF_CNPJ = P.CPF_CNPJ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
					+ where + " ";
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			setProgress(0);

			if (progressoInterface != null) {
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			}
			while (qry.next() && !cancelado) {
				lancto = new Contabilizacao2020.LanctoEscriturar();
				// Spaces in ID_CONVENIO become zeros before parsing. For example, " 12" becomes
				// "012", which parses to 12. A non-numeric id throws and aborts the run.
				lancto.id_lancto = new Integer(qry.getString(1).replaceAll(" ", "0").trim());
				lancto.tipo_evento = "QCO";
				lancto.evento = qry.getString(6);
				qry.getString("ID_RECEITA");
				// The receipt date is copied only when present, so a missing one leaves
				// dt_previsao2 unchanged.
				if (qry.getDate("DT_RECEBE") != null) {
					lancto.dt_previsao2 = qry.getDate("DT_RECEBE");
				}
				lancto.data = Util.parseSqlToBrDate( qry.getDate("DT_CONTABILIZACAO") );
				lancto.dt_previsao = qry.getDate("DT_PREST");
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				// The convênio id is shown with the mask ####/#### in the history text.
				lancto.historico = "QUITAÇÃO DO CONVENIO - " + Util.mascarar("####/####", qry.getString(1));
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.id_detalhe = Util.extrairInteiro(qry.getString("TIPO_CONVENIO"));
				// The posted amount is VL_PRESTACAO, not the VALOR column also selected.
				lancto.valor = qry.getDouble("VL_PRESTACAO");
				// The starting event is TIPO_FORNECEDOR: 'F' or 'C' as the first character.
				// Combined with the number in TIPO_CONVENIO, it picks the quitação event. Only the
				// F branches carry the commitment id. Any pair not listed throws outside the
				// per-row try, so the outer catch ends the whole run rather than skipping the row.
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
				}else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 9) {
					lancto.evento = "QCO";
					lancto.tipo_evento = "QCO";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				}else if (lancto.evento.charAt(0) == 'F'
						&& lancto.id_detalhe == 94) {
					lancto.evento = "QCS";
					lancto.tipo_evento = "QCS";
					lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 4) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEA";
					} else {
						lancto.evento = "QUA";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 5) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QES";
					} else {
						lancto.evento = "QUS";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 6) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QEC";
					} else {
						lancto.evento = "QUC";
					}
				} else if (lancto.evento.charAt(0) == 'C'
						&& lancto.id_detalhe == 91) {
					if (qry.getString("ORIGEM") != null && qry.getString("ORIGEM").equals("E")) {
						lancto.evento = "QCE";
					} else {
						lancto.evento = "CRQ";
					}
				} else {
					throw new RuntimeException("Tipo de quitação desconhecido: Convênio" + lancto.evento.charAt(0)
							+ " tipo de convenio: " + lancto.id_detalhe);
				}
				// Convênio C quitações (CRQ, QCE) recorded from 2015 for money received up to 2014
				// first get an extra posting under event ARC. Date.getYear() counts from 1900, so
				// 115 is 2015 and 114 is 2014. The event is swapped only for that call, so
				// processarQuitacaoConvenio receives 'A' as its first character, then the original
				// event is restored for the main posting below.
				if ( (lancto.evento.equals("CRQ")
						|| lancto.evento.equals("QCE"))
						&& qry.getDate("DT_CONTABILIZACAO").getYear() >= 115
						&& qry.getDate("DT_RECEBE").getYear() <= 114) {
					
					String lanctoAux = lancto.evento;
					lancto.evento = "ARC";
					
					Contabilizacao2020.processarQuitacaoConvenio(transacao,
							lancto, lancto.evento.charAt(0),
							lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
					
					lancto.evento = lanctoAux;
				}

				// The same cross-year rule applies to the other C-type quitações, with event ARA
				// as the extra posting. After it the event is restored, so every matching row is
				// posted twice: ARA first, then its own event.
				if ( (lancto.evento.equals("QUC")
						|| lancto.evento.equals("QEC")
						|| lancto.evento.equals("QEA")
						|| lancto.evento.equals("QUA")
						|| lancto.evento.equals("QES")
						|| lancto.evento.equals("QUS"))
					&& qry.getDate("DT_CONTABILIZACAO").getYear() >= 115
					&& qry.getDate("DT_RECEBE").getYear() <= 114) {
						
						String lanctoAux = lancto.evento;
						lancto.evento = "ARA";
						
						Contabilizacao2020.processarQuitacaoConvenio(transacao,
								lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
						
						lancto.evento = lanctoAux;
				}
				try {
					// Negative amounts on C-type quitações are not posted at all. The row still
					// counts toward progress and sets no error flag.
					if (lancto.valor < 0
							&& ( (lancto.evento.equals("CRQ")
							|| lancto.evento.equals("QUA")
							|| lancto.evento.equals("QUC")
							|| lancto.evento.equals("QUS")
							|| lancto.evento.equals("QEA")
							|| lancto.evento.equals("QES")
							|| lancto.evento.equals("QEC")
							|| lancto.evento.equals("QCE")))) {
						//VALOR NEGATIVO NESSES TIPOS NAO E CONTABILIZADO
					}else {
						Contabilizacao2020.processarQuitacaoConvenio(transacao,
								lancto, lancto.evento.charAt(0),
								lancto.id_exercicio, lancto.id_orgao, Global.gAcesso.getSgbd());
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

    /**
     * Rebuilds contract postings in three passes over the same filters: signatures, then
     * reversals, then readjustments. Each where_* argument is a bare condition without the
     * keyword; this method adds WHERE itself, so passing one that already starts with WHERE yields
     * invalid SQL.
     */
    private void recontabilizarCOT(EddyConnection transacao, String where, String where_aditivo, String where_estorno, String where_reajuste, String id_orgao, int id_exercicio) {

        where = " WHERE " + " " + where;
        where_aditivo = " where " + where_aditivo;
        where_estorno = " where " + where_estorno;
        where_reajuste = " where " + where_reajuste;

        try {

            // The second branch of the union picks up addenda (rows with ID_PARENTE): they keep
            // their own value, date and sequence but take ID_FICHA_VARIACAO and ID_CONTRATACAO
            // from the parent contract, so an addendum is posted under the parent's contracting
            // type.
            String sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) as DT_INICIO , A.VALOR, A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, A.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + where + " and A.id_parente IS NULL \n"
                    + "union all\n"
                    + "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, coalesce(A.DT_CONTABILIDADE, A.DT_INICIO), A.VALOR, C.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, extract(year from coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)) as ID_EXERCICIO, \n"
                    + "A.ID_SEQUENCIAL, C.ID_CONTRATACAO, A.VALOR2 as VL_MATERIAL, A.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "inner join CONTABIL_CONTRATO C ON C.ID_CONTRATO = A.ID_PARENTE AND C.ID_ORGAO = A.ID_ORGAO\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO" + where_aditivo;

            // Only this statement is created with true, and its count sets the progress maximum;
            // the reversal and readjustment passes also advance progress, so the bar can run past
            // its maximum.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops reading rows but still closes the statement and moves on to the
            // next query, where the same flag ends that loop at once.
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                // ID_SEQUENCIAL is read by name while the union names the first branch's columns,
                // so both branches must keep columns in the same order for the names to match.
                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");

                // Column 3 is the coalesced accounting date, falling back to the start date when
                // none is set.
                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                // The exercise is always the one passed in, not the ID_EXERCICIO derived from the
                // date in the query.
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "ASSINATURA DE CONTRATO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Types 13 and 93 are split into two postings; every other type goes straight
                    // to the event table in getTipoEventoAssContrato with the full value.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VALOR");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                        // contratações 13 e 93 são escrituradas em duas partes: material e a parcela mesclada
                        if (qry.getDouble("VL_MATERIAL") == 0 && qry.getDouble("VL_MESCLADO") == 0) {
                            if (exibirErro) {
                                addLogItem("Assinatura de Contratos ", "", "Valor de Material e Serviço zerados - Verifique o contrato - " + Util.mascarar("####/####-########", qry.getString(1)), TipoItemLog.Atencao);
                            }
                        } else {
                            // The same lancto object is reused for the second posting, so only
                            // valor and the event change between the two calls.
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            // 13 posts the second part as CAS (tipo 2) and 93 as CAA (tipo 4); the
                            // first part is always CAB (tipo 1).
                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                            }
                        }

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
            qry.getStatement().close();

            // YEAR() is used here while the first query uses extract(year from ...); either form
            // must be accepted by the connected database.
            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) AS DT_ESTORNO, E.VL_ESTORNO, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO)) as ID_EXERCICIO, A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_MESCLADO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_ESTORNO E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n" + where_estorno;
            qry = transacao.createEddyStatement().executeQuery(sql);
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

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
                        // Reversals are posted with the signature events but a negated value, e.g.
                        // VL_ESTORNO 1500.00 becomes -1500.00, which offsets the original
                        // signature.
                        lancto.valor = qry.getDouble("VL_ESTORNO") * -1;
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL") * -1;
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    lancto.valor = qry.getDouble("VL_MESCLADO") * -1;
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_MESCLADO") * -1;
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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

            sql = "SELECT A.ID_CONTRATO, F.ID_FORNECEDOR, COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) AS DT_REAJUSTE, E.VL_REAJUSTE, \n"
                    + "A.ID_FICHA_VARIACAO, A.ID_FORNECEDOR, YEAR(COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE)) as ID_EXERCICIO,\n"
                    + "A.ID_SEQUENCIAL, E.OBSERVACAO, A.ID_CONTRATACAO, E.VALOR2 as VL_MATERIAL, E.VALOR3 AS VL_SERVICO\n"
                    + "FROM CONTABIL_CONTRATO A\n"
                    + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = A.ID_FORNECEDOR and f.ID_ORGAO = A.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_CONTRATO_REAJUSTE E ON E.ID_CONTRATO = A.ID_CONTRATO AND E.ID_ORGAO = A.ID_ORGAO\n"
                    + "AND E.ID_ORGAO = A.ID_ORGAO\n" + where_reajuste;
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_SEQUENCIAL");

                lancto.data = Util.parseSqlToBrDate(qry.getDate(3));
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.historico = "REAJUSTE DE CONTRATO: " + qry.getString("OBSERVACAO");
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");

                lancto.id_contrato = qry.getString("ID_CONTRATO");

                try {
                    // Readjustments use the same event mapping as signatures, with positive
                    // values.
                    if (qry.getInt("ID_CONTRATACAO") != 13 && qry.getInt("ID_CONTRATACAO") != 93) {
                        lancto.valor = qry.getDouble("VL_REAJUSTE");
                        getTipoEventoAssContrato(qry.getInt("ID_CONTRATACAO"), qry.getString("ID_CONTRATO"), lancto);
                        Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                    } else {
                            lancto.valor = qry.getDouble("VL_MATERIAL");
                            getTipoEventoAssContrato(1, qry.getString("ID_CONTRATO"), lancto);
                            Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());

                            switch (qry.getInt("ID_CONTRATACAO")) {
                                case 13:
                                    // This query aliases VALOR3 as VL_SERVICO instead of
                                    // VL_MESCLADO, so the column name read here must follow that
                                    // alias.
                                    lancto.valor = qry.getDouble("VL_SERVICO");
                                    getTipoEventoAssContrato(2, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
                                    break;
                                case 93:
                                    lancto.valor = qry.getDouble("VL_SERVICO");
                                    getTipoEventoAssContrato(4, qry.getString("ID_CONTRATO"), lancto);
                                    Contabilizacao2020.escriturarAssinaturaContrato(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a contracting type to its event code; evento and tipo_evento always receive the same
     * code. An unknown type leaves both fields as they were on the lancto, and the caller still
     * posts the row.
     */
    private void getTipoEventoAssContrato(int tipo, String idContrato, Contabilizacao2020.LanctoEscriturar lancto) {
        switch (tipo) {
            case 1:
                lancto.evento = "CAB";
                lancto.tipo_evento = "CAB";
                break;
            // Types 2, 3 and 95 share the CAS event.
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
            case 13:
                lancto.evento = "AMS";
                lancto.tipo_evento = "AMS";
                break;
            case 11:
                lancto.evento = "APC";
                lancto.tipo_evento = "APC";
                break;
            case 99:
                lancto.evento = "CAO";
                lancto.tipo_evento = "CAO";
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
            default:
                // The error flag is set even when exibirErro is off, so the missing event is
                // recorded without a log line.
                if (exibirErro) {
                    addLogItem("Evento não cadastrado. Contrato: " + idContrato, "Verifique com a Sistemas Exemplo", "", TipoItemLog.Critico);
                }
                erros = true;
                break;

        }
    }

    /*
     * Recontabilizes convenio signature entries (COA) for one orgao and exercise, escriturating one
     * entry per row; errors per row set the erros flag and processing continues.
     */
    /**
     * Each where argument is the bare condition text without the keyword; the method prepends
     * "where" to each, so passing a string that already starts with "where" yields invalid SQL.
     * The first condition must be the last clause before the appended "and", so it cannot end with
     * ORDER BY or GROUP BY.
     */
    private void recontabilizarCOA(EddyConnection transacao, String where, String where_aditivo, String where_estorno_conv, String where_reajuste_conv, String id_orgao, int id_exercicio) {

        where = "\nwhere  " + where;
        where_aditivo = "\nwhere " + where_aditivo;
        where_estorno_conv = "\nwhere " + where_estorno_conv;
        where_reajuste_conv = "\nwhere " + where_reajuste_conv;

        try {
            // Four branches are unioned with matching column order: convenio, aditivos, reajustes
            // and estornos. Estorno values are negated here, so an estorno of 100 arrives as -100.
            // FinalidadeAdit is only non-null in the aditivo branch, tipo_estorno only in the
            // estorno branch, and dt_contabilizacao only in reajuste and estorno.
            String sql = "" +
                    "SELECT C.ID_CONVENIO, coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) as DT_VIGENCIA_INICIAL, (C.VALOR - C.valor_contra) as valor,\n" +
                    "extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, C.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, null as dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO C\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where +
                    " and c.id_convenio not in ('0021 018') \n" +
                    "union all\n" +
                    "select a.ID_CONVENIO, coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) as DT_ADITAMENTO, coalesce(a.VL_TRANSF, 0), \n" +
                    "extract(year from a.DT_ADITAMENTO) as ID_EXERCICIO, \n" +
                    "c.TIPO_CONVENIO, F.ID_FORNECEDOR, C.ORIGEM, a.cod_finalidade, null as tipo_estorno, null as dt_contabilizacao\n" +
                    "from CONTABIL_CONVENIO_ADIT a\n" +
                    "left join contabil_convenio c on c.id_convenio = a.id_convenio and a.id_orgao = c.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F on F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO" +
                    where_aditivo +
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, null as tipo_estorno, c.dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO_REAJUSTE C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_reajuste_conv +
                    "\nunion all\n" +
                    "SELECT C.ID_CONVENIO, C.DATA, C.VALOR * -1,\n" +
                    "extract(year from C.DATA) as ID_EXERCICIO, CC.TIPO_CONVENIO,\n" +
                    "F.ID_FORNECEDOR, CC.ORIGEM, null as FinalidadeAdit, c.tipo_estorno, c.dt_contabilizacao\n" +
                    "FROM CONTABIL_CONVENIO_ESTORNO C\n" +
                    "INNER JOIN contabil_convenio CC ON CC.id_convenio = C.id_convenio AND CC.id_orgao = C.id_orgao\n" +
                    "LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = CC.CPF_CNPJ AND F.id_orgao = CC.id_orgao" +
                    where_estorno_conv;
            // The row count is read before iterating so the progress bar maximum matches the
            // number of entries to escriturate.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // Cancellation is checked once per row; rows already escriturated in this transaction
            // stay written unless the caller rolls back.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();

                lancto.id_lancto = qry.getInt("ID_CONVENIO");

                System.out.println(lancto.id_lancto);
                // The contabilization date wins when present; otherwise the second column is used,
                // which is the contract date in the first branch, the amendment date in the
                // aditivo branch and DATA in the other two, since a union takes its column names
                // from the first select.
                if (qry.getDate("dt_contabilizacao") != null && !"".equals(qry.getDate("dt_contabilizacao").toString())) {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("dt_contabilizacao"));
                } else {
                    lancto.data = Util.parseSqlToBrDate(qry.getDate("DT_VIGENCIA_INICIAL"));
                }
                // Orgao and exercise come from the parameters, not from the extracted ID_EXERCICIO
                // column, so every entry is booked in the requested exercise.
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                // The historico masks the first column, the convenio id, with the pattern
                // ####/####-########.
                lancto.historico = "ASSINATURA DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // getInt returns 0 when the left join finds no supplier, so an entry without a
                // matched supplier carries 0.
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.valor = qry.getDouble("VALOR");

                // getInt returns 0 for SQL null, so only aditivo rows with a positive finality set
                // finalidadeAdit; other rows keep the field's default.
                if (qry.getInt("FinalidadeAdit") > 0) {
                    lancto.finalidadeAdit = qry.getInt("FinalidadeAdit");
                    // Finality 1 is always booked with a positive value, e.g. a transfer of -500
                    // becomes 500, because the SCA/SRA/STC style events carry the direction.
                    if (lancto.finalidadeAdit == 1 && lancto.valor < 0) {
                        lancto.valor = lancto.valor * -1;
                    }
                }

                // Event choice per convenio type follows one pattern: finality 1 gives the
                // suppression event, tipo_estorno 2 gives the reversal event with the sign flipped
                // again, otherwise the type's assignment event. An estorno of 100 reaches the
                // reversal branch as -100 and is booked as 100. Types not listed leave evento
                // unset and the entry is still passed to escrituracaoCON.
                switch (qry.getInt("TIPO_CONVENIO")) {
                    case 1:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                        } else {
                            // Only estornos of type 2 turn positive again; estornos of any other
                            // type keep the negative value and use the normal assignment event.
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ERV";
                                lancto.tipo_evento = "ERV";
                            } else {
                                lancto.evento = "AAC";
                                lancto.tipo_evento = "AAC";
                            }
                        }
                        break;

                    case 2:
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

                    case 3:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCA";
                            lancto.tipo_evento = "SCA";
                            // Only some types prefix the history with "Supressão de"; types 1, 2,
                            // 7, 8, 10, 11 and 94 keep the plain history on suppression.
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

                    case 4:
                        // Types 4, 5, 6 and 91 require ORIGEM. When it is null a critical log item
                        // is added but the loop still escriturates the entry with no event set.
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
                                    // Any ORIGEM other than "U", including an empty string, falls
                                    // into the second event.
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

                    case 5:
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 6:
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;

                    case 7:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STC";
                            lancto.tipo_evento = "STC";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ETC";
                                lancto.tipo_evento = "ETC";
                            } else {
                                lancto.evento = "ACT";
                                lancto.tipo_evento = "ACT";
                            }
                        }
                        break;

                    case 8:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "STF";
                            lancto.tipo_evento = "STF";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ETF";
                                lancto.tipo_evento = "ETF";
                            } else {
                                lancto.evento = "ATF";
                                lancto.tipo_evento = "ATF";
                            }
                        }
                        break;

                    case 9:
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

                    case 10:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCX";
                            lancto.tipo_evento = "SCX";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "EAC";
                                lancto.tipo_evento = "EAC";
                            } else {
                                lancto.evento = "ACO";
                                lancto.tipo_evento = "ACO";
                            }
                        }
                        break;

                    case 11:
                        if (lancto.finalidadeAdit > 0 && lancto.finalidadeAdit == 1) {
                            lancto.evento = "SCG";
                            lancto.tipo_evento = "SCG";
                        } else {
                            if (qry.getInt("tipo_estorno") == 2) {
                                lancto.valor = lancto.valor * -1;
                                lancto.evento = "ECG";
                                lancto.tipo_evento = "ECG";
                            } else {
                                lancto.evento = "ACG";
                                lancto.tipo_evento = "ACG";
                            }
                        }
                        break;

                    case 91:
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
                            addLogItem("Campo Origem Vazio", " Numero do Convenio", Util.extrairStr(qry.getInt("ID_CONVENIO")), TipoItemLog.Critico);
                        }
                        break;
                    case 94:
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
                }

                try {
                    // Each entry is escriturated inside the caller's transaction; failures are
                    // caught per row so one bad convenio does not stop the rest.
                    Contabilizacao2020.escrituracaoCON(transacao, lancto, false, Global.gAcesso.getSgbd());

                    // Progress advances only on success, so after failures the bar ends below its
                    // maximum.
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The log item is written only when exibirErro is set, but erros is always set
                    // so the caller can detect partial failure.
                    if(exibirErro) {
                        addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // The statement is closed only on the normal path; an exception before this line
            // leaves it open.
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

	/*
	 * Recontabilizes 2020 entries by type. Each method reads source rows, builds a
	 * Contabilizacao2020.LanctoEscriturar per row and posts it inside the given transaction. A failure
	 * on one row is logged when exibirErro is set, marks erros and moves on to the next row. Setting
	 * cancelado stops the loop before the next row.
	 */
	/**
	 * The where argument is appended right after the keyword WHERE, so callers pass only the
	 * condition, without the keyword. The id_orgao and id_exercicio arguments are copied into
	 * every entry as they are and are not added to the query.
	 */
	private void recontabilizarSCO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = "\nwhere  " + where;
		try {
			String sql = "SELECT C.ID_CONVENIO, s.data as data , s.VALOR,\n" +
					"extract(year from C.DT_VIGENCIA_INICIAL) as ID_EXERCICIO, C.TIPO_CONVENIO,\n" +
					"F.ID_FORNECEDOR, C.ORIGEM, s.tipo\n" +
					"FROM contabil_convenio_status s\n" +
					"inner join contabil_convenio c on c.id_convenio = s.id_convenio and c.id_orgao = s.id_orgao\n" +
					"LEFT JOIN FORNECEDOR F ON F.CPF_CNPJ = C.cpf_cnpj AND F.ID_ORGAO = C.id_orgao"
					+ where;

			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet qry = eddyStatement.executeQuery(sql);

			// Progress restarts at zero and its maximum is the row count of this query, so each
			// recontabilization step shows its own bar.
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
			// Rows already posted before a cancel stay in the transaction. Committing or rolling
			// back is left to the caller.
			while (qry.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.id_lancto = qry.getInt("ID_CONVENIO");
				lancto.data = Util.parseSqlToBrDate(qry.getDate("data"));
				lancto.id_orgao = id_orgao;
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				// Column 1 is ID_CONVENIO, formatted with the mask for the history text.
				lancto.historico = "STATUS DE CONVENIO - " + Util.mascarar("####/####-########", qry.getString(1));
				lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
				lancto.id_convenio = qry.getString("ID_CONVENIO");
				lancto.valor = qry.getDouble("VALOR");
				// o evento depende do status (TIPO) e do tipo de convênio
				switch (qry.getInt("TIPO")) {
					case 0:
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
								// An ORIGEM of "U" selects the U variant of the event, and any
								// other value selects the E variant. The same rule applies to
								// types 5, 6 and 91.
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
							case 94:
								// Convênio type 94 uses the same event as type 2.
								lancto.evento = "SMC";
								lancto.tipo_evento = "SMC";
								break;
							default:
								break;
						}
						break;
					case 1:
						// Type 9 is checked before the switch, so it gets CCI and never reaches
						// the default branch.
						if (qry.getInt("TIPO_CONVENIO") == 9) {
							lancto.evento = "CCI";
							lancto.tipo_evento = "CCI";
						} else
							switch (qry.getInt("TIPO_CONVENIO")) {
								case 1:
								case 2:
								case 3:
								case 94:
									lancto.evento = "SCI";
									lancto.tipo_evento = "SCI";
									break;
								default:
									lancto.evento = "CRI";
									lancto.tipo_evento = "OER";
									break;
							}
						break;
					case 2:
						// For TIPO 2 to 8, types 1, 2, 3, 9 and 94 take the CC-prefixed event, and
						// every other type takes the CR-prefixed one.
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CEE";
								lancto.tipo_evento = "CEE";
								break;
							default:
								lancto.evento = "CRN";
								lancto.tipo_evento = "CRN";
								break;
						}
						break;
					case 3:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCS";
								lancto.tipo_evento = "CCS";
								break;
							default:
								lancto.evento = "CRS";
								lancto.tipo_evento = "CRS";
								break;
						}
						break;
					case 4:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCH";
								lancto.tipo_evento = "CCH";
								break;
							default:
								lancto.evento = "CRH";
								lancto.tipo_evento = "CRH";
								break;
						}
						break;
					case 5:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCC";
								lancto.tipo_evento = "CCC";
								break;
							default:
								lancto.evento = "CRC";
								lancto.tipo_evento = "CRC";
								break;
						}
						break;
					case 6:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCA";
								lancto.tipo_evento = "CCA";
								break;
							default:
								lancto.evento = "CRA";
								lancto.tipo_evento = "CRA";
								break;
						}

						break;
					case 7:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCR";
								lancto.tipo_evento = "CCR";
								break;
							default:
								lancto.evento = "CRR";
								lancto.tipo_evento = "CRR";
								break;
						}
						break;
					case 8:
						switch (qry.getInt("TIPO_CONVENIO")) {
							case 1:
							case 2:
							case 3:
							case 9:
							case 94:
								lancto.evento = "CCF";
								lancto.tipo_evento = "CCF";
								break;
							default:
								lancto.evento = "CRF";
								lancto.tipo_evento = "CRF";
								break;
						}
						break;
				}
				try {
					Contabilizacao2020.escrituracaoSCO(transacao, lancto, false, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Assinatura de Convênio", "", e.getMessage(), TipoItemLog.Critico);
					erros = true;
				}
			}
			// The statement is closed only after the loop completes. If the loop throws, control
			// goes to the outer catch and this close is skipped.
			qry.getStatement().close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns true when an SYRIRIA balancete for the month is stored. In silent mode no alert is
	 * shown.
	 */
	private boolean haBalanceteArmazenadoMes(EddyConnection c, int mes) {
		try {
			String sql = "select count(1) from CONTABIL_TRIBUNAL_ARQUIVO where MES_REFERENCIA = " + mes
					+ " and ID_ORGAO = " + Util.quotarStr(id_orgao)
					+ " and ID_EXERCICIO = " + id_exercicio
					+ " and ARMAZENADO = 'S' and DESCRICAO" +
					" in ('SYRIRIA - CONTA CONTABIL ISOL', 'SYRIRIA - CONTA CONTABIL CONJ', 'SYRIRIA - CONTA CORRENTE ISOL'," +
					" 'SYRIRIA - CONTA CORRENTE CONJ')";
			ResultSet rs = c.createEddyStatement().executeQuery(sql);
			// count(1) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			try {
				if (rs.getInt(1) == 0)
					return false;
				else if (silencioso)
					return true;
				else {
					try {
						// Without a display the alert is skipped, but the method still returns
						// true.
						Util.mensagemAlerta("Há balancete do SYRIRIA armazenado no mês!");
					} catch (HeadlessException e) {
					}
					return true;
				}
			} finally {
				rs.getStatement().close();
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Posts additional credits as CRE events. Each entry's resource comes from the expense ficha's
	 * aplicação.
	 */
	private void recontabilizarCRE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO FROM CONTABIL_CREDITO A\n" +
					"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO\n"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
				// o recurso é formado pelos dois primeiros dígitos da aplicação
				lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
				lancto.id_credito_id = lancto.id_lancto;
				try {
					Contabilizacao2020.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				// Unlike the SCO loop, progress advances here even when posting fails.
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void recontabilizarIDB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;

		try {

			String sql = "" + where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same credit query as CRE. The event depends on the sign of the value.
	 */
	private void recontabilizarQDD(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
		where = " where " + where;
		try {
			String sql = "SELECT A.ID_CREDITO, E.CREDITO_ADICIONAL, E.ID_TIPOCRED, A.DATA, A.VALOR as VALOR, A.ID_FICHA, FH.ID_APLICACAO AS ID_RECURSO \n" +
					"FROM CONTABIL_CREDITO A\n" +
					"INNER JOIN CONTABIL_DECRETO E ON E.ID_DECRETO = A.ID_DECRETO AND A.ID_LEI = E.ID_LEI AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_TIPOCRED = A.ID_TIPOCRED AND A.CREDITO_ADICIONAL = E.CREDITO_ADICIONAL\n" +
					"INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = A.ID_FICHA AND FH.ID_EXERCICIO = A.ID_EXERCICIO AND FH.ID_ORGAO = A.ID_ORGAO"
					+ where;
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);
			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				lancto.data = Util.parseSqlToBrDate(rs.getDate("DATA"));
				lancto.id_exercicio = id_exercicio;
				lancto.id_exercicio_ficha = lancto.id_exercicio;
				lancto.id_ficha = rs.getInt("ID_FICHA");
				lancto.id_lancto = rs.getInt("ID_CREDITO");
				lancto.id_orgao = id_orgao;
				lancto.valor = rs.getDouble("VALOR");
				// A negative value is a reduction (QDD). Zero and positive values are QDA.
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
					Contabilizacao2020.escriturarCredito(transacao, lancto, false, Global.gAcesso.getSgbd());
				} catch (Exception e) {
					if (exibirErro) {
						e.printStackTrace();
						addLogItem("Créditos", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					}
					erros = true;
				}
				if (progressoInterface != null)
					setProgress(progressoInterface.getValue() + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * With inicial set, only species 'I' in month 1 is read and dated 01/01. Otherwise the given
	 * month is read. In January that read excludes 'I', which is covered by the inicial run, so
	 * those rows are not posted twice.
	 */
	private void recontabilizarPrevisaoTransfere(EddyConnection transacao, String id_orgao, int id_exercicio, int mes,
												 boolean inicial) {
		String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
		try {
			String sql;
			if (!inicial) {
				String especie = "'A','R', 'I'";
				// For example, mes 1 reads 'A','R', and mes 3 reads 'A','R','I'.
				if (mes == 1)
					especie = "'A','R'";
				where_ += " and p.ESPECIE in (" + especie + ") and P.MES = " + mes;
				sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_TRANSFERE, P.ID_TRANSFERE,P.PREVIDENCIA, P.ID_RECURSO, p.MES_REFERENCIA from CONTABIL_PREVISAO_TRANSFERE P\n" +
						where_;
			} else {
				where_ = "WHERE p.VALOR <> 0 AND p.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' AND p.ID_EXERCICIO = " + id_exercicio + " and P.MES = 1";
				// In this branch the where_ built above is replaced entirely, including the
				// condition on VALOR.
				sql = "SELECT 'I' as ESPECIE, p.VALOR, P.MES, p.TIPO_TRANSFERE, ID_TRANSFERE,p.PREVIDENCIA, p.ID_RECURSO, null as DATA, p.ID_EXERCICIO, p.MES_REFERENCIA FROM CONTABIL_PREVISAO_TRANSFERE p\n" + where_;
			}
			System.out.println(sql);
			EddyStatement eddyStatement = transacao.createEddyStatement(true);
			ResultSet rs = eddyStatement.executeQuery(sql);


			setProgress(0);
			if (progressoInterface != null)
				progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(rs));
			while (rs.next() && !cancelado) {
				Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
				// A null species is treated as 'I' for the tipo argument.
				char tipo = (rs.getString(1) == null ? 'I' : rs.getString(1).charAt(0));
				lancto.valor = rs.getDouble(2);
				if (inicial) {
					lancto.data = "01/01/" + id_exercicio;
				} else {
					// The month is not zero-padded, so March gives "01/3/2020" when id_exercicio
					// is 2020.
					lancto.data = "01/" + rs.getInt(3) + "/" + id_exercicio;
				}
				// A MES_REFERENCIA of 0 means none is set, so the previsão date falls back to MES.
				// For example, MES 4 with MES_REFERENCIA 0 gives 01/4/year, and MES_REFERENCIA 2
				// gives 01/2/year.
				if (rs.getInt("MES_REFERENCIA") == 0)
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES") + "/" + id_exercicio);
				else
					lancto.dt_previsao = Util.parseBrStrToDate("01/" + rs.getInt("MES_REFERENCIA") + "/" + id_exercicio);

				// Only these transfer type and species pairs are renamed. PTC with A becomes PCA,
				// PTR or PRE with A becomes PRA, and PTE with R becomes PRE. Every other
				// combination uses TIPO_TRANSFERE unchanged as the event.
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
					// The value argument is 0.0, and the species is passed both as the tipo
					// derived above and as the raw first character of column 1.
					Contabilizacao2020.processarTransferencia2013(transacao, lancto, tipo, 0.0, rs.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
					if (progressoInterface != null)
						setProgress(progressoInterface.getValue() + 1);
				} catch (Exception e) {
					e.printStackTrace();
					if (exibirErro)
						addLogItem("Previsão de transferência financeira", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
					erros = true;
				}
			}
			rs.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    private void recontabilizarFIX(EddyConnection transacao, final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        //busca as pré-contabilizações realizadas pela fixação da despesa
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            // Monthly runs take only additions ('A') and reductions ('E') of the given month.
            if (!inicial) {
                where_ += " and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" +
                        "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
                        "CONTABIL_PREVISAO_DESPESA P\n" +
                        "\n" +
                        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
                        "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            } else {
                // The initial run replaces the whole filter instead of appending, so it takes only
                // espécie 'I' rows and ignores the month.
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO,\n" +
                        "F.ID_FICHA, F.ID_APLICACAO, P.DATA, F.ID_EXERCICIO FROM \n" +
                        "CONTABIL_PREVISAO_DESPESA P\n" +
                        "\n" +
                        "LEFT JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = P.ID_FICHA AND \n" +
                        "F.ID_ORGAO = P.ID_ORGAO AND F.ID_EXERCICIO = P.ID_EXERCICIO\n" + where_;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops the loop between rows; entries already processed stay written on
            // the transaction.
            while (qry.next() && !cancelado) {

                //processa os lançamentos
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                char tipo = qry.getString(1).charAt(0);
                lancto.valor = qry.getDouble(2);
                Date dt = qry.getDate("DATA");
                // Initial fixation entries are always dated 1 January of the exercise, whatever
                // date is stored.
                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    lancto.data = Util.parseSqlToBrDate(dt);
                }
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                }
                // Initial fixation uses event FOD; every other espécie uses PAD.
                lancto.tipo_evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.evento = qry.getString(1).charAt(0) == 'I' ? "FOD" : "PAD";
                lancto.id_lancto = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                lancto.id_ficha = qry.getInt(6);
                // Both exercise fields come from the ficha row (column 9). With no matching ficha
                // the left join gives null and getInt returns 0.
                lancto.id_exercicio_ficha = qry.getInt(9);
                lancto.id_exercicio = qry.getInt(9);
                lancto.previsao_especie = qry.getString(1).trim();

                //pré-contabiliza
                try {
                    Contabilizacao2020.processarPrevisaoDespesa2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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
            // Reached only when the loop finishes; if an exception escapes, the statement is not
            // closed here.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void recontabilizarPrevisaoReceita(EddyConnection transacao, final String id_orgao, final int id_exercicio, final int mes, final boolean inicial) {
        String where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "AND P.ID_EXERCICIO = " + id_exercicio;
        try {
            String sql;
            if (!inicial) {
                // Monthly runs leave out receitas whose rubrica code starts with "92".
                where_ += " and substring(ru.ID_RECEITA from 1 for 2) <> '92' and p.ESPECIE in ('A','E') and p.MES = " + mes;
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                        "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                        "P.MES_REFERENCIA AS MES_REFERENCIA, DATA, F.REDUTOR, F.REDUTOR_FUNDEB " +
                        "FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and f.ID_ORGAO = p.ID_ORGAO and f.ID_EXERCICIO = p.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\nleft join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                        "left join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
            } else {
                where_ = "WHERE P.VALOR <> 0 AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.ESPECIE = 'I' and P.ID_EXERCICIO = " + id_exercicio;
                //Localizar Lançamentos Previsão de Receita Iniciais (ESPÉCIE = I)
                sql = "SELECT P.ESPECIE, P.VALOR, P.MES AS MES, P.TIPO_PREVISAO, P.ID_PREVISAO," +
                        "P.ID_FICHA, F.ID_APLICACAO, R.ID_RECEITA, RU.ID_RECEITA AS ID_RUBRICA, " +
                        "P.MES_REFERENCIA AS MES_REFERENCIA, F.REDUTOR, F.REDUTOR_FUNDEB " +
                        "FROM CONTABIL_PREVISAO_RECEITA P\n" +
                        "left join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                        "left join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\nleft join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE" +
                        "\nleft join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" + where_;
            }
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                //processa os lançamentos
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                String tipo = qry.getString(1);
                lancto.id_receita = qry.getString("ID_RECEITA");
                lancto.id_aplicacao = qry.getString(7);

                // valor_restituicao stays 0 here, so the amount entered is the raw forecast value.
                double valor_restituicao = 0;

                if (inicial) {
                    lancto.data = "01/01/" + id_exercicio;
                } else {
                    // When the forecast has no date, the first day of its month is used, e.g. MES
                    // 3 in 2020 gives "01/03/2020".
                    if (qry.getString("DATA") == null) {
                        lancto.data = "01/" + Util.formatar("00", qry.getInt(3)) + "/" + id_exercicio;
                    } else {
                        lancto.data = Util.parseSqlToBrDate(qry.getString("DATA"));
                    }
                }

                //Tipo de Evento de acordo com as espécies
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

                // REDUTOR is read without a null check, unlike REDUTOR_FUNDEB below; a forecast
                // whose ficha has no matching row (left join) makes equals throw and aborts the
                // whole run.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                lancto.fichaRedutoraFundeb = qry.getString("REDUTOR_FUNDEB") != null ?
                        qry.getString("REDUTOR_FUNDEB").equals("S") : false;

                lancto.valor = qry.getDouble(2) - valor_restituicao;
                lancto.id_lancto = qry.getInt(5);
                lancto.id_ficha = qry.getInt(6);
                lancto.previsao_especie = qry.getString(1).trim();
                lancto.id_rubrica = qry.getString("ID_RUBRICA");

                // Initial forecasts are dated by MES, later ones by MES_REFERENCIA, so an addition
                // entered in May that refers to March is dated 01/03.
                if (inicial) {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES")) + "/" + id_exercicio);
                } else {
                    lancto.dt_previsao = Util.parseBrStrToDate("01/" + Util.formatar("00", qry.getInt("MES_REFERENCIA")) + "/" + id_exercicio);
                }

                // The FUNDEB reducer takes precedence over the plain reducer, and both override
                // the event chosen from the espécie above.
                if (lancto.fichaRedutoraFundeb) {
                    lancto.tipo_evento = "PRR";
                    lancto.evento = "PRR";
                } else if (lancto.fichaReceitaRedutora) {
                    lancto.tipo_evento = "PRI";
                    lancto.evento = "PRI";
                }

                //pré-contabilização
                try {
                    Contabilizacao2020.processarPrevisaoReceita2013(transacao, lancto, tipo, 0.0, qry.getString(1).charAt(0), id_exercicio, id_orgao, Global.gAcesso.getSgbd());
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

    /**
     * Sums reducing forecasts for the same receita prefix, aplicação and month of the current
     * órgão. It uses the id_exercicio field, not a parameter.
     */
    private double getSomaRestituicao(EddyConnection transacao, final String id_receita, final String id_recurso, final int mes) {
        double valor;
        String sql = "select sum(p.VALOR)\n" +
                "from CONTABIL_PREVISAO_RECEITA p\n" +
                "join CONTABIL_FICHA_RECEITA F on F.ID_FICHA = P.ID_FICHA and F.ID_ORGAO = P.ID_ORGAO and F.ID_EXERCICIO = P.ID_EXERCICIO\n" +
                "join CONTABIL_RECEITA R on R.ID_REGRECEITA = F.ID_REGRECEITA\n" +
                "join CONTABIL_RECEITA A on A.ID_REGRECEITA = R.ID_PARENTE\n" +
                "join CONTABIL_RECEITA RU on RU.ID_REGRECEITA = A.ID_PARENTE\n" +
                "where F.REDUTOR = 'S'\n" +
                "and substring(r.ID_RECEITA from 1 for 8) = " + Util.quotarStr(id_receita.substring(0, 8)) + "\n" +
                "and f.ID_APLICACAO = " + Util.quotarStr(id_recurso) + "\n" +
                "and p.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "and p.MES = " + mes + "\n" +
                "and p.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            valor = qry.getDouble(1);
            // The restitution sum is returned negated, so a reducing total of 300.00 comes back as
            // -300.00. An empty match makes SUM null, which getDouble reads as 0.
            valor = valor * -1;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return valor;
    }

    /**
     * The caller's where clause is appended right after the join condition, so it must start with
     * a space and "where" (or "and"), and must not carry its own ORDER BY before further text.
     * id_mes is not used by this method.
     */
    private void recontabilizarRDO2(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio, final int id_mes) {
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
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDO";
                lancto.evento = "RDO";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate(4);
                // Reservation entries always carry a positive amount; a stored -150.00 is entered
                // as 150.00, with the event code deciding the direction.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1 : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // Resource code keeps the first two characters of the aplicação and pads with six
                // zeros, e.g. "01110000" becomes "01000000". An aplicação shorter than two
                // characters or null makes this line throw, and the outer catch turns that into a
                // RuntimeException that stops the whole loop.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_processo = qry.getString("PROCESSO");

                try {
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    // Unlike the forecast methods, the stack trace is printed only when exibirErro
                    // is set.
                    if (exibirErro) {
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

    /**
     * Reversal entries come from two queries: items whose estorno falls in id_mes, then
     * reservations cancelled in id_mes. The same where clause from the caller must suit both,
     * since a month filter is appended after it.
     */
    private void recontabilizarRDA2(EddyConnection transacao, final String where, final String id_orgao, final int id_exercicio, final int id_mes) {
        try {
            String sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and extract(month from i.DATA_ESTORNO) = " + id_mes;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // Reversal date is chosen from the item's estorno date (column 10) first, then the
                // reservation's cancellation date (column 8), then the contabilization date, which
                // falls back to the adjudication date (column 9). Only the last one can come from
                // R.DT_ADJUDICA, so a row with all three null passes a null date to
                // parseSqlToBrDate.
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
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Reserva de Empenho", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();

            // Second pass: reservations cancelled in this month whose item has no estorno date.
            // The "data_estorno is null" filter keeps rows already picked up by the first query
            // from being entered twice when both dates fall in the same month.
            sql = "select R.ID_RESERVA, i.ID_FICHA, R.ID_EXERCICIO, i.DATA, i.VALOR, \n" +
                    "fh.ID_APLICACAO as ID_RECURSO, R.PROCESSO, R.DT_CANCELAMENTO,\n" +
                    "COALESCE(i.DT_CONTABILIZACAO, R.DT_ADJUDICA), i.data_estorno \n" +
                    "from CONTABIL_RESERVA2 R\n" +
                    "inner join CONTABIL_RESERVA2_ITEM i on i.ID_RESERVA = R.ID_RESERVA\n" +
                    "inner join CONTABIL_FICHA_DESPESA fh ON fh.ID_FICHA = i.ID_FICHA \n" +
                    "AND fh.ID_EXERCICIO = R.ID_EXERCICIO AND fh.ID_ORGAO = R.ID_ORGAO" +
                    where + " and i.data_estorno is null and extract(month from r.DT_CANCELAMENTO) = " + id_mes;
            // This statement is created without the flag used above and the progress maximum is
            // not reset, so the progress bar counts only the first query's rows.
            qry = transacao.createEddyStatement().executeQuery(sql);

            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.tipo_evento = "RDA";
                lancto.evento = "RDA";
                lancto.id_ficha = qry.getInt("ID_FICHA");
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
                    //pré-contabilização
                    Contabilizacao2020.escriturarReserva(transacao, lancto, false, Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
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

    private void recontabilizarEMO(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio) {
        where = " WHERE (A.TIPO_DESPESA = 'EMO' OR A.TIPO_DESPESA = 'EOA') AND " + where;
        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_FICHA, A.DATA, A.VALOR, A.REFORCO, "
                    + "FH.ID_APLICACAO AS ID_RECURSO, \nA.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, r.PROCESSO, de.ID_DESPESA,(SELECT DATA FROM CONTABIL_EMPENHO EA where "
                    + "EA.ID_EMPENHO = A.ID_EMPENHO AND EA.ID_EXERCICIO = A.ID_EXERCICIO AND EA.ID_ORGAO = A.ID_ORGAO AND EA.TIPO_DESPESA = 'EMO') AS DT_REF"
                    + ", rc.id_reserva_item, a.DISPONIBILIDADE_ANTERIOR \n"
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
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement
                        .getQuantidadeRegistros(qry));
            }
            // Cancelling stops before the next row; rows already posted in this transaction are
            // kept.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Amounts are stored as absolute values, so annulment rows with negative VALOR are
                // posted with a positive amount; direction comes from the event type, not the
                // sign.
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1
                        : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                // A null or empty REFORCO is treated as "N"; any other value is passed through
                // unchanged.
                lancto.reforco = qry.getString(6) != null
                        && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null
                        && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Only a non-null value other than "N" counts as true, so null and "N" both mean
                // false.
                lancto.disponibilidadeAnterior = qry
                        .getString("DISPONIBILIDADE_ANTERIOR") != null
                        && !qry.getString("DISPONIBILIDADE_ANTERIOR").equals("N");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                // The resource code keeps the first two characters of the application code and
                // pads with six zeros, e.g. "0121100000" becomes "01000000". A null or
                // one-character ID_RECURSO throws here, outside the per-row catch, and aborts the
                // whole loop.
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)
                        + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_processo = qry.getString("PROCESSO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                // DT_REF is the date of the matching original EMO commitment; it stays null when
                // none exists for the row.
                lancto.dt_previsao = qry.getDate("DT_REF");
                
                lancto.id_detalhe = qry.getInt("ID_RESERVA_ITEM");
                // When the purchase links to a reservation item, that item's reference date
                // overrides DT_REF, but only when a date is actually found.
                if (qry.getInt("ID_RESERVA_ITEM") > 0) {
                    Date data_ref = getDataReferenciaReserva(transacao,
                            lancto.id_detalhe);
                    if (data_ref != null) {
                        lancto.dt_previsao = data_ref;
                    }
                }

                try {
                    Contabilizacao2020.escriturarEmpenho(transacao, lancto, false,
                            Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Orçamentário", e.getMessage(),
                                "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            // Closing the statement releases the result set; if an exception occurs earlier the
            // statement is left open and the error is rethrown unchecked.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarEME(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio, String where_) {
        where = "\nWHERE A.TIPO_DESPESA in ('EME', 'EEA', 'SEE', 'SEA') AND " + where;
        try {
            String sql = "select distinct A.ID_REGEMPENHO, A.TIPO_DESPESA, A.ID_EXTRA, A.DT_RETENCAO, A.VALOR, A.REFORCO, fh.ID_RECURSO, A.ID_FORNECEDOR, A.ADIANTAMENTO, A.ID_CONVENIO, A.ID_CONTRATO, p.ID_REGPLANO, a.ID_ORIGEM_EXTRA, fh.TIPO_FICHA " +
                        "\n" +
                        "from CONTABIL_EMPENHO a\n" +
                        "inner join CONTABIL_RETENCAO r ON r.ID_REGEMPENHO = a.ID_REGEMPENHO\n" +
                        "inner join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = a.ID_EXTRA AND FH.ID_EXERCICIO = a.ID_EXERCICIO AND FH.ID_ORGAO = a.ID_ORGAO AND FH.TIPO_FICHA = a.TIPO_FICHA\n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = fh.ID_REGPLANO " +
                        where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement
                        .getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt(1);
                lancto.tipo_evento = qry.getString(2);
                lancto.evento = qry.getString(2);
                lancto.id_ficha = qry.getInt(3);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.valor = qry.getDouble(5) < 0 ? qry.getDouble(5) * -1
                        : qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.reforco = qry.getString(6) != null
                        && !qry.getString(6).equals("") ? qry.getString(6) : "N";
                lancto.adiantamento = qry.getString(9) != null
                        && !qry.getString(9).equals("") ? qry.getString(9) : "N";
                // Starts from ID_ORIGEM_EXTRA; the branch below replaces it with ID_REGEMPENHO
                // when there is no origin.
                lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_aplicacao3 = lancto.id_aplicacao;
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2) + "000000";
                lancto.id_recurso3 = lancto.id_aplicacao3.substring(0, 2) + "000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_convenio = qry.getString("ID_CONVENIO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // Month is derived from the Brazilian-format date string; a null retention date
                // reaches this line before the null check below.
                lancto.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		        // A positive origin means the retention comes from a budget commitment, so the
		        // budget ficha, its fiscal year, the expense and the resource are taken from that
		        // commitment instead of the extra ficha.
		        if (qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    String[] rec = getRecursoFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    // rec[1] is the origin's application code; element 0 of the returned array is
                    // not used here.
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
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }
                // A missing retention date is logged as critical even when exibirErro is off, but
                // the row is still posted.
                if (lancto.data == null) {
                    addLogItem("Empenho Extra", "Empenho sem data de retenção", "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                }
                try {
                    // The same plan account is passed for both account arguments.
                    Contabilizacao2020.escriturarRetencao(transacao, lancto,
                            lancto.id_regplano, 
                            lancto.id_regplano, lancto.mes, Global.gAcesso.getSgbd(), true);
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Empenho Extra", e.getMessage(), "Id.: "+lancto.id_lancto, TipoItemLog.Critico);
                    }
                    erros = true;
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarEPA2(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio) {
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
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement
                        .getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_RESERVA");
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                // Worked example: VL_ADJUDICA 800 and VALOR 1000 give -200, which selects RDA
                // below; 1200 against 1000 gives +200 and RPP. The sign is kept, unlike the other
                // loaders that force the amount positive.
                lancto.valor = qry.getDouble(8) - qry.getDouble(5);
                lancto.id_orgao = id_orgao;
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)
                        + "000000";
                lancto.id_processo = qry.getString("PROCESSO");
                
                if (lancto.valor > 0) {
                    lancto.tipo_evento = "RPP";
                    lancto.evento = "RPP";
                } else {
                    lancto.tipo_evento = "RDA";
                    lancto.evento = "RDA";
                }
                lancto.dt_previsao = qry.getDate(9);

                try {
                    Contabilizacao2020.escriturarBaixaPreEmpenho(transacao, lancto,
                            Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Baixa Pré Empenho ", e.getMessage(),
                                "Id. Empenho: " + lancto.id_lancto,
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

    private void recontabilizarTRE(EddyConnection transacao, String where,
            String id_orgao, int id_exercicio) {
        where = " where " + where;
        try {
            String sql = "select a.ID_DESCENDIAL, a.ID_FICHA, a.ID_EXERCICIO, a.DT_LANCTO, a.ID_ORGAO, a.VALOR, fh.ID_APLICACAO as ID_RECURSO, \n"
                    + "tb.DATA, tb.ID_CONTA_ORIGEM, tb.ID_CONTA_DESTINO, tb.ID_ORIGEM, tb.ID_DESTINO, r.ID_RECEITA, FH.REDUTOR \n"
                    + "from CONTABIL_TRANSF_DESCENDIAL a\n"
                    + "inner join CONTABIL_TRANSF_BANCARIA tb on tb.ID_TRANSFERE = a.ID_TRANSFERE \n"
                    + "inner join CONTABIL_FICHA_RECEITA fh ON fh.ID_FICHA = a.ID_FICHA AND fh.ID_EXERCICIO = a.ID_EXERCICIO AND fh.ID_ORGAO = a.ID_ORGAO\n"
                    + "inner join CONTABIL_RECEITA r ON r.ID_REGRECEITA = fh.ID_REGRECEITA"
                    + where
                    + " AND TB.DUODECIMO IN ('EDUCAÇÃO', 'ESTORNO EDUCAÇÃO') ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement
                        .getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_DESCENDIAL");
                lancto.tipo_evento = "TRE";
                lancto.evento = "TRE";
                lancto.id_ficha = qry.getInt("ID_FICHA");
                // The posting date is the bank transfer date, while the descendial launch date
                // becomes the forecast date.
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
                // The movement account is the origin bank account, with ID_ORIGEM as its owning
                // body.
                lancto.id_conta = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_origem = qry.getString("ID_ORIGEM");
                lancto.id_destino = qry.getString("ID_DESTINO");
                lancto.id_plano_destino = getIdContaBancaria(transacao,
                        lancto.id_conta_destino, lancto.id_destino);
                lancto.id_plano_origem = getIdContaBancaria(transacao,
                        lancto.id_conta_origem, lancto.id_origem);
                // Education transfers always post under this fixed application code, so the
                // derived resource is "01000000" regardless of the ficha's own application.
                lancto.id_aplicacao = "012000000";
                lancto.id_recurso = lancto.id_aplicacao.substring(0, 2)
                        + "000000";
                // A null REDUTOR throws here, outside the per-row catch, and ends the whole run.
                lancto.fichaReceitaRedutora = qry.getString("REDUTOR").equals("S");
                
                try {
                    
                    Contabilizacao2020.escriturarEducacao(transacao, lancto,
                            Global.gAcesso.getSgbd());
                    if (progressoInterface != null) {
                        setProgress(progressoInterface.getValue() + 1);
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Transferencia Educacao ", e.getMessage(),
                                "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
        String sql;
        try {
            sql = "select A.ID_PRELIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                    +"D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, e.ID_EXERCICIO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA,A.DT_REFERENCIA\n"
                    +"from CONTABIL_PRELIQUIDACAO A\n"
                    +"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                    +"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    +"inner join CONTABIL_FICHA_DESPESA FH on FH.ID_FICHA = E.ID_FICHA and FH.ID_EXERCICIO = E.ID_EXERCICIO and FH.ID_ORGAO = E.ID_ORGAO\n"
                    +where+"";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            if (progressoInterface != null) {
                // The progress maximum is the row count of this query, so each phase restarts the
                // bar from zero.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // Cancelling stops at the next row. Rows already booked in the transaction are left as
            // they are.
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A positive value is a pre-liquidation, or ELR when the commitment belongs to
                // another exercise. Zero or negative is treated as an annulment (ELA). For ELA,
                // evento still carries the main event, ELO or ELR, by the same exercise test.
                if (qry.getDouble("VALOR") > 0) {
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        //ELO
                        lancto.tipo_evento = "ELO";
                        lancto.evento = "ELO";
                        
                    } else {
                        //ELR
                        lancto.tipo_evento = "ELR";
                        lancto.evento = "ELR";
                    }
                } else {
                    //ELA
                    if (qry.getInt("ID_EXERCICIO") == Global.exercicio) {
                        lancto.evento = "ELO"; //o campo evento recebe o evento principal
                    } else {
                        lancto.evento = "ELR";
                    }
                    lancto.tipo_evento = "ELA";
                    // Only annulments take the reference date as dt_previsao. A null date leaves
                    // the field at its default.
                    if (qry.getDate("DT_REFERENCIA") != null) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                    }
                }
                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.id_ficha = qry.getInt(3);
                lancto.dt_previsao2 = qry.getDate(4);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                // The expense account is resolved through the subelement here, while liquidation
                // uses ID_SUBELEMENTO directly.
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
                // The resource is the first two characters of the application followed by seven
                // zeros; e.g. "0110000" becomes "010000000". A code shorter than two characters
                // throws, and the outer catch ends the whole run.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // id_detalhe was set from ID_DETALHE above and is overwritten here with
                // ID_EMPENHO. The error log below therefore shows the commitment id under "Emp.".
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                // Each row is booked independently. A failure is logged only when exibirErro is
                // set; otherwise it is just printed and the loop goes on.
                try {
                    Contabilizacao2020.escriturarPreLiquidacao(transacao, lancto, false, Global.exercicio, Global.gAcesso.getSgbd());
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
            // Closing the statement releases the result set. An exception raised before this line
            // skips the close.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    private void recontabilizarLEO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        String sql;
        try {
            sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO, d.ID_CONTRAPARTIDA as ID_APLICACAO13,\n"
                                  + "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, E.ID_REGEMPENHO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_CONTRATO, E.ID_SUBELEMENTO, D.ID_REGPLANO, e.ADIANTAMENTO, e.ID_EMPENHO, D.MATERIAL, e.NUMERO, a.VENCIMENTO, A.ID_PRELIQUIDACAO, A.data_referencia\n"
                                  + "FROM CONTABIL_LIQUIDACAO A\n"
                                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                                  + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n"
                                  + where+"";
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            while (qry.next() && !cancelado) {
                String historico = "";

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A liquidation linked to a pre-liquidation is booked under PLO/PLA instead of
                // LEO/LOA. ANULACAO "S" or "A" marks the annulment variant in both cases.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) {
                    // Column 6 is ANULACAO. A null value throws NullPointerException here and
                    // aborts the whole loop through the outer catch.
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLA";
                    } else {
                        lancto.tipo_evento = "PLO";
                       
                    }
                    lancto.evento = "PLO";

                } else {
                    if (qry.getString(6).equals("S") || qry.getString(6).equals("A")) {
                        //LOA
                        lancto.tipo_evento = "LOA";
                        historico = " Liquidação ";
                    } else {
                        //LEO
                        lancto.tipo_evento = "LEO";
                    }
                    lancto.evento = "LEO";

                }

                lancto.adiantamento = qry.getString("ADIANTAMENTO");
                lancto.valor = qry.getDouble(5);
                lancto.id_lancto = qry.getInt(1);
                lancto.data = Util.parseSqlToBrDate(qry.getDate(4));
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                // The reference date replaces the liquidation date only for ANULACAO "S" and when
                // the value is neither null nor empty. "A" annulments keep the liquidation date.
                if ((qry.getString(6).equals("S")) && qry.getString("DATA_REFERENCIA") != null && (!qry.getString("DATA_REFERENCIA").isEmpty())) {
                    lancto.dt_previsao2 = qry.getDate("DATA_REFERENCIA");
                } else {
                    lancto.dt_previsao2 = qry.getDate(4);
                }
                lancto.historico = historico;
                lancto.id_ficha = qry.getInt(3);
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.vl_alienacao = getSomaRetencao(transacao, qry.getInt(1), 1);
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_regdespesa = qry.getInt("ID_SUBELEMENTO");
                lancto.id_despesa = qry.getString("ID_DESPESA");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                lancto.id_exercicio = id_exercicio;
                // The ficha exercise is copied from the target exercise rather than read from the
                // query, unlike ELO and PGO.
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
                // This overwrites the ID_DETALHE value assigned a few lines above, so
                // escriturarLiquidacao receives the commitment id.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");

                try {
                    Contabilizacao2020.escriturarLiquidacao(transacao, lancto,false, false, Global.gAcesso.getSgbd());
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

    private void recontabilizarPGO(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        String sql;
        where = "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') AND " + where;
        try {
            // DISTINCT avoids repeating a payment if the LEFT JOINs match more than one row. "top
            // 1" limits the query to SQL Server syntax.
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
                                  + "C.ID_RECURSO AS ID_RECURSO_CONTA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n"
                                  + "FROM CONTABIL_PAGAMENTO A \n"
                                  + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO \n"
                                  + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n"
                                  + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO \n"
                                  + "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO \n"
                                  + "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                                  + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0); //reinicia a barra de progresso
            // historico is declared outside the loop but reassigned in both branches, so no text
            // carries over from one payment to the next.
            String historico = "";
            if (progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                // convenio receives the supplier type of the agreement, not FH.CONVENIO as in the
                // other two methods.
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
                // A null DESCONSIDERAR_ADIANTAMENTO defaults to "N". The SQL coalesces
                // pagamento_retencao to "N" for the same reason, so equals never sees null.
                lancto.tipo = qry.getString("DESCONSIDERAR_ADIANTAMENTO") != null ? qry.getString("DESCONSIDERAR_ADIANTAMENTO") : "N";
                lancto.pagamento_retencao = (qry.getString("pagamento_retencao")).equals("S");;
                // The else branch runs only when the account resource starts with "0" and the
                // payment resource starts with "9". In every other case the account's own resource
                // is used, including when the account has no resource (empty string). A null
                // ID_RECURSO_CONTA, which the LEFT JOIN allows when no account matches, throws
                // here, and the outer catch turns that into a RuntimeException.
                if (qry.getString("ID_RECURSO_CONTA").equals("") || (!(qry.getString("ID_RECURSO_CONTA").startsWith("0") && qry.getString("ID_RECURSO").startsWith("9")))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else { //recurso iniciado em 9 com conta de recurso iniciado em 0
                    lancto.id_recurso = "9" + qry.getString("ID_RECURSO").substring(1, 2) + "0000000";
                    // In the swap branch the application code keeps its last eight characters and
                    // only the first is forced to "9"; e.g. "012345678" becomes "912345678", and
                    // its resource becomes "910000000". The account's code gets the same treatment
                    // on the next two lines.
                    lancto.id_aplicacao = "9" + qry.getString("ID_RECURSO").substring(1, 9);
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO");
                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"), id_exercicio, qry.getInt("NUMERO"), qry.getString("TIPO_DESPESA"), lancto.tipo_evento, Util.getMes(qry.getDate(4)), lancto.data);
                if (data_liquidacao.size() > 0) {
                    // The first date from getDataLiquidacao replaces dt_previsao only when it
                    // differs from the payment date, compared as text. dt_previsao2 always takes
                    // the second element, so any non-empty list must hold at least two dates.
                    if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                        lancto.dt_previsao = data_liquidacao.get(0);
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    } else {
                        lancto.dt_previsao = qry.getDate("DATA");
                        lancto.dt_previsao2 = data_liquidacao.get(1);
                    }
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = qry.getDate("DATA");
                }
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false,Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        addLogItem("Pagamento Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                        erros = true;
                    }
                    e.printStackTrace();
                }
                if (progressoInterface != null){
                    setProgress(progressoInterface.getValue() + 1);
                } 
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts extra-budget payments (expense types EME, EEA, SEE, SEA on extra fichas) in date
     * order. The caller's where clause is appended with AND and must reference aliases A, E, FH or
     * CFH.
     */
    private void recontabilizarPGE(final EddyConnection transacao, String where, final String id_orgao, final int id_exercicio) {
        where = "WHERE E.TIPO_FICHA = 'E' \n" +
                "AND E.TIPO_DESPESA IN ('EME', 'EEA', 'SEE', 'SEA') \n" +
                "AND " + where;

        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_EXTRA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO, A.VL_RETENCAO,\n" +
                    "A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, E.ID_FORNECEDOR, E.ID_REGEMPENHO, coalesce(E.ID_ORIGEM_EXTRA, (select ee.ID_ORIGEM_EXTRA \n" +
                    "                             from CONTABIL_EMPENHO ee \n" +
                    "                             where ee.NUMERO = 0 and ee.TIPO_DESPESA = 'EME'\n" +
                    "                             and ee.ID_EMPENHO = e.ID_EMPENHO \n" +
                    "                             and ee.ID_EXERCICIO = e.ID_EXERCICIO \n" +
                    "                             and e.ID_ORGAO = ee.ID_ORGAO)) as ID_ORIGEM_EXTRA ,\n" +
                    "  E.ID_EMPENHO, E.TIPO_FICHA, E.ID_CONVENIO, FH.ID_RECURSO, A.ID_RECURSO AS RECURSO_PAGTO, E.ID_CONTRATO,\n" +
                    " FH.ID_REGPLANO, CFH.ID_PLANO AS PLANO_EXTRA, FH.ID_FORNECEDOR as FORNECEDOR_FICHA, coalesce(a.PAGAMENTO_RETENCAO, 'N') as pagamento_retencao\n" +
                    "FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA CFH ON CFH.ID_REGPLANO = FH.ID_REGPLANO\n" +
                    where + "\n" +
                    "ORDER BY A.DATA";
            // The row count from getQuantidadeRegistros sets the progress maximum before
            // iterating, so the same statement must allow it to be read ahead of next().
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancel flag is checked before each row, so a cancelled run keeps the entries
            // already written and stops with the remainder untouched.
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // Column 7 is A.ANULACAO; "S" or "A" marks a reversal, so the entry becomes PEA
                // instead of PGE. A null value throws here.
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
                    // The resource code keeps its first two characters and pads with seven zeros,
                    // for example "0110004" gives "010000000". The payment's own resource wins
                    // over the extra ficha's; both null or shorter than two characters throws,
                    // which aborts the whole run.
                    lancto.id_recurso = qry.getString("RECURSO_PAGTO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("RECURSO_PAGTO");
                    lancto.id_recurso_origem = qry.getString("RECURSO_PAGTO");
                } else {
                    lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "0000000";
                    lancto.id_aplicacao = qry.getString("ID_RECURSO");
                    lancto.id_recurso_origem = qry.getString("ID_RECURSO");
                }

                // Extra payments are tied to a budget commitment when the origin lookup is
                // positive or the rubric is one of the two listed accounts; then ficha, exercise
                // and expense come from getFichaOrcamentaria and the event is PGE. Otherwise the
                // event is PEE and the extra ficha of the current exercise is used.
                if (qry.getInt("ID_ORIGEM_EXTRA") > 0 || lancto.id_rubrica.equals("113810800") || lancto.id_rubrica.equals("113810900")) {
                    lancto.id_regempenho = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem_extra = qry.getInt("ID_ORIGEM_EXTRA");
                    lancto.id_origem = "S";
                    int[] out = getFichaOrcamentaria(transacao, qry.getInt("ID_ORIGEM_EXTRA"));
                    lancto.id_ficha = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lancto.id_despesa = getDespesa(transacao, out[2]);
                    lancto.evento = "PGE";
                } else {
                    lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    lancto.evento = "PEE";
                    lancto.id_exercicio_ficha = lancto.id_exercicio;
                    lancto.id_ficha = qry.getInt("ID_EXTRA");
                    lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                }

                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // The second resource pair is only filled for entries linked to a commitment, and
                // an empty string is stored when the lookup returns null, so later steps never see
                // null for it.
                if (lancto.id_aplicacao2 == null && lancto.id_recurso2 == null && qry.getInt("ID_ORIGEM_EXTRA") > 0) {
                    lancto.id_recurso2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[0] : "";
                    lancto.id_aplicacao2 = getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho) != null ? getRecursoFichaOrcamentaria(transacao, lancto.id_regempenho)[1] : "";
                }
                // A failure in one payment is logged only when exibirErro is set, and always flags
                // erros. The loop then moves on to the next row instead of rolling back the rest.
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Pagamento Extra-Orçamentario", "", e.getMessage(), TipoItemLog.Critico);
                    erros = true;
                }

                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            // Closing the statement releases the cursor; an exception before this point skips the
            // close and is rethrown unchecked.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-posts liquidations of unpaid commitments carried over from earlier years that fall in
     * id_exercicio. The caller's filter is appended with AND.
     */
    private void recontabilizarLRP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE EXTRACT(YEAR FROM A.DATA) = " + id_exercicio + " AND E.ID_EXERCICIO < " + id_exercicio + " AND E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_LIQUIDACAO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ANULACAO,\n" +
                    "D.ID_DESPESA, FH.CONVENIO, FH.CONSORCIO, A.INCORPORAR, d.ID_CONTRAPARTIDA AS ID_APLICACAO, FH.ID_APLICACAO AS ID_RECURSO, E.ID_FORNECEDOR, A.ID_DETALHE, E.ID_REGEMPENHO, FH.ID_EXERCICIO as ID_EXERCICIO_FICHA, E.ID_CONTRATO, e.ID_SUBELEMENTO, e.ID_EMPENHO, e.ID_EXERCICIO as ANO, p.ID_REGPLANO, e.NUMERO, p.ID_PLANO, D.MATERIAL, CO.TIPO_CONVENIO, A.VENCIMENTO, coalesce (null, (select id_preliquidacao from contabil_preliquidacao pr where pr.id_preliquidacao = A.ID_PRELIQUIDACAO)) AS ID_PRELIQUIDACAO\n" +
                    "FROM CONTABIL_LIQUIDACAO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_CONTRAPARTIDA\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                    where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                // A liquidation reached through a preliquidation always posts under PLR, or PRA
                // when reversed, and skips the processed/unprocessed check below.
                if (qry.getInt("ID_PRELIQUIDACAO") > 0) { // restos a pagar liquidacao via preliquidacao
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "PLR";
                    } else {
                        lancto.tipo_evento = "PRA";
                    }
                    lancto.evento = "PLR";
                } else {
                    if (!qry.getString(6).equals("S") && !qry.getString(6).equals("A")) {
                        lancto.tipo_evento = "LRP";
                    } else {
                        lancto.tipo_evento = "LRA";
                    }
                    // The event is LRP only while the commitment counts as processed after
                    // naoProcessadoLiquidar; otherwise it is LRN. The condition on tipo_evento
                    // always holds in this branch.
                    boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), qry.getInt("NUMERO"));
                    if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")) && processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"));
                    }
                    if (processado) {
                        lancto.evento = "LRP";
                    } else {
                        lancto.evento = "LRN";
                    }
                }
                lancto.valor = qry.getDouble("VALOR");
                // A negative value gets a history naming the commitment number, because no other
                // history is set for liquidations.
                if (lancto.valor < 0) {
                    lancto.historico = " EMP. " + qry.getInt("ID_EMPENHO");
                }
                lancto.id_lancto = qry.getInt("ID_LIQUIDACAO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.id_ficha = qry.getInt("ID_FICHA");
                lancto.dt_previsao = qry.getDate("VENCIMENTO");
                lancto.vl_retencao = getSomaRetencao(transacao, qry.getInt(1), 0);
                lancto.id_regplano = getRegMimeRix(transacao, qry.getInt("ID_REGPLANO"), qry.getInt("ANO"));
                lancto.id_exercicio = id_exercicio;
                lancto.id_exercicio_emp = qry.getInt("ANO");
                if (lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("LRA")) {
                    lancto.dt_previsao2 = (getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) != null) ? getDataLiquidacaoAnulada(transacao, qry.getInt("ID_EMPENHO"), "SER", qry.getInt("ano"), qry.getInt("NUMERO")) : null;
                }

                String id_despesa = qry.getString("ID_DESPESA");
                // Expenses whose first eight digits are 33503900 post under 33503999, with the
                // full code kept in id_despesa_aux. An id_despesa shorter than eight characters
                // throws here.
                if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                    lancto.id_despesa_aux = id_despesa;
                    id_despesa = "33503999";
                }
                lancto.id_despesa = id_despesa;

                String[] dadDespExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                int regDespExercicio = Util.extrairInteiro(dadDespExercicio[0]);
                String despExercicio = dadDespExercicio[1];
                // The current-year mapped expense is used when the lookup returns a nonzero
                // register. Otherwise the commitment's own subelement is used.
                int idRegDesp = (regDespExercicio != 0) ? getId_ContaDespesaRestoAnterior(transacao, regDespExercicio) : getId_ContaDespesaRestoAnterior(transacao, qry.getInt("ID_SUBELEMENTO"));

                lancto.id_regdespesa = idRegDesp;
                lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                lancto.id_orgao = id_orgao;
                lancto.consorcio = Util.extrairStr(qry.getString("CONSORCIO"));
                lancto.convenio = Util.extrairStr(qry.getString("CONVENIO"));
                lancto.incorporar = Util.extrairStr(qry.getString("INCORPORAR"));
                // For 2013 the liquidation account comes straight from the query. For other years
                // it is looked up as a carry-over account in the current exercise.
                if(id_exercicio == 2013){
                    lancto.aplicacao_liquidacao = qry.getInt("ID_APLICACAO");
                }
                else if (!"0".equals(despExercicio)) {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                } else {
                    lancto.aplicacao_liquidacao = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                    // -1 means no carry-over account was found. The row is logged as critical and
                    // skipped, so nothing is posted for it and erros is not set.
                    if (lancto.aplicacao_liquidacao == -1) {
                        addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        continue;
                    }
                }
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                // This overwrites the ID_DETALHE assigned a few lines above; the commitment number
                // is what reaches escriturarLiquidacao.
                lancto.id_detalhe = qry.getInt("ID_EMPENHO");
                lancto.id_rubrica = qry.getString("ID_DESPESA");
                // A null MATERIAL throws and aborts the whole run, not only this row.
                lancto.material = qry.getString("MATERIAL").equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");
                try {
                    Contabilizacao2020.escriturarLiquidacao(transacao, lancto, false, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (exibirErro)
                        addLogItem("Liquidação de Restos a Pagar", e.getMessage(), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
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
     * Re-posts bank transfers. The caller supplies the entire filter after WHERE.
     */
    private void recontabilizarTRB(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;

        try {
            // The resource comes from the origin account when money leaves this body for another,
            // and from the destination account otherwise.
            String sql = "SELECT A.ID_TRANSFERE, A.ID_CONTA_ORIGEM, A.ID_CONTA_DESTINO, A.DATA, A.VALOR, \n" +
                    "A.ID_TIPO, A.ID_ORIGEM, A.ID_DESTINO, A.HISTORICO, CASE WHEN (A.ID_ORIGEM = "+ Util.quotarStr(id_orgao)+" AND A.ID_DESTINO <> "+ Util.quotarStr(id_orgao)+") THEN CO.ID_RECURSO ELSE CD.ID_RECURSO END AS ID_RECURSO_ORIGEM, coalesce(DUODECIMO, 'NORMAL') as DUODECIMO, A.DEPOSITO_DESCENDIAL, TRANSF_RECURSO, A.ID_RECEITA, A.DATA_COMPETENCIA, A.ID_TRANSF_RECURSO AS ID_DETALHE,\n" +
                    "CO.ID_RECURSO AS ID_RECURSO_CONCOMITANTE, CD.ID_RECURSO AS ID_RECURSO_DESTINO \n" +
                    "FROM CONTABIL_TRANSF_BANCARIA A\n" +
                    "left join CONTABIL_CONTA CO on CO.ID_CONTA = A.ID_CONTA_ORIGEM AND CO.ID_ORGAO = A.ID_ORIGEM\n" +
                    "left join CONTABIL_CONTA CD on CD.ID_CONTA = A.ID_CONTA_DESTINO AND CD.ID_ORGAO = A.ID_DESTINO\n" +
                    where + " ";

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while (qry.next() && !cancelado) {
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.id_lancto = qry.getInt("ID_TRANSFERE");
                lancto.id_conta = lancto.id_conta_origem = qry.getInt("ID_CONTA_ORIGEM");
                lancto.id_conta_destino = qry.getInt("ID_CONTA_DESTINO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                lancto.tipo_evento = "TRB";
                // For the inSystem partner the numeric type is mapped to an event code; other
                // partners use ID_TIPO as the event directly.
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
                // Incorporations carry no origin account plan; for all other types the origin bank
                // account is resolved.
                if (!qry.getString("DUODECIMO").equals("INCORPORAÇÃO")) {
                    lancto.id_plano_origem = getIdContaBancaria(transacao, lancto.id_conta_origem, lancto.id_origem);
                }
                lancto.id_orgao = id_orgao;
                // This copies id_exercicio before it is assigned on the next line, so it gets the
                // default value of the new entry rather than id_exercicio; keep this order as is.
                lancto.id_exercicio_ficha = lancto.id_exercicio;
                lancto.id_exercicio = id_exercicio;
                lancto.id_recurso = qry.getString("ID_RECURSO_ORIGEM").substring(0, 2) + "0000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO_ORIGEM");
                lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONCOMITANTE");
                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_DESTINO");
                lancto.consorcio = qry.getString("DEPOSITO_DESCENDIAL");
                lancto.id_receita = qry.getString("ID_RECEITA");
                // A null TRANSF_RECURSO is treated as "N".
                lancto.reforco = (qry.getString("TRANSF_RECURSO") != null) ? qry.getString("TRANSF_RECURSO") : "N";
                lancto.id_detalhe = qry.getInt("ID_DETALHE");
                lancto.dt_previsao = qry.getDate("DATA_COMPETENCIA");
                try {
                    Contabilizacao2020.escriturarTransferencia(transacao, lancto, false, Global.gAcesso.getSgbd());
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

    // converte o tipo de transferencia no codigo de evento
    private String tipoTransferencia(String tipo) {
        String evento;
        switch (Integer.parseInt(tipo)) { // TIPOS DE TRANSFERENCIA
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

    private void recontabilizarEncerramento(EddyConnection transacao, int mes) throws SQLException {
        if (mes == 13) {
            setStatus("Recontabilizando encerramento mês 13");
            ContabilizacaoEncerramento2013.contabilizarMesTreze(transacao);
        } else if (mes == 14) {
            setStatus("Recontabilizando encerramento mês 14");
            ContabilizacaoEncerramento2013.contabilizarMesQuatorze(transacao);
        }
        // The commit happens for every month value, including months other than 13 and 14, where
        // nothing is recomputed.
        transacao.commit();
    }

    private void recontabilizarPGR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE E.TIPO_DESPESA IN ('EMR', 'SER', 'SRA') AND " + where;

        try {
            String sql = "SELECT A.ID_PAGTO, E.TIPO_DESPESA, E.ID_FICHA, A.DATA, A.VALOR, A.ID_CONTA, A.ANULACAO,\n" +
                    "A.VL_RETENCAO, A.DOCUMENTO, A.HISTORICO, A.ID_CONTA, D.ID_DESPESA, A.ID_RECURSO AS ID_RECURSO_PAGTO, C.ID_RECURSO AS ID_RECURSO_CONTA, \n" +
                    "E.ID_FORNECEDOR, E.ID_REGEMPENHO, E.ID_CONTRATO, E.ID_EXERCICIO AS ID_EXERCICIO_FICHA, E.ID_CONVENIO, \n" +
                    "D.MATERIAL, CO.TIPO_FORNECEDOR, D.ID_REGPLANO, e.ID_EMPENHO, E.NUMERO, CO.TIPO_CONVENIO\n" +
                    "FROM CONTABIL_PAGAMENTO A\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = A.ID_REGEMPENHO\n" +
                    "LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA and FD.ID_ORGAO = E.ID_ORGAO and FD.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "LEFT JOIN CONTABIL_CONVENIO CO ON CO.ID_CONVENIO = E.ID_CONVENIO AND CO.ID_ORGAO = E.ID_ORGAO\n" +
                    "LEFT JOIN CONTABIL_CONTA C on C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO\n" +
                    where + " " ;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);

            Contabilizacao2020.LanctoEscriturar lancto;

            setProgress(0);

            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }

            // The cancel flag is read before each row, so a cancel ends the loop after the current
            // payment is finished.
            while (qry.next() && !cancelado) {
                lancto = new Contabilizacao2020.LanctoEscriturar();

                //** INICIO - Consulta ID_RUBRICA
                String sql_l = "select d.ID_CONTRAPARTIDA AS ID_APLICACAO, L.DATA, PC.ID_PLANO from CONTABIL_LIQUIDACAO L\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                        "\n" +
                        "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = e.ID_SUBELEMENTO\n" +
                        "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = d.ID_CONTRAPARTIDA\n" +
                        "where e.ID_REGEMPENHO = " + qry.getInt("ID_REGEMPENHO") +
                        " order by l.ID_LIQUIDACAO asc";

                ResultSet qry_l = transacao.createEddyStatement().executeQuery(sql_l);
                //** FIM - Consulta ID_RUBRICA

                if (qry.getString("ANULACAO").equals("S") || qry.getString("ANULACAO").equals("A")){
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

                List<Date> data_liquidacao = getDataLiquidacao(transacao, qry.getInt("ID_EMPENHO"),
                        qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"),
                        qry.getString("TIPO_DESPESA"),
                        lancto.tipo_evento,
                        Util.getMes(qry.getDate(4)),
                        null);

                // If the first date from getDataLiquidacao differs from the payment date, that
                // date becomes the forecast date; otherwise the payment date is used. The second
                // date is taken in both cases, so the list must hold at least two entries.
                if (!Util.extrairStr(data_liquidacao.get(0)).equals(Util.extrairStr(qry.getDate("DATA")))) {
                    lancto.dt_previsao = data_liquidacao.get(0);
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                } else {
                    lancto.dt_previsao = qry.getDate("DATA");
                    lancto.dt_previsao2 = data_liquidacao.get(1);
                }

                boolean processado = estaProcessado(transacao, qry.getInt("ID_EMPENHO"),
                        qry.getInt("ID_EXERCICIO_FICHA"),
                        qry.getInt("NUMERO"));

                if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {

                    // A commitment counted as processed is checked again with
                    // naoProcessadoLiquidar, and that result replaces the flag, which then chooses
                    // the PGR or PRN event.
                    if (processado) {
                        processado = naoProcessadoLiquidar(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO_FICHA"));
                    }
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

                // Every expense code whose first eight characters are "33503900" is replaced by
                // "33503999"; a non-null code shorter than eight characters throws here.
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
                // The fund code is cut to its first two characters and padded with seven zeros, so
                // a code starting "01" gives "010000000"; a null or one-character ID_RECURSO_PAGTO
                // throws here.
                lancto.id_recurso = qry.getString("ID_RECURSO_PAGTO").substring(0, 2) + "0000000";
                lancto.id_recurso_origem = qry.getString("ID_RECURSO_PAGTO");
                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.material = Util.extrairStr(qry.getString("MATERIAL")).equals("S");
                lancto.tipo_convenio = qry.getInt("TIPO_CONVENIO");

                // When the account's fund starts with "0" and the payment's fund starts with "9",
                // the account fund is moved into the "9" group by replacing its first character;
                // any other case keeps the account fund as read.
                if (qry.getString("ID_RECURSO_CONTA").equals("") || !qry.getString("ID_RECURSO_CONTA").startsWith("0") || !(qry.getString("ID_RECURSO_PAGTO").startsWith("9"))) {
                    lancto.id_recurso2 = qry.getString("ID_RECURSO_CONTA").substring(0, 2) + "0000000";
                    lancto.id_aplicacao2 = qry.getString("ID_RECURSO_CONTA");
                } else {
                    // With ID_RECURSO_CONTA "012345678" this gives "910000000" as the group and,
                    // on the next line, "912345678" as the application; the account code needs at
                    // least nine characters or substring throws.
                    lancto.id_recurso2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 2) + "0000000";
                    lancto.id_aplicacao2 = "9" + qry.getString("ID_RECURSO_CONTA").substring(1, 9);
                }

                lancto.id_aplicacao3 = qry.getString("ID_RECURSO_PAGTO");

                Integer contaResto = -1;

                // Only the first liquidation by ID_LIQUIDACAO is read; a commitment with none is
                // printed and still posted, without liquidation data.
                if (qry_l.next()) {
                    lancto.dt_liquidacao = Util.parseSqlToBrDate(qry_l.getString("DATA"));

                    // For years up to 2013 the liquidation's counterpart account is used directly,
                    // with no carry-over lookup.
                    if (id_exercicio <= 2013) {
                        lancto.aplicacao_liquidacao = qry_l.getInt("ID_APLICACAO");
                    } else {
                        int dataLiq = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));

                        // A liquidation dated in an earlier year takes its carry-over account from
                        // the commitment's own year, then moves it to the current year's plan when
                        // getRegMimeRix returns a positive id; otherwise the expense is
                        // first mapped to the current year's code when a mapping exists, with "0"
                        // meaning there is none.
                        if (dataLiq < Global.exercicio) {
                            contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);

                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);

                            if (contaContabil > 0) {
                                contaResto = contaContabil;
                            }

                        } else {
                            String despExercicio = getDespDeParaDespExercicio(transacao, qry.getString("ID_DESPESA"), Global.exercicio)[1];

                            if (!"0".equals(despExercicio)) {
                                contaResto = Funcao.getContaResto(transacao, despExercicio, Global.exercicio);
                            } else {
                                contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), Global.exercicio);
                            }
                        }

                        lancto.aplicacao_liquidacao = contaResto;

                        // With no carry-over account the payment is logged as critical and
                        // skipped. The continue also skips closing qry_l's statement and advancing
                        // the progress counter.
                        if (lancto.aplicacao_liquidacao == -1) {
                            addLogItem("Pagamento de Restos a Pagar", "Verifique a despesa " + qry.getString("ID_DESPESA"), "Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            continue;
                        }
                    }

                    lancto.id_rubrica = qry_l.getString("ID_PLANO");

                } else {
                    System.out.println("EMPENHO NÃO LIQUIDADO (DETALHAMENTO): " + qry.getString("ID_REGEMPENHO"));
                }

                qry_l.getStatement().close();
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                // A failed posting is recorded and the loop goes on with the next payment, so one
                // bad record does not stop the batch; it is logged only when exibirErro is set.
                try {
                    Contabilizacao2020.escriturarPagamento(transacao, lancto, false, Global.gAcesso.getSgbd());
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
            // Any failure that escapes the loop is rethrown unchecked, leaving the commit or
            // rollback of the transaction to the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Rows dated 1 January of the exercise are the opening entries, so abertura = true keeps only
     * those and false keeps every other date. The caller's where must already hold at least one
     * condition, because " AND ..." is appended and " WHERE " is only prefixed afterwards.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio, boolean abertura) {
        if(abertura){
            where = where + " AND A.DATA = '" + id_exercicio + "-01-01' ";
        }else{
            where = where + " AND A.DATA <> '" + id_exercicio + "-01-01' ";
        }
        where = " WHERE " + where;
        // The EMR join only matches commitments from exercises before Global.exercicio, while EMO
        // has no such limit. The coalesce chains therefore prefer the carried-over commitment,
        // then the ordinary one, then the variation's own columns. The INNER JOIN on
        // contabil_evento drops any variation whose ficha has no event in its exercise.
        try {            
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n"
                    + "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n"
                    + "COALESCE(A.ANO, 0), A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n" 
                    + "(select f.id_fornecedor  from contabil_convenio cc \n"
                    +  " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n"
                    +  " where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n"                    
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
                    + "A.ID_ORGAO_RECEBEDOR\n"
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

            // The statement is created with true, presumably so getQuantidadeRegistros can count
            // the rows before the loop reads them. That count becomes the progress bar maximum.
            EddyStatement s = transacao.createEddyStatement(true);
            ResultSet qry = s.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null)
                progressoInterface.setMaximum(s.getQuantidadeRegistros(qry));
            
            // qry.next() is evaluated before the cancel flag, so a cancel stops the loop only
            // between rows. Rows already written by escriturarVariacao stay in the transaction.
            while (qry.next() && !cancelado) {
                // Each row has its own try, so one failing variation sets erros and the loop moves
                // on to the next row. The log entry and stack trace are produced only when
                // exibirErro is set.
                try {
                    Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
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
                    // For a reversal event (ESTORNO present and not "N") the two reference dates
                    // are swapped. The reversal then carries the original's second date as its
                    // first and the first date as its second.
                    if(qry.getString("ESTORNO")!= null && !qry.getString("ESTORNO").equals("N")){
                     lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                     lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    }else{
                      lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                      lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }
                    // The expense code is cut to its first eight characters, which assumes
                    // ID_DESPESA has at least eight. Every code starting with 33503900 is posted
                    // under 33503999. For example, "3350390012" becomes "33503999".
                    if (qry.getString("ID_DESPESA") != null) {
                        String id_despesa = qry.getString("ID_DESPESA");
                        if(id_despesa != null && id_despesa.substring(0, 8).equals("33503900")){
                           id_despesa = "33503999";
                        }
                        lancto.id_despesa = id_despesa.substring(0, 8);
                        
                    }
                    if(lancto.id_receita != null){
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }
                    
                    
                    // The second and third resource and application fields start empty. Only the
                    // credit/debit branch below fills the second pair; nothing here fills the
                    // third.
                    lancto.id_recurso2 = "";
                    lancto.id_recurso3 = "";
                    
                    lancto.id_aplicacao2 = "";
                    lancto.id_aplicacao3 = "";
                    
                    // The credit/debit pair is used only when both IDs are present. Otherwise the
                    // variation's own resource is used, then the commitment's application and
                    // resource. In the first two branches the resource is the first two characters
                    // plus seven zeros, so "01110000" gives resource "010000000".
                    if(qry.getString("ID_APLICA_CRED") != null &&
                       qry.getString("ID_APLICA_DEB") != null){
                        lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
                        lancto.id_recurso = qry.getString("ID_APLICA_CRED").substring(0, 2) + "0000000";   
                        lancto.id_aplicacao2 = qry.getString("ID_APLICA_DEB");
                        lancto.id_recurso2 = qry.getString("ID_APLICA_DEB").substring(0, 2) + "0000000";
                    }else if (qry.getString("ID_APLICA_VAR") != null){
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";   
                    }else{                    
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }
                    
                    // busca o id_regempenho pelo empenho quando a consulta nao o trouxe
                    if(qry.getObject("ID_REGEMPENHO") != null){
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if(qry.getInt("ID_EMPENHO") > 0){
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }
                    
                    
                    // A plan record on the variation itself overrides the account taken from the
                    // revenue above. Without one, a carried-over commitment from a previous
                    // exercise takes its residual account instead. That account is mapped to the
                    // current exercise's plan record when a mapping greater than zero exists. If
                    // no branch applies, the value from the revenue, or none, remains.
                    if (qry.getInt("ID_REGPLANO") > 0){
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    } else {
                        Integer anoEmp = qry.getInt("ID_EXERCICIO_FICHA");
                        // sem ID_REGPLANO, de exercicio anterior e com ficha de empenho de resto: usa a conta de resto
                        if((qry.getInt("ID_REGPLANO") == 0) && (anoEmp != 0) && (anoEmp < Global.exercicio)&& (!"".equals(lancto.id_ficha_variacao)) && isFichaAnuEstEmpResto(transacao, lancto.id_ficha_variacao)){
                            Integer contaResto = Funcao.getContaResto(transacao,qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
                            if(contaContabil > 0){
                                contaResto = contaContabil;
                            }
                            lancto.aplicacao_liquidacao = contaResto;
                        }
                    }


                    // The supplier is searched for only when none was resolved. Because the ID is
                    // 0 here, the name lookup is made for supplier 0.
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
                        // When the event has several items, only the last row's debit and credit
                        // accounts are kept.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        // saber se alguma das contas contempladas pelo evento requere fornecedor
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( " + id_regplanoD + " , " + id_regplanoC + " )";
                        ArrayList<String> numeroConta = new ArrayList();
                        EddyStatement eddyStatement = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement.executeQuery(sql);
                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }

                        /* caso seja contrato pega o fornecedor do contrato, caso não seja pega o fornecedor do convênio*/
                         EddyStatement stmt1 = transacao.createEddyStatement(true);
                        // A supplier is required only when one of the two accounts has
                        // current-account type "3". A contract's supplier takes precedence over
                        // one found through the agreement's CPF/CNPJ. When neither exists, the
                        // entry is still posted, but a critical log line is written.
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = stmt1.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {
                            String idConvenio = qry.getString("ID_CONVENIO");
                            sql = "select cpf_cnpj from contabil_convenio where id_convenio = " + idConvenio;
                            ResultSet qryFornecedor = stmt1.executeQuery(sql);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                            }
                         } else if (numeroConta.contains("3")) {
                            addLogItem("Varia\u00e7\u00e3o sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }

                    }
                    
                    // The false flag and the database type are passed through unchanged for every
                    // variation.
                    Contabilizacao2020.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                    
                } catch (Exception e) {
                    if(exibirErro){
                        e.printStackTrace();
                        addLogItem("Varia\u00e7\u00e3o Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if(progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            // Closing the statement ends the cursor. Any failure outside the per-row handler,
            // including the query itself, is rethrown unchecked, so the caller's transaction sees
            // it.
            qry.getStatement().close();
        }catch(Exception e){
            // Wrapping keeps the original exception as the cause.
            throw new RuntimeException(e);            
        } 
    }   
  
    // sabado (6) passa para o dia 4 e domingo (0) para o dia 3 de janeiro do exercicio
    public Date primeiroDiaUtil(int diaSemana, Date data){
        if(diaSemana == 6){
            data.setDate(4);
            data.setYear(id_exercicio - 1900);
            data.setMonth(0);
        }else if (diaSemana == 0){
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
        // Opening transfers are posted on the first working day from 2 January on. Two separate
        // Date objects are parsed, so the one that gets adjusted is not shared.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
        // This walks opening balances whose account is the debit side of a transfer event item.
        // Amounts are summed per opening, debit account, credit account and event type.
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n" +
                    "inner join contabil_evento ce on ce.id_evento = i.id_evento\n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n" +
                    "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n" +
                    "where ";
        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n" +            
                    "and a.id_exercicio = " + id_exercicio + "\n" +
                    "and a.id_orgao = '" + id_orgao + "'\n" +
                    "group by  1,2,3,4";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql+where);
            while(qry.next()) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);
                
                // A positive sum posts credit then debit in the ledger, and the journal gets
                // credit first. A negative sum has its sign flipped, the ledger order is swapped
                // and the journal gets the debit account first. A zero sum goes down the negative
                // branch with the value 0.
                if (valor > 0) {
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);                
                    // The journal date is the first ten characters of the Date's locale text.
                    Contabilizacao2020.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }else {
                    valor = valor * -1;
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2020.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }
            }            
        }catch(Exception e) {
            System.out.println("Erro no evento -> "+ tipoEvento + " " + "\n" + "descri\u00e7\u00e3o do erro -> " + e);
        }
    }
    
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n" +
                    "inner join contabil_evento ce on ce.id_evento = i.id_evento\n" +
                    "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n" +
                    "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n" +
                    "where ";
        try {
            where = "i.tipo_evento in ('TOP', 'TOF', 'TAE')\n" +            
                    "and a.id_exercicio = " + id_exercicio + "\n" +
                    "and a.id_orgao = '" + id_orgao + "'\n" +
                    "group by  1,2,3,4";
            
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql+where);
            while(qry.next()) {
                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                
                if (valor > 0) {
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);                
                    Contabilizacao2020.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }else {
                    // In this branch the debit account is posted with true and the credit account
                    // with false.
                    valor = valor * -1;
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                    Contabilizacao2020.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                    Contabilizacao2020.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                }
            }            
        }catch(Exception e) {
            System.out.println("Erro no evento -> "+ tipoEvento + " " + "\n" + "descri\u00e7\u00e3o do erro -> " + e);
            erros = true;
        }
    }

    /*
     * Recontabilization core for the 2020 rules. Each step reads source rows, builds a
     * Contabilizacao2020.LanctoEscriturar per row and hands it to a Contabilizacao2020 processor. A
     * row that fails is logged when exibirErro is set and sets erros, and the loop moves on to the
     * next row.
     */
    
    
    /**
     * Runs two passes over January 'ABE' diary entries whose plan account starts with one of the
     * five 2371x01 prefixes. The first pass matches the credit side and posts with "C", the second
     * matches the debit side and posts with "D". An entry with both sides in the list is processed
     * once in each pass.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio){
        try {
            String sql = "select pc.ID_PLANO as ID_PLANO, d.*\n"+
                         "from CONTABIL_DIARIO D\n"+
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"+
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"+
                         "where D.TIPO = 'ABE'\n"+
                         "and D.MES = 1 and substring(pc.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n"+
                         "and D.ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+
                         "and D.ID_EXERCICIO = " +id_exercicio; 
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The progress maximum is not set here, so the bar counts upward from zero against
            // whatever maximum was set before.
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
            
                // Every entry is dated on the second of January of the exercise. For exercise 2021
                // this gives "02/01/2021".
                lancto.data = "02/01/"+id_exercicio; 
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

                // ID_PLANO is the alias for the matched side, PC here and PD in the second pass,
                // so id_origem holds the account that put the row into this pass.
                lancto.id_origem = qry.getString("ID_PLANO");
                try {
                    Contabilizacao2020.processarDisponibilidadeABE(transacao, lancto, "C", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if(exibirErro){
                        // ID_PLANO is read again from the same row, so the log shows the account
                        // that failed.
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }
                
                if(progressoInterface != null){
                    setProgress(progressoInterface.getValue()+1);
                    
                } 
            }
            // Only the statement is closed, and only when the loop ends normally. If an exception
            // escapes, it is wrapped and rethrown without this close.
            qry.getStatement().close();
            
           
            
            sql = "select pd.ID_PLANO as ID_PLANO, d.*\n" +
                         "from CONTABIL_DIARIO D\n" +
                         "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
                         "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
                         "where D.TIPO = 'ABE'\n" +
                         "and D.MES = 1 and substring(pd.ID_PLANO from 1 for 7) in ('2371101', '2371201', '2371301', '2371401', '2371501')\n" +
                         "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                         "and D.ID_EXERCICIO = " + id_exercicio;
            // Same query as the first pass, but the prefix filter and the ID_PLANO alias are on
            // the debit side, PD.
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            while(qry.next() && !cancelado){
                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                lancto.tipo_evento = "RES";
                lancto.evento = "RES";
            
                lancto.data = "02/01/"+id_exercicio; 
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
                    Contabilizacao2020.processarDisponibilidadeABE(transacao, lancto, "D", id_exercicio, id_orgao, transacao.getSgbd());
                } catch (Exception e) {
                    if(exibirErro){
                        addLogItem("Transferencia resultado", e.getMessage(), "Conta contabil: "+qry.getString("ID_PLANO"), TipoItemLog.Critico);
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
            throw new RuntimeException(e);
        }
    }

    
    
    /**
     * Reposts adjustments to the initial expense forecast booked in the given month. The entry is
     * dated on day 1 of MES_CONTABIL, and dt_previsao is day 1 of MES_REFERENCIA. With mes 3 and
     * reference month 1 in 2021, the values are "01/03/2021" and 01/01/2021.
     */
    private void recontabilizarAPD(EddyConnection transacao, String id_orgao, int id_exercicio, int mes){
        try {
            String sql = "SELECT ID_AJUSTE, DATA_INCLUSAO, FONTE_RECURSO, GRUPO_DESPESA, TIPO, \n"+
                         " MES_CONTABIL, MES_REFERENCIA, VALOR, ID_DECRETO, ID_LEI, ID_EXERCICIO, ID_ORGAO\n"+
                         " FROM CONTABIL_AJUSTE_CREDITO\n"+
                         " WHERE MES_CONTABIL = "+mes+"\n"+
                         " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"+
                         "AND ID_EXERCICIO = "+id_exercicio;
            // The statement is created with the true argument, and getQuantidadeRegistros is then
            // called on its result set. The row count is read before the rows are walked so the
            // progress maximum matches the loop.
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while(qry.next() && !cancelado){

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.valor = qry.getDouble("VALOR");
                lancto.data = "01/" + Util.formatar("00", qry.getInt("MES_CONTABIL")) + "/" + id_exercicio;
                lancto.dt_previsao = Util.parseBrStrToDate("01/"+Util.formatar("00", qry.getInt("MES_REFERENCIA"))+"/"+id_exercicio);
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
                    // The SGBD comes from Global.gAcesso, not from the transaction as in the
                    // disponibilidade step.
                    Contabilizacao2020.processarAjustePrevisaoInicialDespesa(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());                    
                    // Progress only advances on success, so the bar stays short of its maximum by
                    // the number of failed rows.
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue()+1);
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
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
     * Posts judicial-order blocks of tipo 1. Two row sources are combined. The first holds
     * adjustments dated in the month, with a null dt_regularizacao. The second holds
     * regularizations dated in the month by dt_regularizacao, with " Regularização." appended to
     * the history. Both are sorted by date.
     */
    private void recontabilizarBLQ(EddyConnection transacao, String id_orgao, int id_exercicio, int mes){
        try {
            
            String sql = "(SELECT\n" +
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
"            AND caca.id_exercicio = "+ id_exercicio + "\n" +
"            AND (year(caca.data) = "+ id_exercicio + " AND month(caca.data) = " + mes + ")\n" +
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
"        AND (year(caca.dt_regularizacao) =  " + id_exercicio +" AND month(caca.dt_regularizacao) = "+ mes + ")\n" +
"        AND caca.tipo = 1)\n" +
"order by data";
            
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if(progressoInterface != null){
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            while(qry.next() && !cancelado){

                Contabilizacao2020.LanctoEscriturar lancto = new Contabilizacao2020.LanctoEscriturar();
                int tipo = qry.getInt("TIPO");
                lancto.tipo_evento = "BLQ";
                lancto.evento = "BLQ";            
                lancto.id_lancto = qry.getInt("ID_CONCILIACAO");
                lancto.id_exercicio = qry.getInt("ID_EXERCICIO");
                lancto.id_orgao = qry.getString("ID_ORGAO");
                lancto.mes = mes;
                lancto.id_conta = qry.getInt("ID_CONTA");
                lancto.valor = qry.getDouble("VALOR");
                // The resource is reduced to its first two characters plus six zeros. For example,
                // "01310000" becomes "01000000". The full code goes to id_aplicacao instead. A
                // null or one-character ID_RECURSO throws here, and the outer catch turns that
                // into a RuntimeException that ends the step.
                lancto.id_recurso = qry.getString("ID_RECURSO").substring(0, 2) + "000000";
                lancto.id_aplicacao = qry.getString("ID_RECURSO");
                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.data = Util.parseSqlToBrDate(qry.getDate("DATA"));
                lancto.historico = qry.getString("HISTORICO");
                // dt_regularizacao is set only for rows from the regularization branch, because
                // the adjustment branch selects a null for it.
                if(qry.getDate("DT_REGULARIZACAO") != null) lancto.dt_regularizacao = qry.getDate("DT_REGULARIZACAO");
                try {
                    Contabilizacao2020.processarBloqueioDeOrdemJudicial(transacao, lancto, tipo, id_exercicio, id_orgao, Global.gAcesso.getSgbd());                    
                    if(progressoInterface != null){
                        setProgress(progressoInterface.getValue()+1);
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    if(exibirErro){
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
     * Returns the ID_REGPLANO of the level-6 revenue in the global exercise, or 0 when none is
     * found. The statement is closed only when a row is found.
     */
    private int getPlanoContaReceita(EddyConnection transacao, String id_receita){
        int out=0;
        String sql = "select r.ID_REGPLANO \n"+
                     "from CONTABIL_RECEITA r \n"+ 
                     "inner join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"+
                     "where r.ID_EXERCICIO = "+Global.exercicio+"\n"+
                     "and r.NIVEL = 6 \n"+
                     "and r.ID_RECEITA = "+Util.quotarStr(id_receita);
        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if(rs.next()){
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
     * Removes the revenue forecasts (rows with a forecast kind and a revenue) of the run's body and
     * of month mes in the exercise. For each DISTINCT combination of columns it looks up every
     * ID_DIARIO with the same date, history, account, exercise, entry, body, month, type and
     * value, then deletes them one by one.
     */
    public void deletePrevisaoReceita(final EddyConnection c, final int exercicio, final int mes) {
       
    	ResultSet rs = null;
        
        try {                
                String sql= "select DISTINCT d.DATA, d.DT_PREVISAO, d.ENCERRAMENTO, d.HISTORICO, d.ID_APLICACAO, d.ID_CONTA, d.ID_CONTA_DEST,\n"+
                            "d.ID_CONTRATO, d.ID_CONVENIO, d.ID_CREDITO, d.ID_CREDITO, d.ID_CREDORA, d.ID_DESPESA, d.ID_DEVEDORA, d.ID_EXERCICIO,\n"+
                            "d.ID_EXERCICIO_FICHA, d.ID_FICHA, d.ID_FORNECEDOR, d.ID_LANCTO, d.ID_ORGAO, d.ID_ORGAO_CONTA, d.ID_ORGAO_CONTA_DEST,\n"+
                            "d.ID_RECEITA, d.ID_RECURSO, d.ID_REGEMPENHO, d.MES, d.PREVISAO_ESPECIE, d.TIPO, d.VALOR \n"+
                            "from CONTABIL_DIARIO d\n"+
                            "where D.ID_EXERCICIO = "+exercicio+"\n" +
                            "and D.ID_ORGAO = ? and D.MES = ? and D.PREVISAO_ESPECIE is not null and D.ID_RECEITA is not null\n";
                
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setString(1, id_orgao);
                ps.setInt(2, mes);
                rs = ps.executeQuery();
                while(rs.next()){
                    //há registro
                    sql = "select ID_DIARIO FROM CONTABIL_DIARIO d\n"+
                          "WHERE d.DATA = "+ ((rs.getDate(1)) != null ? Util.quotarStr(rs.getDate(1)):"null")+"\n"+
                          "and d.HISTORICO = "+ ((rs.getString(4)) != null ? Util.quotarStr(rs.getString(4)):"null")+"\n"+
                          "and d.ID_CONTA = "+ rs.getInt(6)+"\n"+
                          "and d.ID_EXERCICIO = "+ rs.getInt(15)+"\n"+
                          "and d.ID_LANCTO = "+ rs.getInt(19)+"\n"+
                          "and d.ID_ORGAO = "+ ((rs.getString(20)) != null ? Util.quotarStr(rs.getString(20)):"null")+"\n"+
                          "and d.MES = "+ rs.getInt(26)+"\n"+
                          "and d.TIPO = "+ ((rs.getString(28)) != null ? Util.quotarStr(rs.getString(28)):"null")+"\n"+
                          "and d.VALOR = "+ rs.getDouble(29);
                    ResultSet rs2 = c.createEddyStatement().executeQuery(sql);
                    // This statement is replaced inside the loop before it is used. The rs2
                    // statement is never closed.
                    EddyStatement stmtX = c.createEddyStatement();
                    while(rs2.next()){
                    	sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_DIARIO = "+rs2.getInt(1);
                    	// Each delete runs on its own statement, which is closed right away.
                    	stmtX = c.createEddyStatement();
                    	stmtX.executeUpdate(sql);
                    	stmtX.close();
                    }
                }
            } catch (SQLException ex) {
                Util.erro("Falha ao Deletar Previsao", ex);
            }finally{
            try {
                // Runs even after a failure, so the deletes already made are committed. If the
                // first query failed before rs was assigned, rs is null here and this line throws
                // a NullPointerException.
                rs.getStatement().close();
                c.commit();
                } catch (SQLException ex) {
                    Util.erro("Falha ao Deletar Previsao", ex);
                }
        }
    }       

    @Override
    public boolean recontabilizar(EddyConnection transacao, int mes) {



        // Unless the partner is inSystem or the user is the special login, a month that already
        // has a stored trial balance cannot be rebuilt. Otherwise the stored balances would go out
        // of step with the journal.
        if ((Global.getParceiro().getParceiria() != Parceiro.Parceiria.inSystem) && haBalanceteArmazenadoMes(transacao, mes) && !Global.Usuario.login.equalsIgnoreCase("EDDYDATA")) {
            return false;
        }

        // In silent mode the stored-balance check applies to every partner and login. The reason
        // is appended to the scheduler output instead of being shown in a dialog.
        if (silencioso && haBalanceteArmazenadoMes(transacao, mes)) {
            retornoAgendador.append("\n <br> haBalanceteArmazenadoMes");
            return false;
        }


        // The closed-month check runs only interactively. Month 0 (opening) is checked against
        // January, because there is no month 0 to close. Months above 12 are not checked at all.
        if (!silencioso) {

            if (mes <= 12) {
                if (mes == 0) {
                    if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, 1)) {
                        try {
                            Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                        } catch (HeadlessException ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                } else if (!Funcao.mesEncerradoContabil(transacao, id_orgao, id_exercicio, mes)) {
                    try {
                        Util.mensagemAlerta("O mês selecionado não está encerrado e não pode ser recontabilizado!");
                    } catch (HeadlessException ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            }
        }


        // Months 13 and 14 are labelled "encerramento". Months 0 to 12 get their name from
        // Util.getNomeMes.
        String mes_str = (mes <= 12) ? Util.getNomeMes((byte) mes).toLowerCase() : "encerramento";
        if (!silencioso) {
            setStatus("Contabilizando " + mes_str);
            addLogItem("Recontabilização do mês " + mes_str, "", "Iniciada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);
        } else {
            retornoAgendador.append("\n<br>Recontabilização do mês ").append(mes_str).append("Iniciada - ").append(Util.parseSqlToBrTimestamp(new Date()));
        }
        erros = false;
        try {


            // All filters are built by text concatenation. id_orgao goes through Util.quotarStr,
            // and id_exercicio is an int, so it needs no quoting.
            String where = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

            String where_razao = " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_ree = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_arr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_inner = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND E.ID_EXERCICIO = " + id_exercicio;
            // Pre-liquidations are filtered by the calendar year of their date, not by an exercise
            // column.
            String where_elo = "E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND extract(year from a.DATA) = " + id_exercicio;
            String where_tre = "a.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND tb.ID_EXERCICIO = " + id_exercicio;
            String where_pg = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            // The restos a pagar liquidation filter has no exercise condition. Those commitments
            // come from earlier years, so only the organ and, below, the date limit them.
            String where_lrp = "E.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_pgr = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo = "A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_rdo2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_rda2 = "\nWHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n and R.TIPO = 0";
            String where_eme = "\nA.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\nAND A.ID_EXERCICIO = " + id_exercicio;
            // Financial transfers match the organ on either side, origin or destination, so both
            // halves of a transfer are rebuilt.
            String where_trb = "(A.ID_ORIGEM = " + Util.quotarStr(id_orgao) + " OR A.ID_DESTINO = " + Util.quotarStr(id_orgao) + ") AND A.ID_EXERCICIO = " + id_exercicio;
            String where_pi = "L.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND L.ID_EXERCICIO = " + id_exercicio;

            String where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            String where_adi = "A.DT_TERMINO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_aca = " AND A.DT_PRESTACAO IS NOT NULL AND A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;
            String where_qco = "A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            // Contracts, agreements, amendments, reversals and adjustments use their accounting
            // date when present and fall back to their event date. A record can therefore be
            // posted in a different month or year from the one it happened in.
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

            // Pre-commitment write-offs skip reversed items and need both the accounting year and
            // the item's own year to match the exercise.
            String where_pre2 = "\na.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "\nAND I.DATA_ESTORNO IS NULL AND YEAR(COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA)) = " + id_exercicio
                    + "\nAND EXTRACT(YEAR FROM i.DATA) = " + id_exercicio;
            // QDD only takes credit type 99.
            String where_qdd = "A.ID_TIPOCRED = 99\n\nAND A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            String where_trc = "";
            String where_var_abe = " A.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND A.ID_EXERCICIO = " + id_exercicio;

            // A month of -1 means the whole year. Each filter then keeps only its organ and year
            // conditions. For any other value, a date or month condition is appended to every
            // filter.
            if (mes != -1) {

                where += " and DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                // Months 13 and 14 are closing periods stored under MES values above 12. Asking
                // for 13 selects both, so a closing rebuild clears 13 and 14 together.
                String mes_encerramento = (mes == 13) ? " >= 13" : (" = " + mes);
                where_razao = " WHERE MES" + mes_encerramento + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                where_diario = "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " and MES" + mes_encerramento;
                if (mes == 1) {
                    where_diario += " AND (TIPO <> 'ABE') AND (TIPO <> 'ATR')";
                } else if (mes == 0) {
                    where_diario += " AND (TIPO = 'ABE') AND (TIPO = 'ATR') ";
                }
                where_inner = where_inner + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_tre = where_tre + " and  tb.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_ree = where_ree + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_arr = where_arr + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pg = where_pg + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pgr = where_pgr + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_rdo = where_rdo + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

                where_rdo2 = where_rdo2 + " and I.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());

                where_eme = where_eme + " and A.DT_RETENCAO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_lrp = where_lrp + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_trb = where_trb + " and a.data " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pi = where_pi + " and L.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_aca = where_aca + "";
                where_adi = where_adi + " and A.DT_TERMINO " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qco = where_qco + " and COALESCE (A.dt_contabilizacao, A.DT_PREST) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_cot = where_cot + " and coalesce(A.DT_CONTABILIDADE, A.DT_INICIO)" + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_conv = where_conv + "\n and coalesce(C.DT_CONTABILIDADE, C.DT_VIGENCIA_INICIAL) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and c.valor > 0";
                // The text after "--" is an SQL line comment. It stays harmless only while nothing
                // is appended to this string afterwards.
                where_status_conv = where_status_conv + " and S.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + "-- and S.valor > 0";

                // A record is selected by its accounting date when it has one. Only when that date
                // is null does its plain date decide the month, so nothing is counted twice.
                where_reajuste_conv = where_reajuste_conv + " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + 
                        " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_estorno_conv = where_estorno_conv + " and ( c.dt_contabilizacao   " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " \nor ( c.data  " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) +
                        " and c.dt_contabilizacao is null ) ) and c.valor > 0";
                where_aditivo = where_aditivo + " and  coalesce(A.DT_CONTABILIDADE, A.DT_INICIO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " and a.valor > 0";
                where_aditivo_conv = where_aditivo_conv + " and coalesce (a.dt_contabilidade, a.DT_ADITAMENTO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd()) + " -- and a.vl_transf > 0";
                where_estorno = where_estorno + " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_ESTORNO) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_reajuste = where_reajuste + " and  COALESCE(E.DT_CONTABILIZACAO, E.DT_REAJUSTE) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre = where_pre + " and   a.DT_ADJUDICA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_pre2 = where_pre2 + " and COALESCE(I.DT_CONTABILIZACAO, a.DT_ADJUDICA) " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_elo = where_elo + " and   a.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
                where_qdd = where_qdd + " and E.DATA " + Util.betweenMensalSql(mes, id_exercicio, transacao.getSgbd());
            }

            // The same label is used to log both the delete and the insert phases in the user
            // routine log.
            String mes___ = ((mes == -1) ? "anual" : "mês " + mes);
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2020 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null, "Contabilizacao2020", id_orgao);

            setStatus("Removendo contabilização anterior...");
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            // Everything from the deletes below through the month's rebuild runs in one manual
            // transaction. When not silent, a rollback on error or cancellation restores the
            // previous entries. When silent, nothing here commits or rolls back, so the caller has
            // to end the transaction.
            transacao.setAutoCommit(false);
            String sql = "DELETE FROM CONTABIL_DIARIO WHERE " + where_diario;
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_RAZAO " + where_razao;
            stmt.executeUpdate(sql);
            stmt.close();
            // For a yearly run the journal is cleared for the whole year with no month filter, on
            // top of the month-filtered delete above.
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

            // The bar stays indeterminate only while the deletes run. The step-by-step rebuild
            // reports real progress.
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            Funcao.registrarRotinaUsuario(transacao, "Contabilizacao2020 - " + mes___, null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null, "Contabilizacao2020", id_orgao);

            // Months 0 to 12 run the regular per-document rebuild. Month 12 additionally transfers
            // restos a pagar, and 13 and 14 run only the closing routine.
            if( mes <= 12 )
            {
                // Month 0 rebuilds only the opening (ABE) and its patrimonial variations, then
                // falls through to the common steps below with the month-0 filters.
                if( mes == 0 )
                {
                    // This extra mapping adjustment before the opening is done only for the 2020
                    // exercise.
                    if( id_exercicio == 2020 ){
                        setStatus("Ajustando abertura para contabilização...");
                        progressoInterface.setIndeterminate(true);
                        inserirMapa89551( getAcesso() );
                        progressoInterface.setIndeterminate(false);
                    }

                    setStatus("Recontabilizando abertura do exercício...");
                    recontabilizarABE(transacao, where, id_orgao, id_exercicio);

                    setStatus("Recontabilizando variações patrimoniais...");
                    recontabilizarVAR(transacao, where_var_abe, id_orgao, id_exercicio, true);
                }
                else if( mes == 1 )
                {
                    setStatus("Recontabilizando Previsão de transferências Financeiras...");
                    recontabilizarPrevisaoTransfere(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando Previsão inicial da receita...");
                    recontabilizarPrevisaoReceita(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando fixação inicial da despesa...");
                    recontabilizarFIX(transacao, id_orgao, id_exercicio, mes, true);

                    setStatus("Recontabilizando transferência resultado do exercício...");
                    recontabilizarDisponibilidade(transacao, id_orgao, id_exercicio);
                    
                    setStatus("Recontabilizando transferência resultado do exercício...");
                    // where_trc is empty, so this step receives no organ or year condition from
                    // here.
                    recontabilizarTOP(transacao, where_trc, id_orgao, id_exercicio);
                }

                // The order of the steps follows the life of a document. Budget, reserves and
                // commitments come before pre-liquidations and liquidations, and those come before
                // payments. Later steps may read entries written by earlier ones in the same
                // transaction.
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
                recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);


                setStatus("Recontabilizando retenções extra-orçamentárias...");
                // Retentions also receive the extra-budget revenue filter, so they are matched
                // against the same period's revenues.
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
                // The monthly variations reuse the date filter on A built for restos a pagar
                // payments. The opening variations used where_var_abe, which has no date
                // condition.
                recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio, false);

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
                recontabilizarAPD(transacao,id_orgao, id_exercicio,mes);

                setStatus("Recontabilizando bloqueios de ordem judicial...");
                recontabilizarBLQ(transacao,id_orgao, id_exercicio,mes);

                if (!silencioso) {
                    setStatus("Parado");
                } else {
                    retornoAgendador.append("\n<br>Parado");
                }

                // The status is cleared and progress reset before any year-end or closing step
                // runs, so those steps report on a fresh bar.
                setStatus("");
                setProgress(0);
            }
            if (mes == 12) {

                setStatus("Transferindo restos a pagar inscritos...");
                recontabilizarFechamentoResto(transacao, id_orgao, id_exercicio);

                if (progressoInterface != null) {
                    progressoInterface.setIndeterminate(true);
                }

            }

            // The closing routine receives only the month. Organ and exercise are taken from this
            // object's state.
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

            // The end entry is written to the log even in silent mode, unlike the start entry,
            // which went to the scheduler output.
            addLogItem("Recontabilização do mês " + mes_str, "", "Finalizada - " + Util.parseSqlToBrTimestamp(new Date()), TipoItemLog.Normal);

            if (!silencioso) {

                showIfHided();

                // The rollback covers the deletes as well as the rebuilt entries, so a failed or
                // cancelled run leaves the month as it was before.
                if (erros || cancelado) {
                    transacao.rollback();
                } else {
                    transacao.commit();
                }
            }

            // The result is the accumulated error flag, not whether a commit happened. A cancelled
            // run with no errors still returns true even though its work was rolled back.
            return !erros;

        } catch (Exception e) {
            e.printStackTrace();

            if (!silencioso && exibirErro) {
                this.showIfHided();
                try {
                    Util.erro("Falha durante a recontabilização.", e);
                } catch (HeadlessException e1) {
                    return false;
                }
            } else {
                e.printStackTrace();

            }
            return false;

        } finally {
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(false);
            }
            // The silent (scheduler) mode disposes this object on every exit path, including
            // errors. An instance run silently cannot be reused afterwards.
            if (silencioso) {
                this.dispose();
            }
        }
    }

    @Override
    public void atualizaGAcessoAgendador(componente.Acesso acesso) {

        // Only the first Acesso is kept; later calls never replace a global already set.
        if (Global.gAcesso == null) {
            Global.gAcesso = acesso;
        }

    }

    /**
     * Counts payments of the given empenho that are tied to a liquidação; true means at least one
     * exists. SQL errors are rethrown unchecked.
     */
    private boolean isEmp2019(EddyConnection transacao, int id_empenho, int numero, int exercicio, String orgao) {

        int pagLiq = 0;
        String sql = "SELECT count(*) FROM contabil_pagamento p \n"
                + "inner JOIN contabil_empenho e ON e.id_regempenho = p.id_regempenho \n"
                + "WHERE e.id_exercicio = " + exercicio + " AND e.id_orgao = " + Util.quotarStr(orgao) + " \n"
                + "AND e.id_empenho = " + id_empenho + " AND e.numero = " + numero + " \n"
                + "AND p.id_liquidacao IS NOT NULL ";

        try {
            ResultSet rs = transacao.createEddyStatement().executeQuery(sql);
            if (rs.next()) {
                pagLiq = rs.getInt(1);
                rs.getStatement().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return pagLiq > 0;
    }

    private void inserirMapa89551(componente.Acesso acesso) {
        EddyConnection transacao;
        transacao = acesso.novaConexao();
        // Existing 2020 opening rows for account 895510000 are removed first so rerunning this
        // rebuilds them instead of duplicating them; the delete and the inserts share one
        // transaction committed at the end.
        String delete = "delete from contabil_abertura where id_abertura in (select id_abertura from contabil_abertura a\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = a.id_regplano\n"
                + "where a.id_exercicio = 2020\n"
                + "and pc.id_plano = '895510000')";

        String sql_insert_abertura = "insert into CONTABIL_ABERTURA (ID_EXERCICIO, ID_ORGAO, TIPO_ABERTURA, "
                + "ESPECIE, ID_REGPLANO, VALOR, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, "
                + "ID_EMPENHO, ANO, DATA_PAGTO, ID_FICHA, ID_EXERCICIO_FICHA, ID_DESPESA) values ("
                + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        syriria.contascorrentes.AcertoConsignacoes2020 acerto = new syriria.contascorrentes.AcertoConsignacoes2020(acesso);
        try {
            transacao.setAutoCommit(false);
            transacao.createEddyStatement().executeUpdate(delete);
            java.util.Map<String, ContaCorrente> mp895510000 = acerto.getEmpenhos(12, false);
            for (Map.Entry cc : mp895510000.entrySet()) {

                ContaCorrente ccAux = (ContaCorrente) cc.getValue();
                PreparedStatement ps = transacao.prepareStatement(sql_insert_abertura);
                ps.setInt(1, Global.exercicio);
                ps.setString(2, Global.Orgao.id);
                ps.setString(3, "ABE");

                // This lookup does not depend on the entry, so every iteration runs the same query
                // and gets the same id_regplano.
                String sql = "select ID_REGPLANO, NATUREZA, ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA \n"
                        + "where ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and ID_PLANO = '895510000'\n"
                        + "and NIVEL = 6";

                ResultSet rs__ = transacao.createStatement().executeQuery(sql);
                // When no level-6 row exists, Util.erro is called and execution continues, so the
                // reads below run on a result set with no current row.
                if (!rs__.next()) {
                    Util.erro("Plano de contas não encontrado: " + ccAux.getContaContabil(), (String) null);
                }

                String natureza = rs__.getString(2);
                int id_regplano = rs__.getInt(1);
                rs__.getStatement().close();
                String especie = ccAux.getMovimentoContabil().getNatFinal();

                double valor = ccAux.getMovimentoContabil().getSaldoFinalDbl();
                // The balance is negated only when the movement's nature differs from the plan
                // account's nature; a null nature from the plan row leaves the sign as is.
                if (!especie.equals(natureza) && natureza != null) {
                    valor = valor * -1;
                }
                ps.setString(4, especie);
                ps.setInt(5, id_regplano);
                ps.setDouble(6, valor);

                // Only EmissaoEmpenho__ entries bind parameters 7 to 15; any other ContaCorrente
                // reaches executeUpdate with those parameters unset.
                if (ccAux instanceof AcertoConsignacoes2020.EmissaoEmpenho__) {
                    AcertoConsignacoes2020.EmissaoEmpenho__ ee = (AcertoConsignacoes2020.EmissaoEmpenho__) ccAux;

                    sql = "select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = " + Util.quotarStr(ee.getIdFornedor()) + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    Integer id_fornecedor = acesso.getPrimeiroValorInt(transacao, sql);
                    ps.setObject(7, id_fornecedor);
                    // The recurso id is the fonte followed by seven zeros, while the aplicação id
                    // is the fonte followed by its own aplicação code.
                    ps.setString(8, ee.getFonteRecursos() + "0000000");
                    ps.setString(9, ee.getFonteRecursos() + ee.getCodigoAplicacao());
                    ps.setInt(10, ee.getNumeroEmpenho().getNumero());
                    ps.setInt(11, ee.getNumeroEmpenho().getAno());

                    java.sql.Date dataEmissao = new java.sql.Date((ee.getDataEmissao().getTime()));
                    ps.setDate(12, dataEmissao);

                    ps.setInt(13, ee.getIdFicha());
                    // The ficha's exercise is taken from the empenho's year, the same value bound
                    // as ANO.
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
     * Resolves the plan account code of idRegPlano in idExercicioLancto, then looks it up first in
     * the previous-exercise plan and then in the current plan at level 6, both keyed by
     * Global.exercicio. Returns 0 when neither has it.
     */
    private Integer getRegMimeRix(EddyConnection transacao, Integer idRegPlano, Integer idExercicioLancto) throws SQLException {
        String idPlano = Funcao.getPlanoConta(transacao, idRegPlano, idExercicioLancto);
        String sql;
        Statement s;
        ResultSet rs;

        // Tentar obter o id_regplano no plano de contas do exercício anterior
        sql = ""
                + "SELECT pa.id_regplano\n"
                + "FROM contabil_plano_conta_anterior pa\n"
                + "WHERE pa.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND pa.id_exercicio = " + Global.exercicio;
        s = transacao.createEddyStatement();
        rs = s.executeQuery(sql);
        // A match in the previous-exercise plan takes precedence over the current plan.
        if (rs.next()) {
            return rs.getInt(1);
        }

        // Se não tiver encontrado nenhum correspondente no exercício anterior, retornar o plano de contas do exercício atual
        sql = ""
                + "SELECT p.id_regplano\n"
                + "FROM contabil_plano_conta p\n"
                + "WHERE p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                + "AND p.id_exercicio = " + Global.exercicio + "\n"
                + "AND p.nivel = 6";
        rs = transacao.createEddyStatement().executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * True only when the event row for this ficha in Global.exercicio has requer_ficha_extra equal
     * to "S"; no row or any other value gives false.
     */
    private boolean isFichaAnuEstEmpResto(EddyConnection transacao, int id_ficha_variacao) {

        boolean out = false;

        String sql = "SELECT requer_ficha_extra FROM contabil_evento \n"
                + "WHERE id_exercicio = " + Global.exercicio + "\n"
                + "AND id_ficha = " + id_ficha_variacao;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            if (qry.next()) {
                out = "S".equals(qry.getString(1));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;

    }

    /**
     * Busca a despesa correspondente à despesa anterior no exercício informado
     *
     * @param transacao
     * @param despAnterior
     * @param exercicio
     * @return id_regdespesa e id_despesa; se nao achar, retorna array de zeros
     */
    private String[] getDespDeParaDespExercicio(EddyConnection transacao, String despAnterior, int exercicio) {

        String sql = "SELECT id_regdespesa, id_despesa FROM contabil_despesa_anterior \n"
                + "WHERE id_exercicio = " + exercicio + " \n"
                + "AND id_despesa_anterior = " + Util.quotarStr(despAnterior);
        String[] out = null;

        try {
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // The array is built before reading, so a missing mapping yields {"0", "0"} rather
            // than null; a query failure is rethrown unchecked.
            out = new String[2];
            if (qry.next()) {
                out[0] = qry.getString("id_regdespesa");
                out[1] = qry.getString("id_despesa");
            } else {
                out[0] = "0";
                out[1] = "0";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return out;

    }
}
