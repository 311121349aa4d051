/*
 * Reads pre-commitment rows for the given organs, fiscal year and month and turns each matching
 * debit or credit plan code into a PreEmpenho_ current-account record. Each record carries expense
 * classification, application code, resource source, function, subfunction, action, program, issue
 * date and process number. exportar builds a set of 9-character account prefixes, from
 * Funcao.getContasContaCorrente for years after 2017 or from one fixed code, filters the SQL with
 * it and rechecks it per row. A side whose classification, application code or process number
 * cannot be set is logged and the rest of the row is skipped. Entries are merged per getIdCorrente
 * key and appended to the caller's list.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.PreEmpenho_;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the current-account entries for account 26 (pre-commitment) from SYRIRIA_PRE_EMPENHO, with
 * budget classification, application code and process number per entry.
 */
public class PreEmpenho {

    /**
     * Used for the linked-account lookup and the query; only the statement opened in exportar is
     * closed.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Inserted into the SQL IN clause through its string form.
     */
    private Conjunto orgaos;
    /**
     * Rows of this month become period movement; earlier months become opening balance.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * When true the query reads MES <= mes, pulling in earlier months as opening balance;
     * otherwise only MES = mes.
     */
    private boolean calcularSaldoAnterior;
    /**
     * Passed with id_exercicio to setClassificacaoEconomicaDespesa on every entry.
     */
    private String subver;

