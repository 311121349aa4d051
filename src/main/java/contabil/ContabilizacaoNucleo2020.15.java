package contabil;
import componente.EddyConnection;
import componente.EddyStatement;
import componente.Util;

import comum.Contabilizacao2020;
import comum.Funcao;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class ContabilizacaoNucleo2020 extends contabil.abstrato.ContabilizacaoNucleo {
    
    private int id_exercicio;
    private boolean exibirErro;
    private boolean cancelado;
    private boolean erros;
    private ProgressoInterface progressoInterface;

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
        }
    }


}
