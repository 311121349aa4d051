/*
 * Collects commitment due-date balances for conta corrente 14. exportar resolves a set of
 * 9-character account prefixes, builds a quoted IN list from it and queries
 * SYRIRIA_VENCIMENTO_EMPENHO for the given bodies, year and month. Each side of a row whose
 * plan-code prefix is in the set becomes a VencimentoEmpenho_ entry with account, budget entity,
 * commitment number, due date and a movement split by month into opening and period values.
 * Entries sharing getIdCorrente() are merged into the first one and then appended to the caller's
 * list. Rows without a due date are logged as critical and skipped.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.VencimentoEmpenho_;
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

/**
 * Builds the "conta corrente 14" entries (commitment due dates) from SYRIRIA_VENCIMENTO_EMPENHO,
 * grouped by getIdCorrente().
 */
public class VencimentoEmpenho {

    private EddyConnection transacao;
    private int id_exercicio;
    private Conjunto orgaos;
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Chooses MES <= mes instead of MES = mes, so rows of earlier months enter as opening balance.
     */
    private boolean calcularSaldoAnterior;

    public VencimentoEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Reduces a plan code to the key used in contasContabeis: null stays null, and a code longer
     * than 9 characters keeps only its first 9.
     */
    private static String chaveConta(String conta) {
        return (conta != null && conta.length() > 9) ? conta.substring(0, 9) : conta;
    }

    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        // Holds unquoted codes; quotes are added only when the SQL list is built below.
        Set<String> contasContabeis = new HashSet<>();

        // Decided by Global.exercicio. From 2018 on, the codes come from the conta corrente 14
        // configuration; earlier years use three fixed accounts.
        if (contabil.Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "14", id_exercicio);
            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.add(conta);
            }
        } else {
            contasContabeis.add("631300000");
            contasContabeis.add("632100000");
            contasContabeis.add("891110000");
        }

        if (contasContabeis != null && contasContabeis.size() > 0) {
            StringBuffer contas = new StringBuffer();

            // Builds the IN list by hand: the two codes 631300000 and 632100000 yield
            // ('631300000', '632100000'), in the set's iteration order, which does not matter for
            // IN.
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('").append(conta).append("'");
                } else {
                    contas.append(", '").append(conta).append("'");
                }
            }
            contas.append(")");

            Map<String, ContaCorrente> vencimento_empenho = new HashMap<>();

            String sql = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_ORGAO,\n"
                    + "ID_EMPENHO,\n"
                    + "ID_EXERCICIO,\n"
                    + "VENCIMENTO,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "MES,\n"
                    + "VALOR,ID_EXERCICIO_EMPENHO\n"
                    + "from SYRIRIA_VENCIMENTO_EMPENHO\n"
                    + "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and MES " + (calcularSaldoAnterior ? "<=" : "=")
                    + " ? and (substring(ID_PLANO_CREDITO, 1, 9) in " + contas + " or substring(ID_PLANO_DEBITO, 1, 9) in " + contas + ")";
            // Parameter 1 is the exercise and parameter 2 the month, matching the order of the
            // placeholders.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The lookup uses the first 9 characters of the plan code, matching the
                // substring(..., 1, 9) comparison in the query.
                if (contasContabeis.contains(chaveConta(id_debito))) {
                    VencimentoEmpenho_ v = new VencimentoEmpenho_();
                    v.setContaContabil(id_debito);
                    v.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    v.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    v.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    v.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    v.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                    double vl_inicial, vl = 0;

                    vl = rs.getDouble("VALOR");

                    // With mes = 4 and calcularSaldoAnterior set, a row with MES 2 and VALOR 50
                    // becomes opening value 50 and period value 0, while a row with MES 4 becomes
                    // 0 and 50.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // A null VENCIMENTO makes getTime() throw. The row is then logged as critical,
                    // and continue skips the rest of it, including its credit side.
                    try {
                        v.setDataVencimento(new java.util.Date(rs.getDate("VENCIMENTO").getTime()));
                    } catch (NullPointerException ex) {
                        String id = "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
                        log.addLogItem("Vencimento de empenho - Conta: " + id_debito, "Empenho/Variação/Liquidação sem data de vencimento", id, TipoItemLog.Critico);
                        continue;
                    }

                    // On the debit side the opening value goes in the second argument and the
                    // period value in the fourth, with the flag taken from NATUREZA_DEBITO. Only a
                    // true result stores or merges the entry.
                    if (MovimentoContabil_.fixarMovimentoContabil(v.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        ContaCorrente cc = vencimento_empenho.get(v.getIdCorrente());
                        if (cc == null) {
                            vencimento_empenho.put(v.getIdCorrente(), v);
                        } else {
                            // The new entry's movement is added into the stored one, and the new
                            // entry is discarded.
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), v.getMovimentoContabil());
                        }
                    }
                }

                // The credit side is built the same way, so a row matching on both sides gives one
                // entry per side.
                if (contasContabeis.contains(chaveConta(id_credito))) {
                    VencimentoEmpenho_ v = new VencimentoEmpenho_();
                    v.setContaContabil(id_credito);
                    v.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    v.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    v.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    v.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    v.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                    double vl_inicial, vl = 0;

                    vl = rs.getDouble("VALOR");

                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    try {
                        v.setDataVencimento(new java.util.Date(rs.getDate("VENCIMENTO").getTime()));
                    } catch (NullPointerException ex) {
                        String id = "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO");
                        log.addLogItem("Vencimento de empenho - Conta: " + id_credito, "Empenho/Variação/Liquidação sem data de vencimento", id, TipoItemLog.Critico);
                        continue;
                    }

                    // Any exception while fixing or merging the credit movement is printed and
                    // that side is dropped, while the loop goes on with the next row.
                    try {
                        // Mirrors the debit call: the opening value goes in the first argument,
                        // the period value in the third, and the flag comes from NATUREZA_CREDITO.
                        if (MovimentoContabil_.fixarMovimentoContabil(v.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = vencimento_empenho.get(v.getIdCorrente());
                            if (cc == null) {
                                vencimento_empenho.put(v.getIdCorrente(), v);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), v.getMovimentoContabil());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The map reference is then cleared and a collection is requested; the merged entries
            // stay reachable through entradas.
            entradas.addAll(vencimento_empenho.values());
            vencimento_empenho = null;
            System.gc();
        } else {
            // Reached only when the set is empty, which happens when the post-2017 lookup returns
            // no accounts.
            log.addLogItem("Conta Corrente", "Conta corrente 14 - VENCIMENTO DO EMPENHO não possui contas vinculadas!", TipoItemLog.Atencao);
        }
    }
}