    public PreEmpenho(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver) {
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
     * Appends one merged entry per current-account key; with an empty prefix set it logs a warning
     * and adds nothing. SQLException and any NumberFormatException from the application-code
     * parsing propagate to the caller.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {
        Set<String> contasContabeis = new HashSet<String>();
        // Global.exercicio, not id_exercicio, chooses between the linked-account lookup and the
        // single fixed code.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "26", id_exercicio);
            for (String conta : contasContaCorrente) {
                // Truncation matches the substring(…, 1, 9) test in the SQL; codes sharing a
                // prefix collapse into one entry.
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.add(conta);
            }
        } else {
            contasContabeis.add("622120200");
        }

        // Declared outside the check but filled only when the set is non-empty, e.g. ('622120200')
        // for the fixed code.
        StringBuffer contas = new StringBuffer();
        if (contasContabeis != null && contasContabeis.size() > 0) {
            for (String conta : contasContabeis) {
                if (contas.length() == 0) {
                    contas.append("('").append(conta).append("'");
                } else {
                    contas.append(", '").append(conta).append("'");
                }
            }
            contas.append(")");

            // Keyed by getIdCorrente, so each current account appears once with its movements
            // summed.
            Map<String, ContaCorrente> pre_empenho = new HashMap<String, ContaCorrente>();

            // Parameter 1 is the fiscal year, 2 the month. A row matches when either plan code's
            // prefix is listed, so it can feed both branches below. With no ORDER BY, the row that
            // first creates each map entry depends on database order.
            String sql = "select\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_RECURSO,\n"
                    + "ID_APLICACAO,\n"
                    + "SUBFUNCAO,\n"
                    + "FUNCAO,\n"
                    + "ID_FICHA,\n"
                    + "UE,\n"
                    + "UO,\n"
                    + "ID_DESPESA,\n"
                    + "ID_REGSUBFUNC,\n"
                    + "ID_REGFUNCAO,\n"
                    + "ID_REGDESPESA,"
                    + "ID_PROGRAMA,\n"
                    + "ID_PROCESSO,\n"
                    + "ID_PROJETO,\n"
                    + "DATA,\n"
                    + "ID_ORGAO,\n"
                    + "MES,\n"
                    + "VALOR\n"
                    + "from SYRIRIA_PRE_EMPENHO\n"
                    + "where ID_ORGAO in " + orgaos + " "
                    + "and ID_EXERCICIO = ? "
                    + "and (substring(ID_PLANO_DEBITO, 1, 9) in "
                    + contas + " "
                    + "or substring(ID_PLANO_CREDITO, 1, 9) in "
                    + contas + ") "
                    + "and MES " + (calcularSaldoAnterior ? "<=" : "=")
                    + " ?";

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setInt(1, id_exercicio);
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();

            // Each row is tested for the debit side and then the credit side; a continue in the
            // debit branch also skips the credit side.
            while (rs.next()) {
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The first 9 characters of the plan code must equal a set entry, as in the SQL
                // filter; the debit match posts to the credit columns.
                if (id_debito != null && contasContabeis.contains(id_debito.length() > 9 ? id_debito.substring(0, 9) : id_debito)) {
                    PreEmpenho_ p = new PreEmpenho_();
                    try {
                        // From 2020 on, any expense code whose first 8 characters are 33503900 is
                        // replaced by 33503999 before classification. A null code or one shorter
                        // than 8 characters throws here and is handled by the catch below.
                        String id_despesa = rs.getString("ID_DESPESA");
                        if (Global.exercicio >= 2020) {
                            if (id_despesa.substring(0, 8).equals("33503900")) {
                                id_despesa = "33503999";
                            }
                        }
                        p.setClassificacaoEconomicaDespesa(id_despesa, id_exercicio, subver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.addLogItem("Pré-empenho - Conta: " + id_debito,
                                ex.getMessage(),
                                "Despesa: " + rs.getString("ID_DESPESA"),
                                TipoItemLog.Critico);
                        continue;
                    }
                    p.setContaContabil(id_debito);
                    p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));
                    String id_aplica;
                    // When the part after the first 3 characters is shorter than 7, the code is
                    // rebuilt as those 3 characters plus Util.Texto.strZero of the tail parsed as
                    // an integer with width 4. A non-numeric tail makes parseInt throw
                    // NumberFormatException, which this method does not catch.
                    if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                        id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                    } else {
                        id_aplica = rs.getString("ID_APLICACAO");
                    }
                    p.setCodigoAplicacao(id_aplica);
                    p.setFonteRecursos(rs.getString("ID_RECURSO"));
                    p.setFuncao(rs.getString("FUNCAO"));
                    p.setSubFuncao(rs.getString("SUBFUNCAO"));
                    p.setAcao(rs.getString("ID_PROJETO"));
                    // A missing date is only logged, as in the credit branch.
                    if (rs.getDate("DATA") == null) {
                        log.addLogItem("Pré-empenho - Processo: " + rs.getString("ID_PROCESSO"),
                                "Há empenhos sem data, por favor recontabilize todos os meses para acertar o diário.",
                                TipoItemLog.Critico);
                    } else {
                        // Converts the SQL date to java.util.Date through its millisecond value.
                        p.setDataEmissao(new Date(rs.getDate("DATA").getTime()));
                    }
                    p.setPrograma(rs.getString("ID_PROGRAMA"));
                    String id_processo = rs.getString("ID_PROCESSO");
                    // An invalid process number raises ProcessoInvalidoException; value, ficha and
                    // date are logged and the rest of the row is skipped.
                    try {
                        p.setNumeroProcessoNoOrgao(id_processo);
                    } catch (PreEmpenho_.ProcessoInvalidoException ex) {
                        log.addLogItem("Pré-empenho - Conta: " + id_debito + " Valor: " + Util.parseSqlToBrFloat(rs.getDouble("VALOR"))
                                + " Ficha: " + rs.getDouble("ID_FICHA") + "  DATA:" + Util.parseSqlToBrDate(rs.getDate("DATA")),
                                " Número de processo inválido.",
                                id_processo,
                                TipoItemLog.Critico);
                        continue;
                    }

                    // With mes = 5 and calcularSaldoAnterior true, a month-2 row worth 80 gives
                    // vl_inicial 80 and vl 0, while a month-5 row gives 0 and 80.
                    double vl_inicial;
                    double vl = rs.getDouble("VALOR");
                    // movimentos de meses anteriores entram como saldo inicial
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    // The debit-side amount is posted to the credit columns with NATUREZA_DEBITO
                    // equal to "C" as the flag; the entry is kept only when this returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(),
                            0, // vl_inicial_debito 
                            vl_inicial,
                            0, // vl_periodo_debito 
                            vl,
                            rs.getString("NATUREZA_DEBITO").equals("C"))) {

                        // The first entry for a key is stored; later ones add their movement into
                        // it through acumular, mutating the stored object.
                        ContaCorrente cc = pre_empenho.get(p.getIdCorrente());
                        if (cc == null) {
                            pre_empenho.put(p.getIdCorrente(), p);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                        }
                    }
                }

                // Checked even after a debit match, so a row whose two codes are both listed
                // yields two entries.
                if (id_credito != null && contasContabeis.contains(id_credito.length() > 9 ? id_credito.substring(0, 9) : id_credito)) {
                    PreEmpenho_ p = new PreEmpenho_();
                    try {
                        String id_despesa = rs.getString("ID_DESPESA");
                        if (Global.exercicio >= 2020) {
                            if (id_despesa.substring(0, 8).equals("33503900")) {
                                id_despesa = "33503999";
                            }
                        }
                        // Same classification step and 33503900 replacement as the debit side; a
                        // failure skips this side.
                        p.setClassificacaoEconomicaDespesa(id_despesa, id_exercicio, subver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.addLogItem("Pré-empenho - Conta: " + id_debito,
                                ex.getMessage(),
                                "Despesa: " + rs.getString("ID_DESPESA"),
                                TipoItemLog.Critico);
                        continue;
                    }
                    p.setContaContabil(id_credito);
                    p.getEntidadeOrcamentaria().setOrgao(rs.getInt("ID_TRIBUNAL"));
                    p.getEntidadeOrcamentaria().setUE(rs.getInt("UE"));
                    p.getEntidadeOrcamentaria().setUO(rs.getInt("UO"));

                    String id_aplica = "";
                    // Here a null application code is logged with expense, value and process and
                    // the side is skipped before any substring call.
                    if (rs.getString("ID_APLICACAO") == null) {
                        log.addLogItem("Pré-empenho - Conta: " + id_debito,
                                "Despesa: " + rs.getString("ID_DESPESA") + " Valor: " + rs.getString("VALOR"),
                                rs.getString("ID_PROCESSO"),
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        // Same padding rule as the debit side; a non-numeric tail again throws out
                        // of exportar.
                        if (rs.getString("ID_APLICACAO").substring(3).length() < 7) {
                            id_aplica = rs.getString("ID_APLICACAO").substring(0, 3) + Util.Texto.strZero(Integer.parseInt(rs.getString("ID_APLICACAO").substring(3)), 4);
                        } else {
                            id_aplica = rs.getString("ID_APLICACAO");
                        }
                    }
                    p.setCodigoAplicacao(id_aplica);
                    p.setFonteRecursos(rs.getString("ID_RECURSO"));
                    p.setFuncao(rs.getString("FUNCAO"));
                    p.setSubFuncao(rs.getString("SUBFUNCAO"));
                    p.setAcao(rs.getString("ID_PROJETO"));
                    // A missing date is logged, but the entry is still kept without an issue date.
                    if (rs.getDate("DATA") == null) {
                        log.addLogItem("Pré-empenho - Processo: " + rs.getString("ID_PROCESSO"),
                                "Há empenhos sem data, por favor recontabilize todos os meses para acertar o diário.",
                                TipoItemLog.Critico);
                    } else {
                        p.setDataEmissao(new Date(rs.getDate("DATA").getTime()));
                    }
                    p.setPrograma(rs.getString("ID_PROGRAMA"));
                    String id_processo = rs.getString("ID_PROCESSO");
                    try {
                        // An invalid process number is logged and this side is dropped.
                        p.setNumeroProcessoNoOrgao(id_processo);
                    } catch (PreEmpenho_.ProcessoInvalidoException ex) {
                        log.addLogItem("Pré-empenho - Conta: " + id_debito + " Valor: " + Util.parseSqlToBrFloat(rs.getDouble("VALOR"))
                                + " Ficha: " + rs.getDouble("ID_FICHA") + "  DATA:" + Util.parseSqlToBrDate(rs.getDate("DATA")),
                                " Número de processo inválido.",
                                id_processo,
                                TipoItemLog.Critico);
                        continue;
                    }

                    // Rows of earlier months move their whole value into the opening balance;
                    // current-month rows stay as period movement.
                    double vl_inicial;
                    double vl = rs.getDouble("VALOR");
                    // movimentos de meses anteriores entram como saldo inicial
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }
                    // Mirror of the debit side: the credit-side amount goes to the debit columns
                    // with NATUREZA_CREDITO as the flag.
                    if (MovimentoContabil_.fixarMovimentoContabil(p.getMovimentoContabil(),
                            vl_inicial,
                            0, // vl_inicial_credito 
                            vl,
                            0, // vl_periodo_credito 
                            rs.getString("NATUREZA_CREDITO").equals("C"))) {

                        // Merging by key means a credit entry can add into an entry first created
                        // by a debit match of another row when both share an id.
                        ContaCorrente cc = pre_empenho.get(p.getIdCorrente());
                        if (cc == null) {
                            pre_empenho.put(p.getIdCorrente(), p);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), p.getMovimentoContabil());
                        }
                    }
                }
            }
            // Only merged values reach the caller, in HashMap order.
            entradas.addAll(pre_empenho.values());
            // Closing the statement behind the result set also closes the result set.
            rs.getStatement().close();

        } else {
            // Reached only when the prefix set is empty; nothing is added to entradas.
            log.addLogItem("Conta Corrente",
                    "Conta corrente 25 - CONTRATOS não possui contas vinculadas!",
                    TipoItemLog.Atencao);
        }
    };
}
