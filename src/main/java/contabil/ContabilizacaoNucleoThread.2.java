package contabil;

import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2014;
import java.sql.ResultSet;

public class ContabilizacaoNucleoThread {

    private static int id_exercicio;
    private static String id_orgao;
    private final boolean exibirErro;
    private static boolean cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;
    private static StringBuilder retornoAgendador;
    private static ContabilizacaoNucleoThread contabilizacaoNucleoThread;
    private static int mes;
    private static EddyConnection transacao;
    //Variaveis encapsuladas
    private static String where_ree;
    private static String where_inner;
    private static String where_elo;
    private static String where_tre;
    private static String where_pg;
    private static String where_lrp;
    private static String where_pgr;
    private static String where_rdo2;
    private static String where_eme;
    private static String where_trb;
    private static String where_adi;
    private static String where_qco;
    private static String where_cot;
    private static String where_conv;
    private static String where_aditivo;
    private static String where_aditivo_conv;
    private static String where_estorno;
    private static String where_reajuste;
    private static String where_pre2;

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

    /**
     * This appends to the scheduler return buffer only while a progress interface exists. Without
     * one, nothing is recorded at all.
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
     * Unlike the log method, the status is added to the scheduler buffer even when no progress
     * interface is present.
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
     * Each of these Runnables reads the static fields (transacao, the where_* filters, id_orgao,
     * id_exercicio, mes and the static instance). Those fields must be set before the Runnable
     * runs. Because the state is shared, only one recontabilization can run at a time. Every
     * Runnable calls execucaoFinalizada in finally, so completion is signalled even when the work
     * throws.
     */
    private static final Runnable threadRecontabilizarREE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando receitas extra-orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarREE(transacao, where_ree, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarRDO2 = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando reserva dotação2...");
                contabilizacaoNucleoThread.recontabilizarRDO2(transacao, where_rdo2, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarEMO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando empenhos orçamentários...");
                // EMO, VAR and PGR all use the where_pgr filter.
                contabilizacaoNucleoThread.recontabilizarEMO(transacao, where_pgr, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarEME = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando retenções extra-orçamentárias...");
                // The EME run also receives where_ree, in addition to its own where_eme filter.
                contabilizacaoNucleoThread.recontabilizarEME(transacao, where_eme, id_orgao, id_exercicio, where_ree);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarCRE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando créditos adicionais...");
                // CRE and LEO share where_inner.
                contabilizacaoNucleoThread.recontabilizarCRE(transacao, where_inner, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarELO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pré liquidações...");
                contabilizacaoNucleoThread.recontabilizarELO(transacao, where_elo, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarTRE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando Transferência Educação...");
                contabilizacaoNucleoThread.recontabilizarTRE(transacao, where_tre, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarLEO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando liquidações orçamentárias...");
                contabilizacaoNucleoThread.recontabilizarLEO(transacao, where_inner, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarLRP = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando liquidações de resto a pagar...");
                contabilizacaoNucleoThread.recontabilizarLRP(transacao, where_lrp, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarPGO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos orçamentários...");
                contabilizacaoNucleoThread.recontabilizarPGO(transacao, where_pg, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarPGE = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos extra orçamentários...");
                contabilizacaoNucleoThread.recontabilizarPGE(transacao, where_pg, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarPGR = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando pagamentos de resto a pagar...");
                contabilizacaoNucleoThread.recontabilizarPGR(transacao, where_pgr, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarTRB = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando transferências financeiras...");
                contabilizacaoNucleoThread.recontabilizarTRB(transacao, where_trb, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarVAR = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando variações patrimoniais...");
                contabilizacaoNucleoThread.recontabilizarVAR(transacao, where_pgr, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarADU = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando baixa de adiantamentos...");
                contabilizacaoNucleoThread.recontabilizarADU(transacao, where_adi, id_orgao, id_exercicio, mes);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarQCO = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando quitação de convenios...");
                contabilizacaoNucleoThread.recontabilizarQCO(transacao, where_qco, id_orgao, id_exercicio, mes);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarCOT = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando assinatura de contratos...");
                contabilizacaoNucleoThread.recontabilizarCOT(transacao, where_cot, where_aditivo, where_estorno, where_reajuste, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarCOA = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando assinatura de convênio...");
                contabilizacaoNucleoThread.recontabilizarCOA(transacao, where_conv, where_aditivo_conv, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    private static final Runnable threadRecontabilizarEPA2 = new Runnable() {
        @Override
        public void run() {
            try {
                contabilizacaoNucleoThread.setStatus("Recontabilizando baixa de pré empenho2...");
                contabilizacaoNucleoThread.recontabilizarEPA2(transacao, where_pre2, id_orgao, id_exercicio);
            } finally {
                execucaoFinalizada();
            }
        }
    };

    /**
     * This rebuilds the opening entries for one exercicio and orgao from CONTABIL_ABERTURA. Every
     * entry is dated 1 January of id_exercicio. Progress reaches its maximum at the row count
     * taken just before the main query runs. The where parameter is not used; the filter is built
     * from id_exercicio and id_orgao.
     */
    private void recontabilizarABE(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        try {
            // Razao rows with MES = 0 and all diario rows of type ABE for the exercicio and orgao
            // are deleted first. Without this, rerunning the abertura would double the opening
            // balances. Both deletes share one statement on the caller's transaction, so they are
            // undone together with the rest if the transaction is rolled back.
            String sql = "DELETE FROM CONTABIL_RAZAO WHERE MES = 0 AND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyStatement stmt = transacao.createEddyStatement();
            stmt.executeUpdate(sql);
            sql = "DELETE FROM CONTABIL_DIARIO A WHERE A.TIPO = 'ABE' AND A.ID_EXERCICIO = " + id_exercicio + " AND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            stmt.executeUpdate(sql);
            stmt.close();
            String where_ = "\nWHERE A.ID_EXERCICIO = " + id_exercicio + "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
            sql = "select count(*) from CONTABIL_ABERTURA A " + where_;
            ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
            qry.next();
            setProgress(0);
            // The maximum is set only when a progress interface exists. The count query still runs
            // either way so that its statement is closed.
            if (progressoInterface != null) {
                progressoInterface.setMaximum(qry.getInt(1));
            }
            qry.getStatement().close();
            sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n"
                    + "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n"
                    + "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n"
                    + "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA, A.DATA_PAGTO \n"
                    + "FROM CONTABIL_ABERTURA A \n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n"
                    + "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO "
                    + where_;
            qry = transacao.createEddyStatement().executeQuery(sql);
            setProgress(0);
            // The loop checks the static cancelado flag once per row. A cancel therefore stops
            // before the next row, and rows already escriturated stay in the transaction.
            while (qry.next() && !cancelado) {
                Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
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
                // The historico is set to a single space rather than left empty.
                lancto.historico = " ";
                if (qry.getInt("ID_CONTA") > 0) {
                    lancto.id_conta = qry.getInt("ID_CONTA");
                    lancto.id_orgao_conta = id_orgao;
                    // A conta takes precedence over a ficha, a receita or a convenio. The recurso
                    // is the first two characters of the conta's recurso padded with "0000", so
                    // "01110000" becomes "010000". The full value is kept as the aplicacao. A null
                    // or shorter RECURSO_CONTA throws here, and the outer catch turns that into a
                    // RuntimeException that ends the whole run.
                    lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0, 2) + "0000";
                    lancto.id_aplicacao = qry.getString("RECURSO_CONTA");
                } else if (qry.getInt("ID_FICHA") > 0) {
                    lancto.id_ficha = qry.getInt("ID_FICHA");
                    lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
                    // The same two-character rule applies to the ficha's aplicacao.
                    // APLICACAO_FICHA comes from a LEFT JOIN, so it is null when no ficha row
                    // matches. That throws and aborts the run.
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
                // An empenho overrides the ficha, exercicio of the ficha, fornecedor, recurso and
                // aplicacao set above. This applies no matter which branch filled them.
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
                    // When the EMO lookup yields no aplicacao and the year is 2003 or earlier, the
                    // recurso is looked up again as EMR. Both values are replaced, even if the
                    // second lookup also returns null.
                    if (lancto.id_aplicacao == null && qry.getInt("ANO") <= 2003) {
                        rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "EMR");
                        lancto.id_recurso = rec[0];
                        lancto.id_aplicacao = rec[1];
                    }
                }

                // A failure while escriturating one row is logged and flagged in erros, and the
                // loop goes on with the next row. Only errors outside this block abort the whole
                // run.
                try {
                    Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
                    // Transfers of restos run only for these two plan accounts, and only when the
                    // ficha belongs to the year before Global.exercicio. They use the global
                    // exercicio and orgao rather than the method parameters.
                    if (qry.getString("ID_PLANO").equals("532700000") || qry.getString("ID_PLANO").equals("531700000")) {

                        int ano_anterior = Global.exercicio - 1;
                        if (ano_anterior == lancto.id_exercicio_ficha) {
                            Contabilizacao2014.processarTransferenciaRestos(transacao, lancto, qry.getString("ID_PLANO"), Global.exercicio, Global.Orgao.id, Global.gAcesso.getSgbd());
                        }
                    }
                } catch (Exception e) {
                    if (exibirErro) {
                        addLogItem("Abertura", e.getMessage(), "Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);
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

}
