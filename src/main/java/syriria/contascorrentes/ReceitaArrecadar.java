/*
 * Collects revenue-to-collect current-account entries for the selected bodies, year and month and
 * appends them to a caller's list. exportar first builds the set of nine-character account codes.
 * It then reads SYRIRIA_RECEITA_ARRECADAR rows whose debit or credit account starts with one of
 * those codes, and turns each matching side into a ReceitaArrecadar_ record carrying its
 * accounting movement. Records with the same getIdCorrente key are merged by accumulating their
 * movements, so the list gets one entry per key. Rows with a missing or invalid revenue code are
 * written to the log as critical items and left out, and the export goes on.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.ReceitaArrecadar_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

import componente.EddyConnection;
import componente.Util;

import comum.Funcao;

import contabil.Global;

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

public class ReceitaArrecadar {

    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    private boolean calcularSaldoAnterior;
    private String subver;

    public ReceitaArrecadar(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log,
            boolean validar, boolean calcularSaldoAnterior, String subver) {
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
     * Appends the merged records to entradas without touching what the list already holds; when
     * the account set is empty nothing is queried or added.
     */
    public void exportar(java.util.List< ContaCorrente> entradas) throws SQLException {
        Conjunto contasContabeis = new Conjunto();
        // After 2017 the accounts linked to current-account type "5" come from the database, cut
        // to their first nine characters and quoted so they can be pasted into the SQL in-lists;
        // earlier years use three fixed codes.
        if(Global.exercicio>2017) {
            java.util.List<String> contasContaCorrente = new ArrayList<String>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "5", id_exercicio);
            for(String conta: contasContaCorrente) {
                if(conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        }else {
            contasContabeis.addElemento("'621110000'");
            
            contasContabeis.addElemento("'621120100'");
            contasContabeis.addElemento("'621120200'");
        }

        
        // contasset holds the same quoted strings as contasContabeis, so each row's account can be
        // tested by quoting its first nine characters the same way.
        if (contasContabeis != null && contasContabeis.size() > 0) {
            Map<String, ContaCorrente> convenios = new HashMap<String, ContaCorrente>();
            Set<String> contasset = new HashSet<String>();
            int i = 0;
            for (i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            
            // orgaos and contasContabeis enter the text through their string form, and only year
            // and month are bound. With calcularSaldoAnterior the month test is <=, so earlier
            // months come back too and are later booked as opening balance.
            String sql = "select\n" + 
                    "NATUREZA_DEBITO,\n" + 
                    "NATUREZA_CREDITO,\n" + 
                    "ID_REGPLANO_DEBITO,\n" + 
                    "ID_REGPLANO_CREDITO,\n" + 
                    "ID_PLANO_DEBITO,\n" + 
                    "ID_PLANO_CREDITO,\n" + 
                    "ID_TRIBUNAL,\n" + 
                    "ID_RECEITA,\n" + 
                    "ID_RECURSO,\n" + 
                    "ID_APLICACAO\n" + 
                    "ID_LANCTO,\n" + 
                    "TIPO,\n" + 
                    "VALOR,\n" + 
                    "MES" +
                    ",ID_RECURSO2" + 
                    ",ID_APLICACAO2\n" + 
                    "from SYRIRIA_RECEITA_ARRECADAR\n" + 
                    "where ID_ORGAO in " + orgaos + " "+
                    "and ID_EXERCICIO = ? " +
                    "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";

            System.out.println(sql);
            
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            // Each row is tested once for its debit account and once for its credit account, so a
            // row whose two accounts both match yields two records.
            while (rs.next()) {
                int mes_lancto = rs.getInt("MES");
                String subver_ = subver;
                // Rows of 2012 before May are validated against the classification version "A"
                // instead of subver.
                if(id_exercicio == 2012 && mes_lancto < 5){
                    subver_ = "A";
                }
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                if (id_debito != null && contasset.contains(Util.quotarStr(id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                    String id_receita = rs.getString("ID_RECEITA");
                    if (id_receita == null) {
                    	log.addLogItem("Receita arrecadar - Conta: " + id_debito, "Sem código de receita no lançamento.",  contabil.TipoItemLog.Critico);
                    	// This continue also skips the credit-side test of the same row.
                    	continue;
                    } else if (!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                        log.addLogItem("Receita arrecadar - Conta: " + id_debito, "Receita inválida.", "Receita: " + id_receita,  contabil.TipoItemLog.Critico);
                        continue;
                    } else {
                        ReceitaArrecadar_ c = new ReceitaArrecadar_();
                        
                        int id_tribunal = rs.getInt("ID_TRIBUNAL");
                        c.setClassificacaoEconomicaReceita(id_receita);
                        c.setContaContabil(id_debito);
                        c.setEntidade(id_tribunal);

                        String id_aplica = "";
                        // The first three characters are kept and the rest is parsed as an integer
                        // and passed to strZero with width 4, e.g. "1100050" gives "110" plus
                        // strZero(50, 4); a non-numeric tail throws NumberFormatException.
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        // Accounts for which DotacaoOrcamentaria.omitirConta is true get no
                        // application code.
                        if (DotacaoOrcamentaria.omitirConta(id_debito)) {
                        	c.setCodigoAplicacao(null);
                        } else {
                            c.setCodigoAplicacao(id_aplica);
                        }
                        
                        c.setFonteRecursos(rs.getString("ID_RECURSO"));
                        double vl = rs.getDouble("VALOR");
                        
                        double vl_inicial;
                        // Rows of earlier months, which only come back with calcularSaldoAnterior,
                        // go to the opening balance and rows of the requested month to the
                        // movement: with mes 3, a month-1 row of 100 gives vl_inicial 100 and vl
                        // 0.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        
                        // For account 621100000 with the second resource and application filled,
                        // both codes are replaced, even a null set by omitirConta; the source gets
                        // "0" in place of its first character, e.g. "123" becomes "023".
                        if(id_debito.equals("621100000") && rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && !rs.getString("ID_RECURSO2").isEmpty() ) {
                            c.setCodigoAplicacao(rs.getString("ID_APLICACAO2"));
                            c.setFonteRecursos("0" + rs.getString("ID_RECURSO2").substring(1));
                        }
                        
                        // The values go in the debit slots, opening and movement, and the last
                        // argument says whether the debit account's nature is credit; the record
                        // is kept only when fixarMovimentoContabil returns true.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                                0,
                                vl_inicial,
                                0,
                                vl,
                                rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // The first record for a key is stored as it is; later ones with the
                            // same key only add their movement to it, so their other fields are
                            // dropped.
                            ContaCorrente cc = convenios.get(c.getIdCorrente());
                            if (cc == null) {
                                convenios.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
                // Credit side of the same row, built like the debit side but with the values in
                // the credit slots and the nature taken from NATUREZA_CREDITO.
                if (id_credito != null && contasset.contains(Util.quotarStr(id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                    String id_receita = rs.getString("ID_RECEITA");
                    if (id_receita == null) {
                    	log.addLogItem("Receita arrecadar - Conta: " + id_credito, "Sem código de receita no lançamento.",  contabil.TipoItemLog.Critico);
                    } else if (!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_)) {
                        log.addLogItem("Receita arrecadar - Conta: " + id_credito, "Receita inválida.", "Receita: " + id_receita, contabil.TipoItemLog.Critico);
                    } else {
                        ReceitaArrecadar_ c = new ReceitaArrecadar_();
                        
                        int id_tribunal = rs.getInt("ID_TRIBUNAL");
                        c.setClassificacaoEconomicaReceita(id_receita);
                        c.setContaContabil(id_credito);
                        c.setEntidade(id_tribunal);

                        String id_aplica = "";
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        if (DotacaoOrcamentaria.omitirConta(id_credito)) {
                        	c.setCodigoAplicacao(null);
                        } else {
                            c.setCodigoAplicacao(id_aplica);
                        }
                        
                        c.setFonteRecursos(rs.getString("ID_RECURSO"));
                        double vl = rs.getDouble("VALOR");
                        
                        double vl_inicial;
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        
                        if(id_credito.equals("621100000") && rs.getString("ID_RECURSO2") != null && rs.getString("ID_APLICACAO2") != null && rs.getString("ID_RECURSO2") != null && !rs.getString("ID_RECURSO2").isEmpty() ) {
                            c.setCodigoAplicacao(rs.getString("ID_APLICACAO2"));
                            c.setFonteRecursos("0" + rs.getString("ID_RECURSO2").substring(1));
                        }
                        
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(),
                                vl_inicial,
                                0,
                                vl,
                                0,
                                rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = convenios.get(c.getIdCorrente());
                            if (cc == null) {
                                convenios.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }
                }
            }
            // Closing the statement through the result set also closes the result set.
            rs.getStatement().close();
            entradas.addAll(convenios.values());
        }
    }
}
