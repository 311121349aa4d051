package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2021;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ContabilizacaoNucleo2021 extends contabil.abstrato.ContabilizacaoNucleo {

    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

    /**
     * The same filter is called once with abertura true and once with it false; each variation row
     * falls into exactly one of the two runs, decided by whether its DATA equals January 1st of
     * id_exercicio.
     */
    private void recontabilizarVAR(EddyConnection transacao, String where, String id_orgao, int id_exercicio, boolean abertura) {
        // abertura: apenas lançamentos de 1º de janeiro; caso contrário, todos os demais
        if (abertura) {
            where = where + " AND A.DATA = '" + id_exercicio + "-01-01' ";
        } else {
            where = where + " AND A.DATA <> '" + id_exercicio + "-01-01' ";
        }
        where = " WHERE " + where;
        // The COALESCE chains prefer the variation's own columns, then the previous-year
        // commitment (E, type EMR), then the current commitment (EO, type EMO). Reordering them
        // changes which ficha, supplier and resource a row inherits.
        String sql = "SELECT A.ID_VARIACAO, A.ID_FICHA as ID_FICHA_VARIACAO, \n" +
                "coalesce( E.ID_FICHA, EO.ID_FICHA, a.ID_FICHA_DESPESA) AS ID_FICHA, \n" +
                "COALESCE(A.ANO, 0), A.DATA, A.VALOR, A.ID_EMPENHO, coalesce( a.ID_REGPLANO,da.id_contrapartida_resto) as ID_REGPLANO, \n" +
                "coalesce(coalesce(A.ID_FORNECEDOR, E.ID_FORNECEDOR, EO.ID_FORNECEDOR), FE.ID_FORNECEDOR, \n" +
                "(select f.id_fornecedor " +
                " from contabil_convenio cc \n" +
                " inner join fornecedor f on f.cpf_cnpj = cc.cpf_cnpj and f.id_orgao = cc.id_orgao\n" +
                " where cc.id_convenio = a.id_convenio and f.id_orgao = a.id_orgao )) as ID_FORNECEDOR,  \n" +
                "A.ID_RECEITA, coalesce(A.ANO_FICHA, E.ID_EXERCICIO, eo.ID_EXERCICIO, a.ANO) AS ID_EXERCICIO_FICHA, \n" +
                "coalesce(E.ID_REGEMPENHO, eo.ID_REGEMPENHO) as ID_REGEMPENHO, \n" +
                "coalesce(FD.ID_APLICACAO, FDO.ID_APLICACAO) AS ID_APLICACAO, \n" +
                "coalesce(FD.ID_RECURSO, FDO.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
                "                                                                              where co.id_conta = a.id_conta )) AS ID_RECURSO, \n" +
                "coalesce (A.ID_RECURSO, (select top 1 co.id_recurso from contabil_conta co \n" +
                "                                            where co.id_conta = a.id_conta )) AS ID_APLICA_VAR, \n" +
                "A.ID_RECURSO as ID_APLICA_CRED, A.ID_RECURSO2 as ID_APLICA_DEB, \n" +
                "coalesce(A.ID_CONVENIO, E.ID_CONVENIO, EO.ID_CONVENIO) as ID_CONVENIO, \n" +
                "coalesce(A.ID_CONTRATO, E.ID_CONTRATO, EO.ID_CONTRATO) as ID_CONTRATO, a.ID_CONTA, a.DT_REFERENCIA, \n"
                +
                "coalesce(de.ID_DESPESA, dd.ID_DESPESA, D2.ID_DESPESA) as ID_DESPESA, a.DT_REFERENCIA2, EV.estorno, A.ID_DECRETO, \n"
                +
                "A.ID_ORGAO_RECEBEDOR\n" +
                "FROM CONTABIL_VARIACAO A \n" +
                "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO and E.NUMERO = 0 and E.ID_EXERCICIO = A.ANO and E.ID_ORGAO = A.ID_ORGAO and e.tipo_despesa = 'EMR' and e.id_exercicio <"+Global.exercicio+" \n" +
                "LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = A.ID_EMPENHO and EO.NUMERO = 0 and EO.ID_EXERCICIO = A.ANO and EO.ID_ORGAO = A.ID_ORGAO and eo.tipo_despesa = 'EMO' \n"
                +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = E.ID_FICHA and FD.ID_EXERCICIO = E.ID_EXERCICIO and FD.ID_ORGAO = E.ID_ORGAO \n"
                +
                "LEFT JOIN CONTABIL_FICHA_DESPESA FDO on FDO.ID_FICHA = EO.ID_FICHA and FDO.ID_EXERCICIO = EO.ID_EXERCICIO and FDO.ID_ORGAO = EO.ID_ORGAO \n"
                +
                "LEFT JOIN CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = A.ID_EXTRA AND FE.ID_EXERCICIO = A.ID_EXERCICIO and FE.ID_ORGAO = A.ID_ORGAO AND FE.TIPO_FICHA = A.TIPO_FICHA \n"
                +
                "LEFT JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = A.ID_REGDESPESA \n" +
                "LEFT JOIN CONTABIL_DESPESA DD ON DD.ID_REGDESPESA = E.ID_SUBELEMENTO \n" +
                "LEFT JOIN CONTABIL_DESPESA D2 ON D2.ID_REGDESPESA = EO.ID_SUBELEMENTO \n" +
                "LEFT JOIN CONTABIL_DESPESA DA ON DA.ID_DESPESA = DD.ID_DESPESA AND DA.id_exercicio = " + Global.exercicio + " \n"
                + "INNER JOIN contabil_evento EV ON EV.id_ficha = A.id_ficha and EV.id_exercicio = A.id_exercicio \n" +
                "LEFT JOIN CONTABIL_CREDITO EC ON EC.ID_DECRETO = A.ID_DECRETO AND EC.ID_EXERCICIO = A.ID_EXERCICIO AND EC.ID_ORGAO = A.ID_ORGAO AND FD.ID_FICHA = EC.ID_FICHA \n"
                +
                where;

        try {
            EddyStatement eddyStatement = transacao.createEddyStatement(true);
            ResultSet qry = eddyStatement.executeQuery(sql);
            setProgress(0);
            if (progressoInterface != null)
                progressoInterface.setMaximum(eddyStatement.getQuantidadeRegistros(qry));
            // The cancel flag is checked only between rows, so the row being posted always
            // finishes before the loop stops.
            while (qry.next() && !cancelado) {
                // Each row has its own try block, so one failing row sets erros and is logged, and
                // the remaining rows are still posted.
                try {
                    Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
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

                    // evento de estorno inverte as datas de referência
                    if ( qry.getString("ESTORNO") !=null && !qry.getString("ESTORNO").equals("N")) {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA2");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA");
                    }else {
                        lancto.dt_previsao = qry.getDate("DT_REFERENCIA");
                        lancto.dt_previsao2 = qry.getDate("DT_REFERENCIA2");
                    }

                    String id_despesa;

                    if (qry.getString("ID_DESPESA") != null) {
                        id_despesa = qry.getString("ID_DESPESA");
                        // Any expense starting with 33503900 is collapsed to 33503999.
                        // substring(0, 8) requires ID_DESPESA to have at least 8 characters,
                        // otherwise the row fails and goes to the catch below.
                        if (id_despesa != null && id_despesa.substring(0, 8).equals("33503900")) {
                            id_despesa = "33503999";
                        }
                        lancto.id_despesa = id_despesa.substring(0, 8);
                    }
                    if (lancto.id_receita != null)
                        lancto.aplicacao_liquidacao = getPlanoContaReceita(transacao, lancto.id_receita);

                    lancto.id_recurso2 = "";
                    lancto.id_recurso3 = "";
                    lancto.id_aplicacao2 = "";
                    lancto.id_aplicacao3 = "";


                    // Resources are taken from the variation's own credit and debit resource pair
                    // first, then from ID_APLICA_VAR, and only then from the commitment's ficha.
                    // The resource code is the first two digits followed by seven zeros, so an
                    // application "0110000" gives resource "010000000".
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

                    // When the join found no commitment record, the lookup by ID_EMPENHO and ANO
                    // supplies the record, ficha year, ficha and supplier together. This
                    // overwrites the values read from the query above.
                    if (qry.getObject("ID_REGEMPENHO") != null) {
                        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    } else if (qry.getInt("ID_EMPENHO") > 0) {
                        int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), "");
                        lancto.id_regempenho = out[0];
                        lancto.id_exercicio_ficha = out[1];
                        lancto.id_ficha = out[2];
                        lancto.id_fornecedor = out[3];
                    }
                    // An explicit ID_REGPLANO takes precedence over the revenue account assigned
                    // above. Only a row from a prior-year ficha that has no ID_REGPLANO gets the
                    // restos account, mapped to this year's plan when a match exists.
                    if (qry.getInt("ID_REGPLANO")>0)
                        lancto.aplicacao_liquidacao = qry.getInt("ID_REGPLANO");
                    else {
                        Integer anoEmp = qry.getInt("ID_EXERCICIO_FICHA");
                        if (qry.getInt("ID_REGPLANO") == 0 && anoEmp != 0 && anoEmp < Global.exercicio && !"".equals(lancto.id_ficha_variacao) && isFichaAnuEstEmpResto(transacao, lancto.id_ficha_variacao)) {
                            Integer contaResto = Funcao.getContaResto(transacao, qry.getString("ID_DESPESA"), lancto.id_exercicio_ficha);
                            Integer contaContabil = getRegMimeRix(transacao, contaResto, Global.exercicio);
                            contaResto = (contaContabil > 0) ? contaContabil : contaResto;
                            lancto.aplicacao_liquidacao = contaResto;
                        }
                    }

                    // The supplier is searched for only when none was resolved. The extra lookup
                    // depends on the event accounts, so it is skipped when a supplier was already
                    // found.
                    if (lancto.id_fornecedor == 0 && (Funcao.buscarNomeFornecedor(transacao,id_orgao,lancto.id_fornecedor)==null || Funcao.buscarNomeFornecedor(transacao,id_orgao,lancto.id_fornecedor).isEmpty())){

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

                        // If the event has several items, only the last one's debit and credit
                        // accounts are kept.
                        while(qryitem.next()){
                             id_regplanoD = qryitem.getInt(1);
                             id_regplanoC = qryitem.getInt(2);
                        }

                        sql = "select conta_corrente from CONTABIL_PLANO_CONTA "
                                + "where id_regplano in ( " + id_regplanoD + " , " + id_regplanoC + " )";

                        ArrayList<String> numeroConta = new ArrayList<>();
                        EddyStatement eddyStatement2 = transacao.createEddyStatement(true);
                        ResultSet qryId = eddyStatement2.executeQuery(sql);

                        while(qryId.next()){
                            numeroConta.add(qryId.getString("conta_corrente"));
                        }

                        // conta corrente "3" exige fornecedor: busca pelo contrato ou pelo convênio
                        EddyStatement eddyStatement3 = transacao.createEddyStatement(true);
                        // A contract takes precedence over an agreement. When neither exists but a
                        // "3" account is involved, the row is still posted and a critical log item
                        // is written.
                        if(lancto.id_contrato != null && numeroConta.contains("3")){
                            sql = "select id_fornecedor from contabil_contrato where id_contrato =  " + Util.quotarStr(qry.getString("ID_CONTRATO"));
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while(qryFornecedor.next()){
                                lancto.id_fornecedor = qryFornecedor.getInt("id_fornecedor");
                            }
                        }else if(lancto.id_convenio != null && numeroConta.contains("3")){
                            String idConvenio = qry.getString("ID_CONVENIO");
                            sql = "select cpf_cnpj from contabil_convenio where id_convenio = " + Util.quotarStr(idConvenio);
                            ResultSet qryFornecedor = eddyStatement3.executeQuery(sql);
                            while(qryFornecedor.next()){
                                lancto.id_fornecedor = getFornecedorPorCNPJ(transacao, qryFornecedor.getString("cpf_cnpj"));
                            }
                        }else{
                            if(numeroConta.contains("3")){
                                addLogItem("Variação sem fornecedor relacionado"," Id.: " + lancto.id_lancto, TipoItemLog.Critico);
                            }
                        }
                    }

                    Contabilizacao2021.escriturarVariacao(transacao, lancto, false, Global.gAcesso.getSgbd());
                } catch (Exception e) {
                    if (exibirErro) {
                        e.printStackTrace();
                        // qry.getInt(1) is ID_VARIACAO, the first selected column.
                        addLogItem("Variação Patrimonial", e.getMessage(), "Id.: " + "" + qry.getInt(1), TipoItemLog.Critico);
                    }
                    erros = true;
                }
                if (progressoInterface != null)
                    setProgress(progressoInterface.getValue() + 1);
            }
            // The result set is closed only on the normal path; an exception from the query jumps
            // straight to the RuntimeException.
            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Se 2 de janeiro cair no sábado ou no domingo, avança a data para a segunda-feira seguinte
     * do exercício.
     */
    public Date primeiroDiaUtil(int diaSemana, Date data) {
        if (diaSemana == 6) {
            // The day is set before year and month here but after them in the Sunday branch; both
            // orders give the same result because the 4th and the 3rd exist in every month.
            data.setDate(4);
            // A Saturday gives the 4th and a Sunday the 3rd of January of id_exercicio; any other
            // weekday returns the date unchanged. Only the values 6 and 0 from Date.getDay() are
            // handled, so the caller must pass the weekday of the same date.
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
        double valor;
        String tipoEvento = "";

        // The opening transfers are always dated on the first business day of the exercise, never
        // on January 1st. For example, if January 2nd falls on a Saturday the entries are dated
        // January 4th.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
        // The amounts are summed per opening record and event item, and the join uses only the
        // debit account of the item to match opening balances.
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

            Statement stmt = transacao.createEddyStatement();

            ResultSet qry = stmt.executeQuery(sql + where);

            while (qry.next()) {
                valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getNString(4);
                // A value of exactly zero takes the negative branch and posts zero amounts.
                if (valor > 0) {

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    // For TRC the diary entry gets flag 0, while recontabilizarTOP passes 1. The
                    // date passed is the first 10 characters of the locale string, so its format
                    // follows the JVM locale.
                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    // valor negativo: lança com o valor absoluto e débito/crédito invertidos no diário
                    valor = valor * (-1);
                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 0, tipoEvento,debito,credito, valor, data.toLocaleString().substring(0, 10), lancto , transacao.getSgbd());

                }
            }
        } catch (Exception e) {
            System.out.println(
                    "Erro no evento -> " + tipoEvento + " " +
                            "\ndescrição do erro -> " + e);
        }
    }

    private void recontabilizarTOP(EddyConnection transacao, String where, String id_orgao, int id_exercicio) {
        int debito = 0;
        int credito = 0;
        double valor;
        String tipoEvento = "";

        // This uses the same date rule as recontabilizarTRC, so both transfer groups land on the
        // same business day.
        Date data = primeiroDiaUtil(Util.extrairDate("02/01/" + id_exercicio).getDay(), Util.extrairDate("02/01/" + id_exercicio));
        Contabilizacao2021.LanctoEscriturar lancto = new Contabilizacao2021.LanctoEscriturar();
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

            Statement stmt = transacao.createEddyStatement();
            ResultSet qry = stmt.executeQuery(sql + where);

            while (qry.next()) {
                valor = qry.getDouble(5);
                debito = qry.getInt(2);
                credito = qry.getInt(3);
                tipoEvento = qry.getString(4);
                if (valor > 0) {

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, false, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, credito, debito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());
                } else {
                    valor = valor * (-1);
                    // Unlike TRC, the negative branch here also swaps the ledger sides: the debit
                    // account is posted as credit and the credit account as debit.
                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, debito, true, valor);

                    Contabilizacao2021.processarRazao(transacao, id_orgao, 1, id_exercicio, credito, false, valor);

                    Contabilizacao2021.processarDiario(transacao, id_orgao, id_exercicio, 1, tipoEvento, debito, credito, valor, data.toLocaleString().substring(0, 10), lancto, transacao.getSgbd());

                }
            }

        } catch (Exception e) {
            System.out.println(
                    "Erro no evento -> " + tipoEvento + " " +
                            "\ndescrição do erro -> " + e);
        }
    }
}
