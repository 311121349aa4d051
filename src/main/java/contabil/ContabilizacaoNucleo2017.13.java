package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2017;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * Recontabilization core for the 2017 rules: it rebuilds VAR entries row by row and reposts the
 * TRC/TOP opening transfers straight into the ledger and the journal.
 */
@SuppressWarnings("UseOfObsoleteCollectionType")
public class ContabilizacaoNucleo2017 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    @SuppressWarnings({"UseOfObsoleteCollectionType", "BroadCatchBlock", "CallToThreadDumpStack"})
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        where = " WHERE " + where;
        try {
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n" +
"coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR \n" +
",( select f.id_fornecedor  from contabil_convenio cc \n" +
" inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj\n"+
" where cc.id_convenio = a.id_convenio))\n" +
"as ID_FORNECEDOR,  \n" +
"A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n" +
"coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
"where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
"where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n" +
"coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n" +
"\n" +
"FROM CONTABIL_VARIACAO A\n" +
"\n" +
"LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+Global.exercicio+"\n" +
"\n" +
"LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n" +
"\n" +
"LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n" +
"LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n" +
"LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
"LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n" +
"LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio+"\n" +
"INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" +
where;
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            
            setProgress(0);
            if (progressoInterface != null) {
                // The progress maximum is the row count of this query, and each row adds one in
                // the loop below whether or not it succeeded.
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            

            // Cancellation is checked once per row, so rows already written stay written. A
            // failing row is logged and marks the run as having errors, but the loop moves on to
            // the next row.
            while (qry.next() && !cancelado) {
                try {
                    Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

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
                    // For a reversal event (ESTORNO set and not "N") the two reference dates swap
                    // roles. A null ESTORNO counts as not a reversal.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }
                    
                    if (qry.getString("ID_DESPESA") != null) {
                         // Only the first 8 characters of the expense code are kept. A code
                         // shorter than 8 throws here, and that throws away the whole row through
                         // the catch below.
                         lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
                        }
                    if (lancto.id_receita != null) {
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }
                    // The variation's own resource code wins over the one from the commitment's
                    // expense record. The resource is its first two characters padded with seven
                    // zeros, so "01..." becomes "010000000". A value shorter than two characters
                    // makes the row fail.
                    if(qry.getString("ID_APLICA_VAR") != null){
                        lancto.id_aplicacao = qry.getString("ID_APLICA_VAR");
                        lancto.id_recurso = qry.getString("ID_APLICA_VAR").substring(0, 2) + "0000000";
                    }else{
                        lancto.id_aplicacao = qry.getString("ID_APLICACAO");
                        lancto.id_recurso = qry.getString("ID_RECURSO");
                    }
                    // This runs after the revenue lookup on purpose: an explicit ID_REGPLANO
                    // greater than zero overrides the account derived from the revenue.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    }
                    // getObject separates a missing commitment record from a zero one. Only when
                    // it is null and an ID_EMPENHO greater than zero exists is the record looked
                    // up.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        // The lookup also replaces the exercise, ficha and supplier taken from the
                        // query. The indices 0 to 3 must match that order.
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }
                    
                    // The supplier is searched further only when no source gave one. Zero means
                    // none was found, since getInt turns SQL null into 0.
                    if (lancto.id_fornecedor == 0) {
                        String sql_aux;
                        ResultSet qryitem;
                        //vars de regplano referentes ao par debito/credito do evento de variacao
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();
                        
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = "+ lancto.id_ficha_variacao;
                        qryitem = stmt.executeQuery(sql);
                        // When the event has several items, only the debit/credit pair of the last
                        // row read is kept.
                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);
                        }
                        //uma dessas contas é a conta de fornecedores, que tem o codigo 3
                        sql_aux = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( "+ id_regplanoD+" , "+id_regplanoC+" )";

                        //pega o no da conta para saber de qual grupo de conta é
                        ArrayList<String> numeroConta = new ArrayList<String>(); 
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql_aux);
                        while (qryId.next()) {
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // A contract takes precedence over an agreement. The supplier is resolved
                        // only when one of the two accounts carries conta_corrente "3". If several
                        // rows match, the last one wins.
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql_aux = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql_aux);
                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {

                    String idConvenio = qry.getString("ID_CONVENIO");
                    sql_aux = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);

                    ResultSet qryFornecedor = eddyStatement3.executeQuery(sql_aux);
                        while (qryFornecedor.next()) {
                            lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                        }
                        } else if (numeroConta.contains("3")) {
                            addLogItem("Variação sem fornecedor relacionado", " Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                        }
                    }
                    Contabilizacao2017.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        // Column 1 is ID_VARIACAO. Nothing is logged unless exibirErro is on, but
                        // erros is always set.
                        addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null) {
                    setProgress(progressoInterface.getValue() + 1);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // A failure of the main query or of the cursor itself aborts the whole
            // recontabilization, unlike failures inside a single row.
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves the date to the first business day of January of id_exercicio. diaSemana follows
     * Date.getDay: 6 (Saturday) gives the 4th and 0 (Sunday) gives the 3rd. Any other value
     * returns the date unchanged. The Date passed in is changed in place and returned.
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

    @SuppressWarnings("BroadCatchBlock")
    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        // The same start date is used for every journal entry written by this method.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

        // The openings are summed per debit/credit pair and event type, and the id_abertura column
        // is part of the grouping.
        String sql = "SELECT a.id_abertura, i.id_debito, i.id_credito, i.tipo_evento, sum(a.valor) FROM contabil_evento_item i\n"
                + "inner join contabil_evento ce on ce.id_evento = i.id_evento\n"
                + "inner join contabil_plano_conta pc on pc.id_regplano = i.id_debito\n"
                + "inner join contabil_abertura a on a.id_regplano  = pc.id_regplano\n"
                + "where ";

        // The where argument is replaced here, so the caller's filter has no effect on this query.
        try {
            where = "i.tipo_evento in ('TRI', 'TRC', 'TER', 'TRU')\n"
                    + "and a.id_exercicio = " + id_exercicio + "\n"
                    + "and a.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                    + "group by  1,2,3,4";

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);
            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);

                // A positive sum is posted with the item's credit in the debit position and the
                // item's debit in the credit position, both in the ledger and in the journal. A
                // sum of exactly zero goes to the else branch and is posted as zero.
                if (valor > 0) {
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            credito, //id_debito
                            debito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                } else {
                    // A negative sum is made positive and posted in the item's own debit/credit
                    // direction. For example, -150.00 is posted as 150.00 debit to the debit
                    // account.
                    valor = valor * -1;
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            debito, //id_debito
                            credito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                }
            }

        } catch (Exception e) {
            // The first failure ends the loop. Pairs posted before it stay in the transaction, and
            // the error is only printed.
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }

    /**
     * Same flow as recontabilizarTRC for events TOP, TOF and TAE, but the third argument to
     * processarRazao is 0 instead of 1.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2017.LanctoEscriturar lancto = new Contabilizacao2017.LanctoEscriturar();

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

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);
            while (qry.next()) {

                double valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);

                if (valor > 0) {
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            credito, //id_debito
                            debito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                } else {
                    valor = valor * -1;
                    // In this branch the true/false flags go with debit and credit the opposite
                    // way from the negative branch of recontabilizarTRC. Keep that in mind when
                    // editing either method.
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, debito, true, valor);
                    Contabilizacao2017.processarRazao(transacao, id_orgao, 0, id_exercicio, credito, false, valor);
                    Contabilizacao2017.processarDiario(transacao, //transacao
                            id_orgao, //id_orgao
                            id_exercicio, //id_exercicio
                            0, //id_lancamento
                            tipoEvento, //tipo_evento
                            debito, //id_debito
                            credito, //id_credito
                            valor, //valor
                            data.toLocaleString().substring(0, 10), //data
                            lancto,
                            transacao.getSgbd());
                }
            }

        } catch (Exception e) {
            // As in recontabilizarTRC, pairs already posted are kept and the remaining ones are
            // skipped.
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }
    }
}
