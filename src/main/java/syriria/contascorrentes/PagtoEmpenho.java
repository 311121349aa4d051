/*
 * Reads payment rows for the given organs, fiscal year and month and turns each matching debit or
 * credit plan code into a PagamentoEmpenho_ current-account record. exportar first builds a set of
 * 9-character account prefixes. For years after 2017 it comes from Funcao.getContasContaCorrente,
 * otherwise from a fixed list. The set filters the SQL and is checked again per row to decide
 * which side or sides of the row apply. Records that share a getIdCorrente key are merged through
 * MovimentoContabil_.acumular in a HashMap, and only the merged values are appended to the
 * caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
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
 * Builds the current-account entries for account 16 (payment of commitment) from
 * SYRIRIA_PAGTO_EMPENHO, one per current-account key, with debit and credit sides of a row handled
 * separately.
 */
public class PagtoEmpenho {

    /**
     * Used both for the linked-account lookup and for the query; exportar closes only the
     * statement it opens, not this connection.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Concatenated straight into the SQL IN clause through its string form, so that form must be a
     * list the IN clause accepts.
     */
    private Conjunto orgaos;
    /**
     * Rows of this month count as period movement; earlier months, read only when
     * calcularSaldoAnterior is true, become opening balance.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true the query uses MES <= mes instead of MES = mes, bringing earlier months in as
     * opening balance.
     */
    private boolean calcularSaldoAnterior;

    public PagtoEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Reduces a plan code to its first 9 characters so it can be looked up in the prefix set, e.g.
     * "1234567890" gives "123456789"; null and codes of 9 or fewer characters come back unchanged.
     */
    private static String prefixo(String conta) {
        if (conta != null && conta.length() > 9) {
            return conta.substring(0, 9);
        }
        return conta;
    }

