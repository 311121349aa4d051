/*
 * Builds the current-account entries for current account 29, the one the log calls LIQUIDAÇÃO DE
 * EMPENHO, from the SYRIRIA_LIQUIDACAO_EMPENHO view and appends them to a list the caller
 * supplies. The constructor only stores the connection, year, organ set, month, log and flags.
 * exportar then picks the 9-character account prefixes, queries the rows whose debit or credit
 * plan starts with one of them, and turns each matching side into a LiquidacaoEmpenho_ entry.
 * Entries that share a getIdCorrente key are merged by accumulating their movements, and the
 * merged entries are added to the list only at the end.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.ppl.xml.MovimentoContabil_;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;
import contabil.TipoItemLog;

import eddydata.sql.Conjunto;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiquidacaoEmpenho {

    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    /**
     * Month being exported; 13 is accepted on the credit side for rows that have no date.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true, rows of months before mes are read as well, and their values go to the opening
     * balance rather than to the month's movement.
     */
    private boolean calcularSaldoAnterior;

    public LiquidacaoEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

    }

    /**
     * Adds one entry per distinct getIdCorrente key to entradas. If no account is linked, only a
     * warning is logged. Because entradas is filled after the loop, an SQLException raised by the
     * query or while reading rows leaves entradas unchanged.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        Set<String> contasContabeis = new HashSet<String>();
        LiquidacaoEmpenho_ l;
        ContaCorrente cc;

        // From 2018 on, the accounts are those linked to current account 29, cut to 9 characters
        // to match the substring(...,1,9) test in the SQL. The set drops duplicates, so two long
        // codes with the same first 9 digits count once. Earlier years use a single fixed account.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<String>();

            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "29", id_exercicio);

            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }

                contasContabeis.add(conta);

            }

        } else {
            contasContabeis.add("622920103");
        }

        if (contasContabeis != null && contasContabeis.size() > 0) {

            // Renders the set as a quoted SQL list, e.g. {a, b} becomes ('a', 'b'). The set is not
            // empty in this branch, so the list is never just ().
            StringBuffer contas = new StringBuffer();
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('" + conta + "'");
                } else {
                    contas.append(", '" + conta + "'");
                }
            }

            contas.append(")");

            Map<String, ContaCorrente> liquidacao_empenho = new HashMap<String, ContaCorrente>();

            // With calcularSaldoAnterior the query takes every month up to mes; otherwise it takes
            // only mes itself.
            String  sql="select\n" +
                        "NATUREZA_DEBITO,\n" +
                        "NATUREZA_CREDITO,\n" +
                        "ID_REGPLANO_DEBITO,\n" +
                        "ID_REGPLANO_CREDITO,\n" +
                        "ID_PLANO_DEBITO,\n" +
                        "ID_PLANO_CREDITO,\n" +
                        "ID_TRIBUNAL,\n" +
                        "ID_ORGAO,\n" +
                        "ID_EMPENHO,\n" +
                        "DATA,\n" +
                        "UE,\n" +
                        "UO,\n" +
                        "ID_EXERCICIO_EMPENHO,\n" +
                        "MES,\n" +
                        "VALOR\n" +
                        "from SYRIRIA_LIQUIDACAO_EMPENHO D\n"+
                        "where\n" +
                        "ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contas + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contas + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
              

            // Only the year and the month are bound as parameters; the organ list and the account
            // list are already spliced into the SQL text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();

            // A row can match on both its debit plan and its credit plan; it then yields two
            // entries, one for each side.
            while (rs.next() == true) {

                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The first 9 characters of the account code must equal a set entry, as in the SQL
                // filter.
                if (contasContabeis.contains(prefixoConta(id_debito))) {
                    l = new LiquidacaoEmpenho_();

                    l.setContaContabil(id_debito);
                    l.getEntidadeOrcamentaria().setOrgao( rs.getInt("ID_TRIBUNAL"));
                    l.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    l.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    int id_exercicio_emp = rs.getInt("ID_EXERCICIO_EMPENHO");
                    l.getNumeroEmpenho().setAno(id_exercicio_emp);
                    int id_empenho = rs.getInt("ID_EMPENHO");
                    l.getNumeroEmpenho().setNumero(id_empenho);

                    Date dt = rs.getDate("DATA");
                    // The debit side never accepts a missing date, not even in month 13. continue
                    // abandons the whole row, so its credit side is not read either.
                    if (dt == null) {
                        String id = "Empenho: " + id_empenho + "/" + id_exercicio_emp;
                        log.addLogItem("Liquidação de empenho - Conta: " + id_debito, "Empenho sem liquidação ou data da liquidação inválida.", id, TipoItemLog.Critico);
                        continue;
                    } else {
                        l.setDataLiquidacao(new java.util.Date(dt.getTime())); 
                    }
                    double vl = rs.getDouble("VALOR");

                    double vl_inicial;

                    // Rows from earlier months, which only come back when calcularSaldoAnterior is
                    // set, feed the opening balance, and rows of mes feed the month's movement.
                    // E.g. with mes 5, a MES 3 row of 100 gives vl_inicial 100 and vl 0, while a
                    // MES 5 row of 100 gives vl_inicial 0 and vl 100.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // On the debit side the opening and month values go in the second and fourth
                    // argument slots, while the credit side uses the first and third. The flag is
                    // whether NATUREZA_DEBITO equals "C". The entry is stored or merged only when
                    // this returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(l.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {

                        // The first entry for a key is stored as it is. Later entries with the
                        // same key only add their movement to it, so the stored entry keeps the
                        // account, date and other fields of the first row seen.
                        cc = liquidacao_empenho.get(l.getIdCorrente());
                        if (cc == null) {
                            liquidacao_empenho.put(l.getIdCorrente(), l);
                        } else {                            
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), l.getMovimentoContabil());
                        }

                    }
                }
                
                if (contasContabeis.contains(prefixoConta(id_credito)) ){
                    l = new LiquidacaoEmpenho_();

                    l.setContaContabil(id_credito);
                    l.getEntidadeOrcamentaria().setOrgao( rs.getInt("ID_TRIBUNAL"));
                    l.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    l.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));                    
                    int id_exercicio_emp = rs.getInt("ID_EXERCICIO_EMPENHO");
                    l.getNumeroEmpenho().setAno(id_exercicio_emp);
                    int id_empenho = rs.getInt("ID_EMPENHO");
                    l.getNumeroEmpenho().setNumero(id_empenho);

                    Date dt = rs.getDate("DATA");
                    // Unlike the debit side, month 13 lets a row without a date through, and the
                    // date is filled in below.
                    if (dt == null && mes != 13) {
                        String id = "Empenho: " + id_empenho + "/" + id_exercicio_emp;
                        log.addLogItem("Liquidação de empenho - Conta: " + id_credito, "Empenho sem liquidação ou data da liquidação inválida.", id, TipoItemLog.Critico);
                        continue;
                    } else {

                        // no mês 13 sem data, usa o último dia do exercício
                        if (dt == null) {
                            dt = new Date(Util.parseBrStrToDate("31/12/" + Global.exercicio).getTime());
                        }                        
                        
                        l.setDataLiquidacao(new java.util.Date(dt.getTime())); 
                    }
                    double vl = rs.getDouble("VALOR");

                    vl = rs.getDouble("VALOR");
                    double vl_inicial;

                    
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    
                    // Mirrors the debit side: the values go in the credit slots, and
                    // NATUREZA_CREDITO decides the flag.
                    if (MovimentoContabil_.fixarMovimentoContabil(l.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {

                        cc = liquidacao_empenho.get(l.getIdCorrente());
                        if (cc == null) {
                            liquidacao_empenho.put(l.getIdCorrente(), l);
                        } else {                            
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), l.getMovimentoContabil());
                        }

                    }                      
                } 
            }

            // The values come from a HashMap, so the appended entries follow no particular order.
            entradas.addAll(liquidacao_empenho.values());
            // Closing the statement also closes its result set; this is done after the entries
            // have been added.
            rs.getStatement().close();
        } else {
            log.addLogItem("Conta Corrente", "Conta corrente " + 29 + " - LIQUIDAÇÃO DE EMPENHO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }

    /**
     * Cuts a code to its first 9 characters, e.g. "6229201030001" becomes "622920103". Codes of 9
     * characters or fewer, and null, are returned unchanged, and null is never in the set, so it
     * never matches.
     */
    private static String prefixoConta(String conta) {
        if (conta != null && conta.length() > 9) {
            return conta.substring(0, 9);
        }
        return conta;
    }
}
