/*
 * Builds the entries of conta corrente 28 (empenho emitido) for one exercise and month, and
 * appends them to the caller's list. The constructor only stores the query parameters, and
 * exportar does all the work. It chooses a set of 9-character account prefixes and reads
 * SYRIRIA_EMPENHO_EMITIDO rows whose debit or credit account starts with one of them. Each
 * matching side becomes an EmpenhoEmitido_ entry, and entries are merged by getIdCorrente so each
 * id produces a single entry.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.EmpenhoEmitido_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;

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

public class EmpenhoEmitido
{
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Its string form is spliced as text into the IN clause of the query, so it must print as an
     * SQL list such as (1, 2).
     */
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true, the query takes every month up to mes and amounts from earlier months become the
     * opening balance. When false, only mes itself is read, so the opening balance stays zero.
     */
    private boolean calcularSaldoAnterior;

    public EmpenhoEmitido(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos  = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Adds to entradas and returns nothing. When no accounts are found, it only logs a warning and
     * leaves the list unchanged.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException
    {
        Set<String> contasContabeis = new HashSet<>();
        // From exercise 2018 on, the accounts linked to conta corrente "28" are used, cut to 9
        // characters. A set is used because two longer codes with the same prefix collapse into
        // one.
        if(Global.exercicio > 2017){
             List<String> contasContaCorrente = new ArrayList<>();
             contasContaCorrente = Funcao.getContasContaCorrente(transacao, "28", id_exercicio);
             for(String conta: contasContaCorrente){
                 if(conta.length() > 9){
                   conta = conta.substring(0,9);  
                 }
                 contasContabeis.add(conta);
             }
        }else{
             contasContabeis.add("622920101");
             contasContabeis.add("622920102");             
        }

        // An empty set goes to the warning branch, so an empty IN list is never built.
        if (contasContabeis != null && contasContabeis.size() > 0) {
            // Produces a quoted SQL list. For the two fixed accounts it gives ('622920101',
            // '622920102'), in HashSet iteration order.
            StringBuffer contas = new StringBuffer();
            for(String conta : contasContabeis){
                if(contas.length() == 0){
                    contas.append("('" + conta + "'");
                    continue;
                }
                contas.append(", '" + conta + "'");
            }
            contas.append(")");
            // Keyed by getIdCorrente. The first entry for a key is kept, and later ones are summed
            // into it.
            Map<String, ContaCorrente> empenho_emitido = new HashMap<>();
            String sql = "select\n" + 
                    "NATUREZA_DEBITO,\n" +
                    "NATUREZA_CREDITO,\n" +
                    "ID_REGPLANO_DEBITO,\n" +
                    "ID_REGPLANO_CREDITO,\n" +
                    "ID_PLANO_DEBITO,\n" + 
                    "ID_PLANO_CREDITO,\n" +
                    "ID_TRIBUNAL,\n" +
                    "ID_ORGAO,\n" +
                    "ID_EMPENHO,\n" +
                    "ID_EXERCICIO_EMPENHO,\n" +
                    "UE,\n" +
                    "UO,\n" +
                    "MES,\n" +
                    "VALOR\n" +
                    "from SYRIRIA_EMPENHO_EMITIDO\n" +
                    "where\n" +
                    "ID_ORGAO in " + orgaos + " AND ID_EXERCICIO = ? AND (substring(ID_PLANO_DEBITO, 1, 9) in " + contas + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contas + ")" + " and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
                    

            // Only the exercise (parameter 1) and the month (parameter 2) are bound. The órgão and
            // account lists are already part of the SQL text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while(rs.next()){
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The query matches on a 9-character prefix, and this test compares the same
                // prefix of ID_PLANO_DEBITO with the set. A row whose debit and credit both match
                // is counted once on each side.
                if (contasContabeis.contains(prefixo(id_debito))) {

                    EmpenhoEmitido_ d = new EmpenhoEmitido_();

                    d.setContaContabil(id_debito);
                    
                    d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    
                    d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
   
                    // With calcularSaldoAnterior true and mes = 5, a row with MES 3 and VALOR 100
                    // gives vl_inicial 100 and vl 0. A row with MES 5 gives vl_inicial 0 and vl
                    // 100.
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if(rs.getInt("MES") < mes)
                    {
                        vl_inicial = vl;
                        vl = 0;
                    }
                    else
                    {
                        vl_inicial = 0;
                    }
                        
                    // On the debit side the amounts go in the second and fourth positions, and the
                    // flag reports whether the debit nature is "C". The entry is merged only when
                    // this call returns true.
                    if(MovimentoContabil_.fixarMovimentoContabil(
                            d.getMovimentoContabil(), 
                            0,
                            vl_inicial, 
                            0,
                            vl,
                            rs.getString("NATUREZA_DEBITO").equals("C"))){
                        
                        // When the id is new, d itself is stored. Otherwise only d's movement is
                        // added into the stored entry and d is dropped.
                        ContaCorrente cc = empenho_emitido.get(d.getIdCorrente());
                        if(cc == null){
                            empenho_emitido.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                    }
                }

                // Mirrors the debit block. The amounts move to the first and third positions and
                // the nature is read from NATUREZA_CREDITO.
                if (contasContabeis.contains(prefixo(id_credito))) {

                    EmpenhoEmitido_ d = new EmpenhoEmitido_();

                    d.setContaContabil(id_credito);

                    d.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    d.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    d.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));

                    d.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    d.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if(rs.getInt("MES") < mes)
                    {
                        vl_inicial = vl;
                        vl = 0;
                    }
                    else
                    {
                        vl_inicial = 0;
                    }
                    
                    if(MovimentoContabil_.fixarMovimentoContabil(
                            d.getMovimentoContabil(), 
                            vl_inicial,
                            0,
                            vl,
                            0 ,
                            rs.getString("NATUREZA_CREDITO").equals("C"))){
                        
                        ContaCorrente cc = empenho_emitido.get(d.getIdCorrente());
                        if(cc == null){
                            empenho_emitido.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                        
                    }
                }
            }

            // Entries are added in HashMap order, not in query order.
            entradas.addAll(empenho_emitido.values());

            // Closes the statement through the result set, which also releases the result set.
            rs.getStatement().close();
        } else {
            log.addLogItem("Conta Corrente", "Conta corrente 28 - EMPENHO EMITIDO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }

    /**
     * Returns null, or any code of 9 characters or fewer, as it is. A longer code keeps only its
     * first 9 characters, so a 12-character code becomes its 9-character prefix. This matches the
     * substring(…, 1, 9) test in the query.
     */
    private static String prefixo(String conta) {
        return conta != null && conta.length() > 9 ? conta.substring(0, 9) : conta;
    }
}
