/*
 * Builds the current-account entries for current account 32, the one the log calls ÓRGÃO
 * CONCESSOR, from SYRIRIA_ORGAO_CONCESSOR and appends them to a list the caller supplies. exportar
 * chooses quoted 9-character account prefixes by year, keeps them in a Conjunto that is spliced
 * into the SQL, and copies them into a set used to match rows. Each side of a row whose prefix
 * matches becomes an OrgaoConcessor_ entry, with the organ taken from ORIGEM on both sides.
 * Entries with an equal getIdCorrente key have their movements accumulated, and if no account
 * applies only a warning is logged.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.OrgaoConcessor_;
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

public class OrgaoConcessor {

    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    private boolean calcularSaldoAnterior;

    public OrgaoConcessor(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;

    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        // Elements are stored already quoted, and the Conjunto itself is concatenated into the SQL
        // below as the IN list.
        eddydata.sql.Conjunto contasContabeis = new eddydata.sql.Conjunto();

        // Lançamentos considerados
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<String>();

            // From 2018 on, the accounts linked to current account 32 are cut to 9 characters and
            // quoted with Util.quotarStr before they are stored.
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "32", id_exercicio);

            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }

                contasContabeis.addElemento(Util.quotarStr(conta));
            }
        } else {
            // Before 2018 the list is fixed by year. The outer test reads Global.exercicio and the
            // inner ones read id_exercicio. If no inner test matches, e.g. Global.exercicio 2013
            // with id_exercicio 2013, the set stays empty and the warning branch runs.
            if (Global.exercicio > 2013) {
                contasContabeis.addElemento("'451120100'");
                contasContabeis.addElemento("'451120299'");
            } else if (id_exercicio == 2012 || id_exercicio == 2011) {
                contasContabeis.addElemento("'612120000'");
                contasContabeis.addElemento("'612170109'");
                contasContabeis.addElemento("'612170209'");
                contasContabeis.addElemento("'612179900'");
            } else if (id_exercicio <= 2010) {
                contasContabeis.addElemento("'612120000'");
                contasContabeis.addElemento("'612170105'");
                contasContabeis.addElemento("'612170106'");
                contasContabeis.addElemento("'612170109'");
                contasContabeis.addElemento("'612170205'");
                contasContabeis.addElemento("'612170206'");
                contasContabeis.addElemento("'612170209'");
                contasContabeis.addElemento("'612170301'");
                contasContabeis.addElemento("'612170302'");
                contasContabeis.addElemento("'612170401'");
                contasContabeis.addElemento("'612179900'");
            }
        }

        Map<String, ContaCorrente> recebedores;
        OrgaoConcessor_ c;
        ContaCorrente cc;
        double vl, vl_inicial;
        if (contasContabeis != null && contasContabeis.size() > 0) {

            recebedores = new HashMap<String, ContaCorrente>();
            
            // set de contas contábeis entre aspas
            Set<String> contasset = new HashSet<String>();
            // Copies the quoted elements into a hash set so that each row is checked with a lookup
            // rather than a scan of the Conjunto.
            for(int i = 0; i < contasContabeis.size(); i++ ){
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }
            
            String sql = "select\n"
                    + "ID_ORIGEM,\n"
                    + "ID_DESTINO,\n"
                    + "ORIGEM,\n"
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
                    + "MES\n"
                    + "from SYRIRIA_ORGAO_CONCESSOR\n"
                    + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";
            System.out.println(sql);
            // Only the year and the month are bound as parameters; the organ list and the account
            // list are already part of the SQL text.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);

            ResultSet rs = ps.executeQuery();

            while (rs.next() == true) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The first 9 characters of the plan code are compared after quoting, as the SQL
                // filter does.
                if (contasset.contains(Util.quotarStr(id_debito != null && id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito)) ) {
                    // The entity comes from ID_TRIBUNAL and the organ from ORIGEM; the credit side
                    // reads the same two columns.
                    c = new OrgaoConcessor_();

                    c.setContaContabil(id_debito);

                    int id_tribunal= rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);

                    c.setOrgao(rs.getInt("ORIGEM"));

                    vl = rs.getDouble("VALOR");
                    // Rows before mes, which only come back when calcularSaldoAnterior is set,
                    // become opening balance. E.g. with mes 4, a MES 2 row of 50 gives vl_inicial
                    // 50 and vl 0, and a MES 4 row gives vl_inicial 0 and vl 50.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // The debit side puts its values in the second and fourth argument slots, and
                    // NATUREZA_DEBITO equal to "C" sets the flag. The entry is kept only when this
                    // returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0.0, vl_inicial, 0.0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {

                        // The first entry for a key is stored as it is, and later ones only add
                        // their movement to it.
                        cc = recebedores.get(c.getIdCorrente());
                        if (cc == null) {
                            recebedores.put(c.getIdCorrente(), c);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                        }

                    }
                }
                
                // A row whose debit and credit plans both match yields two entries. If
                // getIdCorrente gives both the same key, the credit movement is accumulated into
                // the debit entry.
                if (contasset.contains(Util.quotarStr(id_credito != null && id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito))){
                    c = new OrgaoConcessor_();

                    c.setContaContabil(id_credito);

                    int id_tribunal= rs.getInt("ID_TRIBUNAL");
                    c.setEntidade(id_tribunal);
                    
                    c.setOrgao(rs.getInt("ORIGEM"));

                    vl = rs.getDouble("VALOR");
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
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

            // Closes the statement, and with it the result set, before the collected entries are
            // handed over.
            rs.getStatement().close();

            entradas.addAll(recebedores.values());

        } else {

            // Reached when no account applies for the year, so the query is not run and entradas
            // is left unchanged.
            log.addLogItem("Conta Corrente", "Conta corrente " + 32 + " - ÓRGÃO CONCESSOR não possui contas vinculadas!", TipoItemLog.Atencao);

        }
    }
}
