package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2018;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ContabilizacaoNucleo2018 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado = false;
    private boolean erros = false;
    private ProgressoInterface progressoInterface;

    /**
     * Rebooks the patrimonial variations matched by the where condition. The condition is given
     * without the keyword, because " WHERE " is prefixed here. Each row becomes one "VAR" entry,
     * with fields resolved from the variation, an EMR commitment, an EMO commitment or an extra
     * ficha, in that order of preference.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {

        where = " WHERE " + where;
        try {
            // Alias E only matches EMR commitments from exercises before Global.exercicio, while
            // DA looks up the same expense in the current exercise. This lets ID_REGPLANO fall
            // back to that expense's contrapartida for carried-over commitments.
            String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, A.ANO, A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n"
                    + "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR \n"
                    + ",( select f.id_fornecedor "
                    + " from contabil_convenio cc \n"
                    + " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj\n"
                    + " where cc.id_convenio = a.id_convenio))\n"
                    + "as ID_FORNECEDOR,  \n"
                    + "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n"
                    + "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_RECURSO, coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n"
                    + "where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n"
                    + "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno \n\n"
                    + "FROM CONTABIL_VARIACAO A\n\n"
                    + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <" + Global.exercicio + "\n\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO'\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO\n\n"
                    + "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA and FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO and FE.TIPO_FICHA = A.TIPO_FICHA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA\n"
                    + "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO\n"
                    + "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + "\n"
                    + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio\n" + where;

            EddyStatement eddyStatement = transacao.createEddyStatement(true);

            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null) {
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            }
            // The cancel flag is checked after next(), so a cancel stops before the already
            // fetched row is processed. Per-row failures are caught inside the loop, while a
            // failure in the query itself is rethrown as a RuntimeException.
            while (qry.next() && !cancelado) {
                try {
                    Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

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
                    // Any non-null ESTORNO other than "N" swaps the two reference dates, so a
                    // reversal gets DT_REFERENCIA2 as its primary forecast date.
                    if (qry.getString("ESTORNO") != null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    } else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }

                    // This takes the first 8 characters. A shorter ID_DESPESA throws, and that row
                    // is logged and skipped.
                    if (qry.getString("ID_DESPESA") != null) {
                        lancto.id_despesa = qry.getString("ID_DESPESA").substring(0, 8);
                    }

                    if (lancto.id_receita != null) {
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);
                    }

                    // Resource choice in priority order: an explicit credit/debit pair, then the
                    // variation's own resource or its account's, then the commitment ficha's. Each
                    // derived recurso keeps the first two characters and pads with seven zeros,
                    // e.g. "01500000" gives "010000000".
                    if (qry.getString("ID_APLICA_CRED") != null && qry.getString("ID_APLICA_DEB") != null) {

                        lancto.id_aplicacao = qry.getString("ID_APLICA_CRED");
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

                    // getInt returns 0 for a SQL NULL, so only a real plan id overrides the
                    // receita plan set above.
                    if (qry.getInt("ID_REGPLANO") > 0) {
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");

                    }

                    // getObject is used because getInt would turn NULL into 0 and hide a missing
                    // value.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");

                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        // When the commitment has to be looked up, its result also replaces the
                        // exercise, ficha and supplier already taken from the row.
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }

                    // A supplier is only searched further when none was resolved. The event items
                    // are scanned, and only the last row's debit and credit accounts are kept.
                    if (lancto.id_fornecedor == 0) {
                        int id_regplanoD = 0;
                        int id_regplanoC = 0;
                        Statement stmt = transacao.createEddyStatement();
                        sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA\n"
                                + "FROM CONTABIL_EVENTO E \n"
                                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                                + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
                        ResultSet qryitem = stmt.executeQuery(sql);

                        while (qryitem.next()) {
                            id_regplanoD = qryitem.getInt(1);
                            id_regplanoC = qryitem.getInt(2);

                        }
                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA where id_regplano in ( " + id_regplanoD + " , " + id_regplanoC + " )";
                        ResultSet qryId;
                        ArrayList<String> numeroConta = new ArrayList<>();

                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);

                        qryId = eddyStatement2.executeQuery(sql);
                        while (qryId.next()) {

                            numeroConta.add(qryId.getString("conta_corrente"));

                        }
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // The contract and then the convenio are tried only when one of those
                        // accounts has conta_corrente "3". Without either, the row is still booked
                        // but logged as critical.
                        if (lancto.id_contrato != null && numeroConta.contains("3")) {
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);

                            while (qryFornecedor.next()) {
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");

                            }
                        } else if (lancto.id_convenio != null && numeroConta.contains("3")) {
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

                    Contabilizacao2018.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    // Errors are reported only when exibirErro is set. The erros flag is raised in
                    // every case, and progress still advances.
                    if (exibirErro) {
                        e.printStackTrace();
                        // Column 1 is ID_VARIACAO.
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
            throw new RuntimeException(e);
        }
    }

    // Moves a Saturday or Sunday date to the following Monday in January of the current exercise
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

    /**
     * Books the opening balances for the TRI, TRC, TER and TRU events of the organ and exercise.
     * The incoming where is replaced by a fixed condition. Entries are dated on the first working
     * day from 2 January.
     */
    private void recontabilizarTRC(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        // The date is parsed twice, so the weekday and the date handed over come from separate
        // objects.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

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

                // A positive sum books credit then debit with credit first in the journal. A
                // non-positive sum is negated, and both the order and the journal account
                // arguments are swapped. A sum of exactly 0 takes this second path and is booked
                // with value 0.
                if (valor > 0) {
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    // The date string is the first 10 characters of toLocaleString, which assumes
                    // the default locale starts with a dd/MM/yyyy style date.
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    valor *= -1;
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, debito, credito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }

            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);
        }

    }

    /**
     * Same opening booking as recontabilizarTRC, but for the TOP, TOF and TAE events, and with 1
     * instead of 0 as the fourth journal argument.
     */
    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        String tipoEvento = "";
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2018.LanctoEscriturar lancto = new Contabilizacao2018.LanctoEscriturar();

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

                if (valor > 0) {
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                } else {
                    // In this method the negative branch also swaps the razao debit/credit flags,
                    // unlike recontabilizarTRC.
                    valor *= -1;
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);
                    Contabilizacao2018.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);
                    Contabilizacao2018.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito,
                            valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }

            }

        } catch (Exception e) {
            System.out.println("Erro no evento -> " + tipoEvento + " \ndescrição do erro -> " + e);

        }

    }

}
