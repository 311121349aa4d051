package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2013;
import java.sql.ResultSet;

public class ContabilizacaoNucleo2013 extends contabil.abstrato.ContabilizacaoNucleo {

    public interface ProgressoInterface {

        void setMaximum(int i);

        int getValue();

        void setIndeterminate(boolean b);

        void addLogItem(String string, String string1, TipoItemLog tipoItemLog);

        void addLogItem(Object item, String message, String solucao, TipoItemLog tipoItemLog);

        void setAndamento(String string);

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

    public ContabilizacaoNucleo2013(int id_exercicio, String id_orgao, boolean exibirErro, boolean cancelado, boolean silencioso, ProgressoInterface progressoInterface) {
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

    /**
     * Rebuilds the opening (ABE) entries for one exercise and agency. Both deletes run on the
     * caller's transaction before any reinsert, so a failure partway leaves the rollback decision
     * to the caller. Every exception except those from escrituracao is wrapped in a
     * RuntimeException.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Razão rows for month 0 are removed first so that reposting the opening entries does
            // not add them on top of the old balances.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);

            sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();

            String where_ = "WHERE A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            // count(*) always returns one row, so next() is not checked; the count becomes the
            // progress maximum.
            qry.next();
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, A.ID_CONTA, A.ID_FICHA, "
                    + "A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, "
                    + "F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO FROM CONTABIL_ABERTURA A "
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO "
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO "
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);

            // The cancelado flag is read only between rows, so cancelling stops the loop and
            // leaves the rows already posted in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2013.LanctoEscriturar lancto = new Contabilizacao2013.LanctoEscriturar();

                lancto.tipo_evento = "ABE";
                lancto.evento = "ABE";
                lancto.data = "01/01/" + id_exercicio;

                lancto.id_regplano = qry.getInt("ID_REGPLANO");
                lancto.id_lancto = qry.getInt("ID_ABERTURA");

                lancto.valor = qry.getDouble("VALOR");

                lancto.id_exercicio = id_exercicio;
                lancto.id_orgao = id_orgao;

                lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                lancto.id_contrato = qry.getString("ID_CONTRATO");
                lancto.historico = " ";

                // The source of resource and application follows a fixed priority: bank account,
                // then expense ficha, then revenue, then agreement, then the row's own columns.
                // Only the first match applies.
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // The resource is the first two characters of the application padded with
                    // "0000", for example an application of "010001" gives "010000". This throws
                    // if RECURSO_CONTA is null or shorter than two characters.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // Same derivation as the account branch, but taken from the ficha's
                    // application. It fails the same way on null or short values.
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

                // When an empenho is linked, its values replace the ficha, fornecedor, resource
                // and application set above, whichever branch ran.
                if (qry.getInt("ID_EMPENHO") > 0) {
                    String tipo_empenho = "EMO";
                    // Rows posted to these plan accounts are looked up as "EMR" empenhos. Every
                    // other account uses "EMO".
                    if (qry.getString("ID_PLANO").equals("631100000") || qry.getString("ID_PLANO").equals("632100000")
                            || qry.getString("ID_PLANO").equals("531200000") || qry.getString("ID_PLANO").equals("532200000")
                            || qry.getString("ID_PLANO").equals("213110200") || qry.getString("ID_PLANO").equals("218919903")) {
                        tipo_empenho = "EMR";
                    }
                    // If no empenho matches, getId_regempenho returns zeros and getRecurso returns
                    // nulls, and those values are still assigned to the entry.
                    int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_regempenho = out[0];
                    lancto.id_exercicio_ficha = out[1];
                    lancto.id_ficha = out[2];
                    lancto.id_fornecedor = out[3];
                    String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
                    lancto.id_recurso = rec[0];
                    lancto.id_aplicacao = rec[1];
                }

                // A failure on one row is logged and flagged in erros, and the loop moves on to
                // the next row instead of aborting the whole rebuild.
                try {
                    Contabilizacao2013.escrituracao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(), "Conta" + " contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
                    }
                    erros = true;
                    e.printStackTrace();
                }

                // The progress counter advances even when the row failed, so the bar reaches the
                // count taken before the loop.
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
     * Posts the DIS availability entries dated 01/02 from the January ABE diary rows. It runs in
     * three passes, each calling processarDisponibilidade with its own mode ('1', '2', '3'). It
     * reads the ABE diary rows, so it must run after recontabilizarABE.
     */
    private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio) {
        try {
            // Total of January ABE debits to 532% accounts. It is added to every entry of the
            // first pass.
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
            // getDouble returns 0 on a SQL NULL, so when there are no 532% rows the sum adds
            // nothing.
            double vl_processado = qry.getDouble(1);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setIndeterminate(true);
            }

            qry.getStatement().close();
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

                // Every row from this pass receives the whole 532% total, for example a value of
                // 100 plus a total of 40 posts 140. With two matching rows the total is counted
                // twice.
                lancto.valor = qry.getDouble("VALOR") + vl_processado;

                // This pass takes the exercise from the diary row. The other two passes use the
                // method argument.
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
                        // The select returns only d.* columns, so reading ID_PLANO here assumes
                        // the diary has that column. Otherwise building the log text throws, which
                        // escapes the catch and aborts the method.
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
            // Unlike the other two queries, this statement is never closed after its loop.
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

                // Subtracts the 53% ABE debits of the same application, for example 500 minus 120
                // posts 380. If that application has no debits, the sum is 0.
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
            // Third pass: 531% debit rows are posted at their own value, with no adjustment.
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
     * Sums the January ABE debits to 53% accounts for one application. It filters on
     * Global.Orgao.id rather than the id_orgao field, so the two must refer to the same agency.
     * Returns 0 when no rows match, and its statement is left open.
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
     * Returns {id_regempenho, exercicio, ficha, fornecedor} for the original empenho (NUMERO = 0).
     * All four are 0 when no row matches.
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
     * Returns {recurso, aplicacao} from the empenho's expense ficha. Both are null when the
     * empenho or its ficha is missing.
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
     * Returns the plan register of a bank account for the exercise, or -1 when the account has no
     * plan link.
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
}