    /**
     * Appends one entry per current-account key to entradas; with an empty prefix set it only logs
     * a warning and runs no query. SQLException from the lookup or the query propagates to the
     * caller.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        Set<String> contasContabeis = new HashSet<>();
        // Global.exercicio, not the id_exercicio field, chooses between the linked-account lookup
        // and the fixed list.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "16", id_exercicio);
            for (String conta : contasContaCorrente) {
                // Truncation keeps the set aligned with the substring(…, 1, 9) comparison in the
                // SQL; codes that share a prefix collapse into one set entry.
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.add(conta);
            }
        } else {
            contasContabeis.add("622920104");
            contasContabeis.add("631400000");
            contasContabeis.add("632200000");
            contasContabeis.add("891120000");
            contasContabeis.add("891190000");
        }

        // The IN list needs at least one prefix, so the query runs only when the set has entries.
        if (contasContabeis != null && contasContabeis.size() > 0) {

            // Builds a literal list such as ('631400000', '632200000'); set iteration order is
            // unspecified, which IN does not depend on.
            StringBuffer contas = new StringBuffer();
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('" + conta + "'");
                } else {
                    contas.append(", '" + conta + "'");
                }
            }
            contas.append(")");

            // Keyed by getIdCorrente, so each current account appears once with its movements
            // summed.
            Map<String, ContaCorrente> pagto_empenho = new HashMap<String, ContaCorrente>();

            // Parameter 1 is the fiscal year and 2 the month. A row matches when either plan
            // code's prefix is listed, so one row can feed both branches below; ordering by DATA
            // sets which row first enters the map for each key.
            String sql = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_EMPENHO,\n"
                    + "DATA,\n"
                    + "ID_ORGAO,\n"
                    + "UE,\n"
                    + "UO,MES,VALOR,ID_EXERCICIO_EMPENHO,DT_PREVISAO\n"
                    + "from SYRIRIA_PAGTO_EMPENHO\n"
                    + "where ID_ORGAO in " + orgaos + " "
                    + "and ID_EXERCICIO = ? "
                    + "and (substring(ID_PLANO_CREDITO, 1, 9) in "
                    + contas + " "
                    + "or substring(ID_PLANO_DEBITO, 1, 9) in "
                    + contas + ") "
                    + "and MES " + (calcularSaldoAnterior ? "<=" : "=")
                    + " ?\n"
                    + "order by DATA";

            // Prints the full query text to standard output on every call.
            System.out.println(sql);

            PreparedStatement ps = transacao.prepareStatement(sql);

            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();

            // Each row is tested separately for the debit and the credit side; both, one or
            // neither may apply.
            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The set holds 9-character codes, so the plan code is compared by its
                // 9-character prefix, as in the SQL.
                if (contasContabeis.contains(prefixo(id_debito))) {
                    PagamentoEmpenho_ p = new PagamentoEmpenho_();
                    p.setContaContabil(id_debito);
                    p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));
                    // A row with no DATA is logged as critical and skipped; continue also bypasses
                    // the credit-side check for that row.
                    if (rs.getDate("DATA") == null) {
                        log.addLogItem("Pagamento de Empenho - Conta: " + id_debito,
                                "Pagamento sem data",
                                "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO"),
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        // For years up to 2017 only debit plan 891120000 keeps DATA as payment
                        // date; other plans take DT_PREVISAO.
                        if (Global.exercicio > 2017) {
                            p.setDataPagamento(rs.getDate("DATA"));
                        } else {
                            if (rs.getString("ID_PLANO_DEBITO").equals("891120000")) {
                                p.setDataPagamento(rs.getDate("DATA"));
                            } else {
                                p.setDataPagamento(rs.getDate("DT_PREVISAO"));
                            }
                        }
                    }

                    // With mes = 5 and calcularSaldoAnterior true, a month-3 row worth 100 gives
                    // vl_inicial 100 and vl 0, while a month-5 row gives 0 and 100.
                    double vl_inicial;
                    double vl = rs.getDouble("VALOR");

                    // movimentos de meses anteriores entram como saldo inicial
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // The debit-side amount is posted to the credit columns, with NATUREZA_DEBITO
                    // equal to "C" as the flag; the entry is kept only when this call returns
                    // true.
                    if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(),
                            0, // vl_inicial_debito 
                            vl_inicial, // vl_inicial_credito 
                            0, // vl_periodo_debito 
                            vl, // vl_periodo_credito 
                            rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        // The first entry for a key is stored as is; later ones add their movement
                        // into that stored object, so it is mutated in place.
                        ContaCorrente cc = pagto_empenho.get(p.getIdCorrente());
                        if (cc == null) {
                            pagto_empenho.put(p.getIdCorrente(), p);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                        }
                    }
                }

                // Checked even after a debit match, so a row whose two codes are both listed
                // yields two entries, each merged under its own key.
                if (contasContabeis.contains(prefixo(id_credito))) {
                    PagamentoEmpenho_ p = new PagamentoEmpenho_();
                    p.setContaContabil(id_credito);
                    p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    p.getNumeroEmpenho().setAno(rs.getInt("ID_EXERCICIO_EMPENHO"));
                    p.getNumeroEmpenho().setNumero(rs.getInt("ID_EMPENHO"));

                    // A missing date skips this side as well, which ends the row.
                    if (rs.getDate("DATA") == null) {
                        log.addLogItem("Pagamento de Empenho - Conta: " + id_debito,
                                "Pagamento sem data",
                                "Empenho: " + rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO_EMPENHO"),
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        if (Global.exercicio > 2017) {
                            p.setDataPagamento(rs.getDate("DATA"));
                        } else {
                            if (rs.getString("ID_PLANO_DEBITO").equals("891120000")) {
                                p.setDataPagamento(rs.getDate("DATA"));
                            } else {
                                p.setDataPagamento(rs.getDate("DT_PREVISAO"));
                            }
                        }
                    }

                    double vl_inicial;
                    double vl = rs.getDouble("VALOR");

                    // movimentos de meses anteriores entram como saldo inicial
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // Mirror of the debit side: the credit-side amount goes to the debit columns,
                    // with NATUREZA_CREDITO as the flag.
                    if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(),
                            vl_inicial, // vl_inicial_debito 
                            0, // vl_inicial_credito 
                            vl, // vl_periodo_debito 
                            0, // vl_periodo_credito 
                            rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = pagto_empenho.get(p.getIdCorrente());
                        if (cc == null) {
                            pagto_empenho.put(p.getIdCorrente(), p);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                        }
                    }
                }
            }

            // Only merged values reach the caller, in HashMap order rather than DATA order.
            entradas.addAll(pagto_empenho.values());
            // Closing the statement behind the result set also closes the result set.
            rs.getStatement().close();

        } else {
            // Reached only when the prefix set is empty, for example when no accounts are linked;
            // no entries are added.
            log.addLogItem("Conta Corrente",
                    "Conta corrente 16 - PAGAMENTO DE EMPENHO não possui contas vinculadas!",
                    TipoItemLog.Atencao);
        }
    };
}
