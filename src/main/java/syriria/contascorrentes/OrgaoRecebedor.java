/*
 * Builds the current-account entries for current account 30, the one the log calls ÓRGÃO
 * RECEBEDOR, from SYRIRIA_ORGAO_RECEBEDOR and appends them to a list the caller supplies. exportar
 * picks quoted 9-character account prefixes by year, splices them into the SQL, and copies them
 * into a set used to test each row's debit and credit plans. Each matching side becomes an
 * OrgaoRecebedor_ entry, with the entity from ID_TRIBUNAL and the organ from DESTINO. From 2020 an
 * entry also carries the date, the opposite side's account and that side's nature. Entries with
 * the same getIdCorrente key have their movements accumulated, and the merged entries are added at
 * the end.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.OrgaoRecebedor_;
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

public class OrgaoRecebedor  {
    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true, months before mes are read too, and their values count as opening balance instead
     * of the month's movement.
     */
    private boolean calcularSaldoAnterior;

    public OrgaoRecebedor(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

    }

    /**
     * Appends one entry per distinct key to entradas. If no account applies, only a warning is
     * logged. An SQLException or a parse failure during the loop leaves entradas unchanged.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        Conjunto contasContabeis = new Conjunto();

       // Created before the account check, but filled only when at least one account applies.
       Map<String, ContaCorrente> recebedores =new HashMap<String, ContaCorrente>();

        // From 2018 on, the accounts linked to current account 30 are cut to 9 characters and
        // quoted before they go into the Conjunto.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<String>();

            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "30", id_exercicio);

            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }

                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // The choice between the two fixed lists reads id_exercicio, while the test above
            // reads Global.exercicio. The lists differ only in '351220100', which appears only in
            // the list for years before 2016.
            if (id_exercicio >= 2016) {

                contasContabeis.addElemento("'351120100'");

                contasContabeis.addElemento("'351120200'");
                contasContabeis.addElemento("'351120300'");

                contasContabeis.addElemento("'351120400'");
                contasContabeis.addElemento("'351120500'");
                contasContabeis.addElemento("'351120800'");
                contasContabeis.addElemento("'351121300'");
                contasContabeis.addElemento("'351220101'");
                contasContabeis.addElemento("'351220102'");
                contasContabeis.addElemento("'351220103'");
                contasContabeis.addElemento("'351220104'");
                contasContabeis.addElemento("'351220199'");
                contasContabeis.addElemento("'351220201'");
                contasContabeis.addElemento("'351220202'");
                contasContabeis.addElemento("'351220203'");
                contasContabeis.addElemento("'351220204'");
                contasContabeis.addElemento("'351220205'");
                contasContabeis.addElemento("'351220206'");
                contasContabeis.addElemento("'351220299'");

                contasContabeis.addElemento("'351320101'");
                contasContabeis.addElemento("'351320102'");
                contasContabeis.addElemento("'351320199'");
                contasContabeis.addElemento("'351320201'");
                contasContabeis.addElemento("'351320202'");
                contasContabeis.addElemento("'351320299'");
            } else {
                contasContabeis.addElemento("'351120100'");
                contasContabeis.addElemento("'351120200'");
                contasContabeis.addElemento("'351120300'");
                contasContabeis.addElemento("'351120400'");
                contasContabeis.addElemento("'351120500'");
                contasContabeis.addElemento("'351120800'");
                contasContabeis.addElemento("'351121300'");
                contasContabeis.addElemento("'351220100'");
                contasContabeis.addElemento("'351220101'");
                contasContabeis.addElemento("'351220102'");
                contasContabeis.addElemento("'351220103'");
                contasContabeis.addElemento("'351220104'");
                contasContabeis.addElemento("'351220199'");
                contasContabeis.addElemento("'351220201'");
                contasContabeis.addElemento("'351220202'");
                contasContabeis.addElemento("'351220203'");
                contasContabeis.addElemento("'351220204'");
                contasContabeis.addElemento("'351220205'");
                contasContabeis.addElemento("'351220206'");
                contasContabeis.addElemento("'351220299'");
                contasContabeis.addElemento("'351320101'");
                contasContabeis.addElemento("'351320102'");
                contasContabeis.addElemento("'351320199'");
                contasContabeis.addElemento("'351320201'");
                contasContabeis.addElemento("'351320202'");
                contasContabeis.addElemento("'351320299'");
            }
        } 

        OrgaoRecebedor_ c;
        ContaCorrente cc;
        double vl, vl_inicial;
        Set<String> contasset = new HashSet<String>();
        if (contasContabeis != null && contasContabeis.size() > 0) {
            // Copies the quoted prefixes into a hash set so that each row side is matched with a
            // single lookup.
            for(int i = 0; i < contasContabeis.size(); i++ ){
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            
            String sql = "select\n"
                    + "DESTINO,\n"
                    + "ID_EXERCICIO,\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "VALOR,\n"
                    + "TIPO,\n"
                    + "ID_LANCTO,\n"
                    + "MES,\n"
                    + "DATA\n"
                    + "from SYRIRIA_ORGAO_RECEBEDOR\n"
                    + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
            System.out.println(sql);
            // Only the year and the month are bound; the organ list and the account list are
            // already in the SQL text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();            

            // A row can produce two entries, one for the debit side and one for the credit side,
            // when both plans match.
            while (rs.next() == true) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // A null plan never matches. Otherwise the first 9 characters are quoted the same
                // way as the set elements, so "351120100001" is looked up as '351120100'.
                if (id_debito != null && contasset.contains( Util.quotarStr( id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito))) {
                    c = new OrgaoRecebedor_();

                    c.setContaContabil(id_debito);
                    c.setEntidade( rs.getInt("ID_TRIBUNAL"));
                    
                    // DESTINO is read as text here. null gives organ 0, while a value that is not
                    // a whole number makes Integer.parseInt throw NumberFormatException, which
                    // ends exportar with nothing added.
                    String orgRecebedor = rs.getString("DESTINO");
                    c.setOrgao( orgRecebedor == null ? 0 : Integer.parseInt( orgRecebedor) );
                    
                    vl = rs.getDouble("VALOR");
                    // Rows before mes become opening balance. E.g. with mes 6, a MES 1 row of 80
                    // gives vl_inicial 80 and vl 0, and a MES 6 row gives vl_inicial 0 and vl 80.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // From 2020 the debit-side entry also records the row's DATA, the credit plan
                    // as its counterpart, and NATUREZA_CREDITO as its posting-type code.
                    if (id_exercicio >= 2020) {
                        c.setDatalancamento( rs.getDate("DATA"));
                        c.setContrapartidaVP(id_credito);
                        c.setCodigoTipoLancamento( rs.getString("NATUREZA_CREDITO"));
                    }
                    
                    // The debit side puts its values in the second and fourth slots, and
                    // NATUREZA_DEBITO equal to "C" sets the flag. The entry is kept only when this
                    // returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {

                        // The first entry for a key is stored as it is, and later ones only add
                        // their movement to it, so the fields set from 2020 on come from the first
                        // row seen.
                        cc = recebedores.get(c.getIdCorrente());
                        if (cc == null) {
                            recebedores.put(c.getIdCorrente(), c);
                        } else {
                           MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }
                    }
                }
                if (id_credito != null && contasset.contains(Util.quotarStr(id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))) {
                    c = new OrgaoRecebedor_();

                    c.setContaContabil(id_credito);
                    c.setEntidade( rs.getInt("ID_TRIBUNAL"));

                    // getInt returns 0 for a SQL NULL, so a missing DESTINO also gives organ 0 on
                    // this side.
                    c.setOrgao( rs.getInt("DESTINO") );

                    vl = rs.getDouble("VALOR");
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // Mirrors the debit side: the counterpart is the debit plan and the
                    // posting-type code is NATUREZA_DEBITO.
                    if (id_exercicio >= 2020) {
                        c.setDatalancamento( rs.getDate("DATA"));
                        c.setContrapartidaVP(id_debito);
                        c.setCodigoTipoLancamento( rs.getString("NATUREZA_DEBITO"));
                    }
                    
                    // The credit side puts its values in the first and third slots, and
                    // NATUREZA_CREDITO decides the flag.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0.0, vl, 0.0, rs.getString("NATUREZA_CREDITO").equals("C"))) {

                        cc = recebedores.get(c.getIdCorrente());
                        if (cc == null) {
                            recebedores.put(c.getIdCorrente(), c);
                        } else {                                
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }

                    }
                }
            }

            // Closes the statement, and with it the result set, before the entries are handed
            // over.
            rs.getStatement().close();

            entradas.addAll(recebedores.values());
            

        } else {

            // Reached when no account applies for the year; no query runs and entradas is left
            // unchanged.
            log.addLogItem("Conta Corrente", "Conta corrente " + 30 + " - ÓRGÃO RECEBEDOR não possui contas vinculadas!", TipoItemLog.Atencao);

        }
    }
}
