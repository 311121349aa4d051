/*
 * Builds budget-allocation current-account records from the SYRIRIA_DOTACAO_ORCAMENTARIA ledger
 * for the given organs, year and month. Only entries whose debit or credit plan code begins with
 * one of a chosen set of nine-character accounts are kept. Each matching side of a row becomes a
 * DotacaoOrcamentaria_ carrying expense classification, budget entity, funding and program data,
 * and a movement value. Records that produce the same getIdCorrente key are merged by accumulating
 * their movements, and the merged records are appended to the caller's list. Row-level problems
 * are written to the log, and the affected side is skipped.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DotacaoOrcamentaria
{
    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    /**
     * Receives one critical log item for each skipped row side, and an attention item when no
     * account is selected.
     */
    private LogInterface log;
    private boolean validar;
    /**
     * When true, the query takes every month up to mes instead of only mes, and rows from earlier
     * months are booked as the initial balance.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Passed unchanged to setClassificacaoEconomicaDespesa for every record.
     */
    private String subver;
    /**
     * Only stores its arguments; nothing is queried until exportar runs.
     */
    public DotacaoOrcamentaria(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver)
    {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.subver = subver;
    }
    /**
     * Queries the ledger once and walks the rows, testing the debit and credit sides of each row
     * independently. It adds the merged records to entradas and does not clear the list first, so
     * earlier contents stay.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        Set<String> contasContabeis = new HashSet<String>();
        // The branch depends on the shared Global.exercicio, not on the id_exercicio field. From
        // 2018 on, the accounts come from the database for current-account type "7"; earlier years
        // use the fixed list below.
        if(Global.exercicio > 2017)
        {
            List<String> contasContaCorrente = new ArrayList<String>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "7", id_exercicio);
            for(String conta : contasContaCorrente)
            {
                // Codes are cut to nine characters so they compare with substring(..., 1, 9) in
                // the SQL and with prefixo; a twelve-character code keeps its first nine.
                if(conta.length() > 9)
                    conta = conta.substring(0, 9);
                contasContabeis.add(conta);
            }
        }
        else
        {
            contasContabeis.add("522110100");
            contasContabeis.add("522910100");
            contasContabeis.add("522910200");
            contasContabeis.add("522910300");
            contasContabeis.add("622110000");
            contasContabeis.add("622120100");
            contasContabeis.add("622129900");
            contasContabeis.add("622910100");
            contasContabeis.add("622910200"); 
        }
        // The set is never null at this point, so only emptiness decides this branch; an empty
        // result from the database leads to the attention log entry.
        if(contasContabeis!=null && contasContabeis.size()>0) 
        {
            // Builds an SQL IN list. For the set {522110100, 622110000} it yields ('522110100',
            // '622110000'), in HashSet iteration order.
            StringBuffer contas = new StringBuffer();
            for(String conta : contasContabeis)
            {
                if(contas.length()==0)
                    contas.append("('").append(conta).append("'");
                else
                    contas.append(", '").append(conta).append("'");
            }
            contas.append(")");
            // Keyed by getIdCorrente, so rows sharing that key end up as one record.
            Map<String, ContaCorrente> dotacao_orcamentaria = new HashMap<String, ContaCorrente>();
            // The organ list and the account list are concatenated into the text. Only the year
            // and month are bind parameters, and the month operator switches between <= and = on
            // calcularSaldoAnterior.
            String sql = "select\n" +
            "NATUREZA_DEBITO,\n" +
            "NATUREZA_CREDITO,\n" +
            "ID_REGPLANO_DEBITO,\n" +
            "ID_REGPLANO_CREDITO,\n" +
            "ID_PLANO_DEBITO,\n" +
            "ID_PLANO_CREDITO,\n" +
            "ID_TRIBUNAL,\n" +
            "ID_RECURSO,\n" +
            "ID_APLICACAO,\n" +       
            "SUBFUNCAO,\n" +        
            "FUNCAO,\n" +                
            "UE,\n" +                    
            "UO,\n" +                   
            "ID_DESPESA,\n" +             
            "ID_PROGRAMA,\n" +                
            "ID_PROJETO,\n" +
            "MES,\n" +
            "VALOR,"+
            "TIPO,\n" +
            "ID_LANCTO\n" +
            "from SYRIRIA_DOTACAO_ORCAMENTARIA\n" +
            "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contas + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contas + ") and MES " + (this.calcularSaldoAnterior?"<=":"=") + " ?";
            System.out.println(sql);
            PreparedStatement ps = transacao.prepareStatement(sql);
            // The year parameter is the id_exercicio field.
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            // A single row can yield two records, one for its debit plan code and one for its
            // credit plan code, when both prefixes are in the set.
            while(rs.next())
            {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                // The query matches on the first 9 characters, so this test compares the same
                // 9-character prefix of the debit code with the set entries.
                if(contasContabeis.contains(prefixo(id_debito)))
                {
                    DotacaoOrcamentaria_ d = new DotacaoOrcamentaria_();
                    int ue = rs.getInt("UE");
                    int uo = rs.getInt("UO");
                    int o = rs.getInt("ID_TRIBUNAL");
                    String id_despesa = rs.getString("ID_DESPESA");
                    // A continue here moves to the next row, so the credit side of this row is not
                    // examined either.
                    if(id_despesa == null)
                    {
                        log.addLogItem("Dotação orçamentária - Conta: " + id_debito, "Sem código de despesa no lançamento.", "Id.: " + rs.getInt("ID_LANCTO") + " Tipo: " + rs.getString("TIPO"), TipoItemLog.Critico);
                        continue;
                    }
                    try
                    {
                        // From 2020, any expense code starting with 33503900 is replaced as a
                        // whole by 33503999. A code shorter than eight characters makes substring
                        // throw, which the catch below logs before skipping the row.
                        if(Global.exercicio >= 2020 && id_despesa.substring(0, 8).equals("33503900"))
                            id_despesa = "33503999";
                        d.setClassificacaoEconomicaDespesa(id_despesa, this.id_exercicio, subver);
                    }
                    catch(Exception ex)
                    {
                        log.addLogItem("Dotação orçamentária - Conta: " + id_debito, ex.getMessage(), TipoItemLog.Critico);
                        continue;
                    }
                    d.setContaContabil(id_debito);
                    d.getEntidadeOrcamentaria().setOrgao(o);
                    d.getEntidadeOrcamentaria().setUE(ue);
                    d.getEntidadeOrcamentaria().setUO(uo);   

                    String id_aplica = "";
                    // Tratando o código de aplicação para ficar alinhado a direita
                    if(rs.getString("ID_APLICACAO").substring(3).length() < 7)
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                    else
                        id_aplica = rs.getString("ID_APLICACAO");   

                    // The test uses the full debit plan code, so any code starting with a listed
                    // prefix gets a null application code.
                    if(omitirConta(id_debito))
                        d.setCodigoAplicacao(null);
                    else
                        d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(rs.getString("ID_RECURSO"));
                    d.setFuncao(rs.getString("FUNCAO"));
                    d.setSubFuncao(rs.getString("SUBFUNCAO"));
                    d.setAcao(rs.getString("ID_PROJETO"));
                    d.setPrograma(rs.getString("ID_PROGRAMA"));
                    double vl_inicial = 0;
                    double vl = rs.getDouble("VALOR");
                    // This only happens when calcularSaldoAnterior widened the query. Example:
                    // with mes 6, a row from month 3 with VALOR 100 gives vl_inicial 100 and vl 0,
                    // while a month-6 row gives vl_inicial 0 and vl 100.
                    if(rs.getInt("MES") < this.mes)
                    {
                        vl_inicial = vl;
                        vl = 0;
                    }                    
                    // The debit side passes the values in the second and fourth value positions,
                    // with zeros in the first and third; the credit side below does the reverse.
                    // The flag is whether NATUREZA_DEBITO is "C". The record is kept only when
                    // this call returns true.
                    if(MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C")))
                    {
                        // The first record for a key is stored as is; later ones only add their
                        // movement into it, so their other fields are discarded.
                        ContaCorrente cc = dotacao_orcamentaria.get(d.getIdCorrente());
                        if(cc==null)
                            dotacao_orcamentaria.put(d.getIdCorrente(), d);
                        else
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                    }                    
                }
                // This is a separate test rather than an else, so a row whose debit side matched
                // is still checked on its credit side.
                if(contasContabeis.contains(prefixo(id_credito)))
                {
                    DotacaoOrcamentaria_ d = new DotacaoOrcamentaria_();
                    int ue = rs.getInt("UE");
                    int uo = rs.getInt("UO");
                    int o = rs.getInt("ID_TRIBUNAL");
                    String id_despesa = rs.getString("ID_DESPESA");
                    if(id_despesa == null)
                    {
                        // Unlike the debit message, this one omits the entry id and type. The
                        // continue also ends the row.
                        log.addLogItem("Dotação orçamentária - Conta: " + id_credito, "Sem código de despesa no lançamento. É necessário refazer a contabilização dos lançamentos.", TipoItemLog.Critico);
                        continue;
                    }
                    try
                    {
                        if(Global.exercicio >= 2020 && id_despesa.substring(0, 8).equals("33503900"))
                            id_despesa = "33503999";
                        d.setClassificacaoEconomicaDespesa(id_despesa, this.id_exercicio, subver);
                    }
                    catch(Exception ex)
                    {
                        log.addLogItem("Dotação orçamentária - Conta: " + id_credito, ex.getMessage(), TipoItemLog.Critico);
                        continue;
                    }
                    d.setContaContabil(id_credito);
                    d.getEntidadeOrcamentaria().setOrgao(o);
                    d.getEntidadeOrcamentaria().setUE(ue);
                    d.getEntidadeOrcamentaria().setUO(uo);   

                    String id_aplica = "";
                    // Tratando o código de aplicação para ficar alinhado a direita
                    if(rs.getString("ID_APLICACAO").substring(3).length() < 7)
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                    else
                        id_aplica = rs.getString("ID_APLICACAO");     

                    if(omitirConta(id_credito))
                        d.setCodigoAplicacao(null);
                    else
                        d.setCodigoAplicacao(id_aplica);
                    d.setFonteRecursos(rs.getString("ID_RECURSO"));
                    d.setFuncao(rs.getString("FUNCAO"));
                    d.setSubFuncao(rs.getString("SUBFUNCAO"));
                    d.setAcao(rs.getString("ID_PROJETO"));
                    d.setPrograma(rs.getString("ID_PROGRAMA"));
                    double vl_inicial = 0;
                    double vl = rs.getDouble("VALOR");
                    if(rs.getInt("MES") < this.mes)
                    {
                        vl_inicial = vl;
                        vl = 0;
                    }                    
                    // Mirrors the debit call, but with the value positions swapped and the flag
                    // taken from NATUREZA_CREDITO.
                    if(MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C")))
                    {
                        ContaCorrente cc = dotacao_orcamentaria.get(d.getIdCorrente());
                        if(cc==null)
                            dotacao_orcamentaria.put(d.getIdCorrente(), d);
                        else
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                    }
                }          
            }
            // HashMap order is not defined, so the records are appended in no particular order.
            entradas.addAll(dotacao_orcamentaria.values());
            // Closes the statement through the result set once all rows are read.
            rs.getStatement().close();
        }
        else
            log.addLogItem("Conta Corrente", "Conta corrente 7 - DOTAÇÃO ORÇAMENTÁRIA não possui contas vinculadas!", TipoItemLog.Atencao);
    }
    /**
     * Returns the first nine characters of longer codes and returns shorter codes unchanged. Null
     * passes through, and contains(null) on the HashSet is false, so a row with a null plan code
     * skips that side.
     */
    private static String prefixo(String conta)
    {
        return conta != null && conta.length() > 9 ? conta.substring(0, 9) : conta;
    }
    /**
     * Returns true when the code starts with any listed prefix; it is a prefix test, so longer
     * codes match too. A null argument throws NullPointerException.
     */
    public static boolean omitirConta(String conta)
    {
        if(conta.startsWith("521110000") ||
           conta.startsWith("521210100") ||
           conta.startsWith("521120101") ||
           conta.startsWith("521120100") ||
           conta.startsWith("521120200") ||
           conta.startsWith("521210000") ||
           conta.startsWith("521290000") ||             
           conta.startsWith("522110000") ||
           conta.startsWith("522120100") ||
           conta.startsWith("522120201") ||
           conta.startsWith("522120202") ||
           conta.startsWith("522120203") ||
           conta.startsWith("522120301") ||
           conta.startsWith("522120302") ||
           conta.startsWith("522120303") ||
           conta.startsWith("522130100") ||
           conta.startsWith("522130200") ||
           conta.startsWith("522130300") ||
           conta.startsWith("522130400") ||
           conta.startsWith("522130700") ||
           conta.startsWith("522190101") ||
           conta.startsWith("522190109") ||
           conta.startsWith("522190201") ||
           conta.startsWith("522190209") ||
           conta.startsWith("522190301") ||
           conta.startsWith("522190309") ||
           conta.startsWith("522190400") ||
           conta.startsWith("621120200") ||
           conta.startsWith("622110000") ||
           conta.startsWith("622120100") ||
           conta.startsWith("622129900") ||
           conta.startsWith("722110101") ||
           conta.startsWith("722110102") ||
           conta.startsWith("722110109") ||
           conta.startsWith("722110201") ||
           conta.startsWith("722110202") ||
           conta.startsWith("722110209") ||
           conta.startsWith("722110301") ||
           conta.startsWith("722110302") ||
           conta.startsWith("722110309") ||
           conta.startsWith("722110401") ||
           conta.startsWith("722110402") ||
           conta.startsWith("722110409") ||
           conta.startsWith("722110501") ||
           conta.startsWith("722110502") ||
           conta.startsWith("722110509") ||
           conta.startsWith("822110101") ||
           conta.startsWith("822110102") ||
           conta.startsWith("822110103") ||
           conta.startsWith("822110201") ||
           conta.startsWith("822110301") ||
           conta.startsWith("822110401") ||
           conta.startsWith("822110501") ||
           conta.startsWith("822120101") ||
           conta.startsWith("822120102") ||

           conta.startsWith("522110100"))
            return true;
        return false;
    }
}
