package contabil;

import componente.EddyConnection;
import componente.Util;

import comum.Contabilizacao2014;
import comum.Funcao;
import java.sql.ResultSet;

public class ContabilizacaoNucleoThread 
{

  /**
   * Static fields are shared by every instance, so concurrent runs for different years or orgaos
   * overwrite each other's values.
   */
  private static int id_exercicio;
  private static String id_orgao;
  private final boolean exibirErro;
  private static boolean cancelado;
  private boolean erros;
  private final ProgressoInterface progressoInterface;

  private void recontabilizarAcerto(EddyConnection transacao, String where, String id_orgao, int id_exercicio)
  {
    try 
    {
      String where_ =   "\nWHERE A.ID_EXERCICIO = " + id_exercicio +
                        "\nAND A.ID_ORGAO = " + Util.quotarStr(id_orgao);
      
      //contar lançamentos de abertura para a barra de progresso
      String sql = "select count(*) from CONTABIL_ABERTURA A " + where_  ;
      // The count uses the same WHERE as the main query but without the P.ID_PLANO filter, so the
      // bar maximum can exceed the number of rows the loop visits.
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      setProgress(0);
      if (progressoInterface != null) {
        progressoInterface.setMaximum(qry.getInt(1));
      }
      qry.getStatement().close();

     //conta: 531700000
      sql = "SELECT A.ID_REGPLANO, A.ESPECIE, A.VALOR, A.ID_ABERTURA, A.TIPO_ABERTURA, A.ID_FORNECEDOR, \n" +
              "A.ID_CONTA, A.ID_FICHA, A.ID_APLICACAO, A.ID_RECURSO, C.ID_RECURSO AS RECURSO_CONTA, \n" +
              "F.ID_APLICACAO AS APLICACAO_FICHA, P.ID_PLANO, F.ID_EXERCICIO as ID_EXERCICIO_FICHA, A.ID_RECEITA, \n" +
              "A.ID_EMPENHO, A.ANO, A.ID_CONVENIO, A.ID_CONTRATO, A.ID_DESPESA \n" +
              "FROM CONTABIL_ABERTURA A \n" +
              "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = A.ID_REGPLANO \n" +
              "LEFT JOIN CONTABIL_CONTA C ON C.ID_CONTA = A.ID_CONTA AND C.ID_ORGAO = A.ID_ORGAO \n" +
              "LEFT JOIN CONTABIL_FICHA_DESPESA F ON A.ID_FICHA = F.ID_FICHA AND A.ID_ORGAO = F.ID_ORGAO AND A.ID_EXERCICIO_FICHA = F.ID_EXERCICIO " + where_ +
              "\nAND P.ID_PLANO = '531700000'" ;
      qry = transacao.createEddyStatement().executeQuery(sql);

      setProgress(0);
      // Cancelling stops before the next row. Rows already written stay in the transaction;
      // whether they are kept depends on the caller.
      while (qry.next() && !cancelado)
      {
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "VAR";
        lancto.evento = "ABE";
        // Opening entries are dated the last day of the year and placed in month 13, outside the
        // twelve regular months. Example: id_exercicio 2015 gives "31/12/2015".
        lancto.data = "31/12/" + id_exercicio;
        lancto.mes = 13;
        // Uses Global.exercicio, not the id_exercicio parameter, so the plan record comes from the
        // globally selected year even when another year is being processed.
        lancto.id_regplano = Funcao.getIdPlanoConta(transacao,"631200000",Global.exercicio);
        lancto.id_lancto = qry.getInt("ID_ABERTURA");
        lancto.valor = qry.getDouble("VALOR");
        lancto.id_exercicio = id_exercicio;
        lancto.id_orgao = id_orgao;
        lancto.id_fornecedor = qry.getInt("ID_FORNECEDOR");
        lancto.id_contrato = qry.getString("ID_CONTRATO");
        lancto.id_despesa = qry.getString("ID_DESPESA");    
        
        lancto.historico = " ";

        // The branches are exclusive and checked in this order: a row with both ID_CONTA and
        // ID_FICHA set is treated only as an account entry. getInt returns 0 for SQL NULL, so a
        // missing account or ficha falls through to the next test.
        if(qry.getInt("ID_CONTA")>0)
        {          
          lancto.id_conta = qry.getInt("ID_CONTA");
          lancto.id_orgao_conta = id_orgao;
          // substring(0,2) throws StringIndexOutOfBoundsException when RECURSO_CONTA is null or
          // shorter than 2 characters; the outer catch then rethrows, aborting the whole loop
          // rather than logging this one row. Example: "010000" gives recurso "010000", "0212"
          // gives "020000".
          lancto.id_recurso = qry.getString("RECURSO_CONTA").substring(0,2) + "0000"; 
          lancto.id_aplicacao = qry.getString("RECURSO_CONTA"); 
        }
        else if(qry.getInt("ID_FICHA")>0)
        {
          lancto.id_ficha = qry.getInt("ID_FICHA");
          lancto.id_exercicio_ficha = qry.getInt("ID_EXERCICIO_FICHA");
          // Same substring rule as the account branch: a null or one-character APLICACAO_FICHA
          // (e.g. the left join found no ficha) ends the whole run, not just this row.
          lancto.id_recurso = qry.getString("APLICACAO_FICHA").substring(0,2) + "0000";
          lancto.id_aplicacao = qry.getString("APLICACAO_FICHA"); 
        }
        else if(qry.getString("ID_RECEITA")!=null)
        {
          lancto.id_receita = qry.getString("ID_RECEITA");
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO"); 
        }
        else if(qry.getString("ID_CONVENIO")!=null)
        {
          lancto.id_convenio = qry.getString("ID_CONVENIO");
        }
        else
        {
          lancto.id_recurso = qry.getString("ID_RECURSO");
          lancto.id_aplicacao = qry.getString("ID_APLICACAO");
        }
        
        //buscar registro, ficha, fornecedor e recurso do empenho
        if(qry.getInt("ID_EMPENHO")>0)
        {
          String tipo_empenho = "EMO";
          int[] out = getId_regempenho(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          // When the empenho is not found, getId_regempenho returns zeros, so ficha,
          // exercicio_ficha and fornecedor are all reset to 0 here.
          lancto.id_regempenho = out[0];
          lancto.id_exercicio_ficha = out[1];
          lancto.id_ficha = out[2];
          lancto.id_fornecedor = out[3];
          
          String[] rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"), tipo_empenho);
          lancto.id_recurso = rec[0];
          lancto.id_aplicacao = rec[1]; 
          
          //verificar se fonte e aplicacao é nula e se ano do empenho é 2003 ou anterior
          if(lancto.id_aplicacao==null && qry.getInt("ANO") <= 2003)
          {
            rec = getRecurso(transacao, qry.getInt("ID_EMPENHO"), qry.getInt("ANO"),"EMR");
            lancto.id_recurso = rec[0];
            lancto.id_aplicacao = rec[1]; 
          }
        } 
        
        // A failure on one row is logged and flagged in erros but does not stop the loop, so the
        // remaining rows are still processed.
        try {
          Contabilizacao2014.escrituracaoABE(transacao, lancto, false, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            // The logged account is read from the current row after the failure, so the message
            // names the row that failed.
            addLogItem("Abertura",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        // Progress only advances when an interface is present; the maximum was set from the count
        // query above.
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }      
      qry.getStatement().close();
    } 
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  private void recontabilizarDisponibilidade(EddyConnection transacao, String id_orgao, int id_exercicio)
  {
    try 
    {      
      //calcula a soma do valor das contas 532% de abertura do mes 1

      // 1) Somar o valor de todas as contas 532% para atualizar a conta 892210000   
      // 2) Atualizar o valor da conta 892110000 com a soma do valor de todas as contas 53% de 
      // todos os lançamentos com Aplicação igual a dos lançamentos com conta 892110000
      String sql;
      
      sql = "select sum(d.VALOR)\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.MES = 1 and D.TIPO = 'ABE'\n" +
            "and pd.ID_PLANO like '532%'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;
      
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      qry.next();
      // getDouble returns 0 for a NULL sum, so when no 532% rows exist the later adjustment adds
      // nothing.
      double vl_processado = qry.getDouble(1);
      setProgress(0);
      if (progressoInterface != null)
      {
        // The three passes below have no known total, so the bar is switched to indeterminate.
        progressoInterface.setIndeterminate(true);
      }      
      qry.getStatement().close();
      
      //Atualizar item 1 
      sql = "select d.*\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.TIPO = 'ABE'\n" +
            "and D.MES = 1 and pc.ID_PLANO = '892210000'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;
      
      qry = transacao.createEddyStatement().executeQuery(sql);

      setProgress(0);
      // The three passes run in a fixed order with modes '1', '2' and '3'. Each later pass reads
      // the diary after the earlier ones have written to it inside the same transaction.
      while (qry.next() && !cancelado)
      {
       
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // Each 892210000 credit is raised by the whole 532% total. Example: VALOR 100 with
        // vl_processado 40 gives 140. With more than one such row, each one gets the full sum
        // added.
        lancto.valor =  qry.getDouble("VALOR") + vl_processado;
        // Unlike the other two passes, this one takes the exercise from the row rather than the
        // parameter. The query filters on the parameter, so both values match.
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
          Contabilizacao2014.processarDisponibilidade(transacao,lancto,'1',id_exercicio,id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }
      qry.getStatement().close();
      
      //Atualizar item 2      
      sql = "select d.*\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.MES = 1 and D.TIPO = 'ABE'\n" +
            "and pc.ID_PLANO = '892110000'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;
      
      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && !cancelado)
      {        
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        // The sum is filtered by this row's aplicacao. Example: VALOR 500 and a 53% sum of 120
        // gives 380. A null aplicacao is passed to quotarStr unchanged.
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
          Contabilizacao2014.processarDisponibilidade(transacao,lancto,'2',id_exercicio,id_orgao, Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);
      }
      qry.getStatement().close();
      
      sql = "select d.*\n" +
            "from CONTABIL_DIARIO D\n" +
            "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
            "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
            "where D.MES = 1 and D.TIPO = 'ABE'\n" +
            "and pd.ID_PLANO like '531%'\n" +
            "and D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
            "and D.ID_EXERCICIO = " + id_exercicio;
      
      qry = transacao.createEddyStatement().executeQuery(sql);
      setProgress(0);
      while (qry.next() && !cancelado)
      {
        Contabilizacao2014.LanctoEscriturar lancto = new Contabilizacao2014.LanctoEscriturar();
        lancto.tipo_evento = "DIS";
        lancto.evento = "DIS";
        lancto.data = "01/02/" + id_exercicio;
        lancto.id_lancto = qry.getInt("ID_LANCTO");
        lancto.valor =  qry.getDouble("VALOR");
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
          Contabilizacao2014.processarDisponibilidade(transacao, lancto, '3', id_exercicio,id_orgao,Global.gAcesso.getSgbd());
        } catch (Exception e) {
          if (exibirErro) {
            addLogItem("Abertura Disponibilidade",e.getMessage(),"Conta contabil: " + qry.getString("ID_PLANO"), TipoItemLog.Critico);          
          }
          erros = true;          
          e.printStackTrace();
        }
        if (progressoInterface != null) 
          setProgress(progressoInterface.getValue()+1);        
      }      
      qry.getStatement().close();
      
    } catch (Exception e) {
        throw new RuntimeException(e);  
    }
    
  }
  
  /**
   * Sums month-1 opening diary values for 53% debit accounts of one aplicacao. Orgao comes from
   * Global.Orgao.id and the year from the static field, not from method parameters. Returns 0 when
   * no rows match.
   */
  private double getSomaDiario(EddyConnection transacao, String id_aplicacao)
  {
     String sql = "select sum(d.VALOR)\n" +
              "from CONTABIL_DIARIO D\n" +
              "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n" +
              "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n" +
              "where D.MES = 1 and D.TIPO = 'ABE'\n" +
              "and pd.ID_PLANO like '53%'\n" + 
              "and d.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + "\n"+ 
              "and D.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
              "and D.ID_EXERCICIO = " +  id_exercicio;
     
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
   * Returns {regempenho, exercicio, ficha, fornecedor} for the base record (NUMERO = 0). All four
   * are 0 when nothing is found; this is printed, not thrown.
   */
  private int[] getId_regempenho(EddyConnection transacao, int id_empenho, int ano, String tipo_empenho)
  {
    String where_sql = "";    
    try 
    {
      String sql = "SELECT ID_REGEMPENHO, ID_EXERCICIO, ID_FICHA, ID_FORNECEDOR FROM CONTABIL_EMPENHO\n"+
                   "WHERE ID_EMPENHO = "+ id_empenho +
                    " AND ID_EXERCICIO = "+ ano +
                    " AND NUMERO = 0 AND ID_ORGAO = "+ Util.quotarStr(id_orgao);

      // For a past year, 'EMR' is tried first and 'EMO' is used only if no EMR row exists. The
      // current or a later year always uses 'EMO'. The tipo_empenho argument is not used in this
      // choice.
      if(ano < Global.exercicio)
      {
        where_sql = "\n and TIPO_DESPESA = 'EMR'"; //verificar primeiro se é do tipo EMR
        ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
        if(!qry.next())
          where_sql = "\n and TIPO_DESPESA = 'EMO'"; //senao, será do tipo EMO
      }
      else
        where_sql = "\n and TIPO_DESPESA = 'EMO'"; //se o ano for do exercicio atual ou do exercicio posterior, sera do tipo EMO
      
      int[] out = new int[4];
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql + where_sql);
      
      //verificar se achou regempenho
      if(qry.next()){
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
   * Returns {recurso, aplicacao} from the empenho's ficha; both are null when no row matches. Uses
   * the static id_orgao.
   */
  private String[] getRecurso(EddyConnection transacao, int id_empenho, int ano, String tipo_despesa)
  {
    String sql = "SELECT fh.ID_RECURSO, fh.ID_APLICACAO \n" +
              "FROM CONTABIL_EMPENHO e\n" +
              "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_EXERCICIO = e.ID_EXERCICIO and fh.ID_ORGAO = e.ID_ORGAO\n" +
              "WHERE e.ID_EMPENHO = "+ id_empenho +"\n"+
              "AND e.ID_EXERCICIO = "+ ano +"\n"+
              "AND e.TIPO_DESPESA = " + Util.quotarStr(tipo_despesa) + "\n"+
              "AND e.NUMERO = 0\n"+
              "AND e.ID_ORGAO = "+ Util.quotarStr(id_orgao);
    
    try {
      String[] out = new String[2];
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next()){
        out[0] = qry.getString(1);
        out[1] = qry.getString(2);
      }
      return out;
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
  }
  
  /**
   * Buscar id_regplano de nivel 6 da conta bancária do contabil_conta de acordo com id_conta
   * @param id_conta
   * @param id_orgao
   */
  private int getId_ContaBancaria(EddyConnection transacao,int id_conta, String id_orgao)
  {
    try {
      //buscar id_plano da conta corrente no contabil_conta
      String sql = "select c.ID_REGPLANO13, p.ID_PLANO \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = c.ID_REGPLANO13\n" +
                    "where c.ID_CONTA = "+id_conta+" and c.ID_ORGAO = "+Util.quotarStr(id_orgao);
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      if(qry.next())        
      {
        //buscar id_regplano do contabil_plano_conta de nivel 6
        sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
              "from CONTABIL_PLANO_CONTA p \n" +
              "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        if(qry.next())
        {
          int id_regplano =  qry.getInt(1);

          return id_regplano;
        }
        else
          throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      }
      else
        throw new RuntimeException("Conta bancária não existe. Conta: " + id_conta);
      
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    }
            
  }
  
  /**
   * Buscar o id_regdespesa da despesa do nível 6 no exercicio
   */
  private int getId_ContaDespesaRestoAnterior(EddyConnection transacao,int id_regdespesa)
  {
    try 
    {
      //buscar id_despesa da conta de despesa no contabil_despesa
      String sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
                    "from CONTABIL_DESPESA d\n" +
                    "where d.ID_REGDESPESA = " + id_regdespesa;
      ResultSet qry = transacao.createEddyStatement().executeQuery(sql);
      
      if(qry.next())        
      {
        //buscar id_regdespesa do CONTABIL_DESPESA de nivel 6
        sql = "select d.ID_REGDESPESA, d.ID_DESPESA \n" +
              "from CONTABIL_DESPESA d \n" +
              "where d.NIVEL = 6 and d.ID_DESPESA = " + Util.quotarStr(qry.getString("ID_DESPESA")) + " and d.ID_EXERCICIO = " + id_exercicio;
        qry = transacao.createEddyStatement().executeQuery(sql);
        
        if(qry.next())
        {
          int id_regplano =  qry.getInt(1);
          return id_regplano;
        }
        else
          throw new RuntimeException("Conta despesa não existe. Conta: " + id_regdespesa);
      }
      else
        throw new RuntimeException("Conta de despesa não existe. Conta: " + id_regdespesa);      
    } 
    catch (Exception exception) {
        throw new RuntimeException(exception);
    }
  }
}
