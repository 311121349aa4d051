package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2022;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ContabilizacaoNucleo2022 extends contabil.abstrato.ContabilizacaoNucleo
{
    private final int id_exercicio;
    private final boolean exibirErro, cancelado;
    private boolean erros;
    private final ProgressoInterface progressoInterface;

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
            // Any failure is only printed. Remaining rows are skipped and the caller is not told.
            System.out.println("Erro no evento -> " + tipoEvento + " \n"
                    + "descrição do erro -> " + e);
        }

    }

}
