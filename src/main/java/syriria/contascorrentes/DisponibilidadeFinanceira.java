/*
 * Reads movement rows from SYRIRIA_DISP_FINAN for a set of organs and one exercise, keeps the rows
 * whose debit or credit plan starts with a listed nine-character account code, and folds them into
 * current-account entries keyed by getIdCorrente. Each matching side of a row builds its own
 * DisponibilidadeFinanceira_. Its resource and application codes are picked by a chain of rules on
 * the plan code, the row TIPO and the secondary columns, and a later matching rule replaces what
 * an earlier one set. Values from months before mes become opening balance and the rest become
 * movement. Accepted entries sharing a key are summed and appended to the caller's list at the
 * end.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.DisponibilidadeFinanceira_;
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

/**
 * Builds the "Disponibilidade Financeira" current-account entries for the given organs, exercise
 * and month from SYRIRIA_DISP_FINAN, one entry per distinct current-account key.
 */
public class DisponibilidadeFinanceira {

    /**
     * Used both for the linked-account lookup and for the main query; exportar closes only the
     * statement it creates, never this connection.
     */
    private EddyConnection transacao;
    private int id_exercicio;
    /**
     * Concatenated into the SQL text through its string form, so it must render as a list that is
     * valid after IN.
     */
    private Conjunto orgaos;
    /**
     * Reporting month: it selects which rows are read and splits each row's value between opening
     * balance and movement.
     */
    private int mes;
    /**
     * Receives a warning when no accounting account is linked.
     */
    private LogInterface log;
    private boolean validar;
    /**
     * When true, the query reads every month up to mes instead of mes alone, so earlier months
     * feed the opening balance.
     */
    private boolean calcularSaldoAnterior;

    public DisponibilidadeFinanceira(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
    }

    /**
     * Appends one ContaCorrente per distinct current-account id to entradas without clearing it.
     * When no account is linked, nothing is added and only a log warning is written. An
     * SQLException from the lookup or the query propagates to the caller.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        // Holds quoted account codes, used both when rendered into the IN lists of the SQL and
        // when copied into contasset for the per-row test.
        Conjunto contas_contabeis = new Conjunto();

        List<String> contas_conta_corrente = new ArrayList<String>();

        //caso exista vinculo com as contas contabeis a lista tera os dados contrario será um Array vazio.
        if (Global.exercicio > 2017) {
            // The branch depends on the static Global.exercicio, while the lookup itself uses this
            // instance's id_exercicio.
            contas_conta_corrente = Funcao.getContasContaCorrente(transacao, "1", id_exercicio);
            for(String conta : contas_conta_corrente){
                // Codes are cut to nine characters to match substring(..., 1, 9) in the query,
                // e.g. "1234567890" becomes "123456789"; shorter codes pass unchanged.
                if (conta.length() > 9){
                    conta = conta.substring(0,9);
                }
                // A code listed twice is added twice here; the set built below keeps one copy, and
                // a repeated value in an SQL IN list does not change the result.
                contas_contabeis.addElemento(Util.quotarStr(conta));      
            }            
        } else {
            contas_contabeis.addElemento("'111110100'");
            contas_contabeis.addElemento("'113812500'");
            contas_contabeis.addElemento("'821110000'");
            contas_contabeis.addElemento("'821120000'");
            contas_contabeis.addElemento("'821130100'");
            contas_contabeis.addElemento("'821130200'");
            contas_contabeis.addElemento("'821130300'");
            contas_contabeis.addElemento("'821140000'");
            contas_contabeis.addElemento("'853500000'");
            contas_contabeis.addElemento("'892110000'");
            contas_contabeis.addElemento("'892120000'");
            contas_contabeis.addElemento("'892210000'");
            contas_contabeis.addElemento("'892220000'");
        }
        // The fixed list has thirteen codes, so this is false only when the lookup for later
        // exercises returns no accounts.
        if (contas_contabeis.size() > 0) {
            // A set gives a constant-time membership test for the two plan codes of every row,
            // instead of scanning the list.
            Set<String> contasset = new HashSet<String>();
            for (int i = 0; i < contas_contabeis.size(); i++) {
                String s = contas_contabeis.getElementoAt(i);
                contasset.add(s);
            }
            // The first entry stored for a key stays in the map, and the movement of later entries
            // with the same key is added into it.
            Map<String, ContaCorrente> disponibilidade_financeira = new HashMap<String, ContaCorrente>();

            // With calcularSaldoAnterior false, only rows of month mes are read, so every row gets
            // a zero opening balance below.
            String sql = "select\n"
                    + "ID_REGPLANO_DEBITO,\n"
                    + "ID_REGPLANO_CREDITO,\n"
                    + "ID_RECURSO,\n"
                    + "ID_APLICACAO,\n"
                    + "NATUREZA_DEBITO,\n"
                    + "NATUREZA_CREDITO,\n"
                    + "ID_TRIBUNAL,\n"
                    + "ID_PLANO_DEBITO,\n"
                    + "ID_PLANO_CREDITO,\n"
                    + "VALOR,\n"
                    + "MES,\n"
                    + "ID_CONTA_DEST,\n"
                    + "ID_RECURSO_DEST,\n"
                    + "ID_APLICACAO_DEST,\n"
                    + "ID_RECURSO2,\n"
                    + "ID_APLICACAO2,ID_RECURSO3, ID_APLICACAO3,\n"
                    + "TIPO, ANULACAO\n"
                    + "from SYRIRIA_DISP_FINAN\n"
                    + "where ID_ORGAO in " + orgaos + "\n"
                    + "and ID_EXERCICIO = " + id_exercicio + "\n"
                    + "and (substring(ID_PLANO_DEBITO, 1, 9) in " + contas_contabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contas_contabeis + ")\n"
                    + "and MES " + (calcularSaldoAnterior ? "<=" : "=") + mes;

            // Prints the full query to standard output on every call.
            System.out.println(sql);

            PreparedStatement ps = transacao.prepareStatement(sql);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                String tipo = rs.getString("TIPO");
                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");
                // Only the exact value "S" counts as an annulment; null or any other text gives
                // false.
                boolean anulacao = rs.getString("ANULACAO") != null && rs.getString("ANULACAO").equals("S");

                // contasset holds quoted codes, so the plan id is quoted before lookup. The first
                // 9 characters of the plan id are compared, as in the SQL prefix match. One row
                // can count on both the debit and the credit side when both plans are listed.
                if (contasset.contains(Util.quotarStr(prefixo(id_debito)))) {
                    // trim() is called directly, so a null ID_RECURSO or ID_APLICACAO throws
                    // NullPointerException on this side.
                    String id_recurso = rs.getString("ID_RECURSO").trim();
                    String id_aplicacao = rs.getString("ID_APLICACAO").trim();
                    // When a destination account is present, its resource and application replace
                    // the row's own before any rule below runs.
                    if (rs.getString("ID_CONTA_DEST") != null) {
                        id_recurso = rs.getString("ID_RECURSO_DEST").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO_DEST").trim();
                    }
                    DisponibilidadeFinanceira_ d = new DisponibilidadeFinanceira_();
                    String id_aplica = "";
                    // A tail after the first three characters shorter than seven is parsed and
                    // re-formatted with strZero at width 4, e.g. "1100012" gives tail "0012",
                    // parsed as 12. A non-numeric tail throws NumberFormatException, and an id
                    // shorter than three characters throws StringIndexOutOfBoundsException.
                    if (id_aplicacao.substring(3).length() < 7) {
                        id_aplica = id_aplicacao.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(id_aplicacao.substring(3)), 4);
                    } else {
                        id_aplica = id_aplicacao;
                    }
                    d.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    String id_plano = id_debito;
                    d.setContaContabil(id_plano);
                    // This plan gets a fixed source and application, but later rules keyed on TIPO
                    // alone, such as IPO, IPE or VAR, can still replace them.
                    if (id_plano.equals("821130200")) {
                        d.setFonteRecursos("19");
                        d.setCodigoAplicacao("1900000");
                    } else {
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(id_recurso);
                    }
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    // A row from an earlier month, possible only with calcularSaldoAnterior, moves
                    // its whole value to the opening balance; e.g. mes 5, row MES 3, VALOR 100
                    // gives vl_inicial 100 and vl 0.
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else
                        vl_inicial = 0;

                    // The secondary pair applies for these plans, or for any IPO or IPE row, and
                    // only when both secondary columns are present.
                    if ((id_plano.equals("111110100")
                            || id_plano.equals("821110100")
                            || id_plano.equals("821110200")
                            || id_plano.equals("621200000")
                            || id_plano.equals("621100000")
                            || tipo.equals("IPO")
                            || tipo.equals("IPE"))
                            && (rs.getString("ID_RECURSO2") != null
                            && rs.getString("ID_APLICACAO2") != null)) {

                        id_recurso = rs.getString("ID_RECURSO2").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // The third pair is applied after the secondary one, so on a plan matched by
                    // both rules it wins when its columns are present.
                    if (((id_plano.equals("111110100"))
                            || (id_plano.equals("821140000") && tipo.equals("PGE"))
                            || (id_plano.equals("821140000") && tipo.equals("ERO"))
                            || (id_plano.equals("821140000") && tipo.equals("EME"))
                            || (id_plano.equals("821140000") && tipo.equals("COS")))
                            && (rs.getString("ID_RECURSO3") != null
                            && rs.getString("ID_APLICACAO3") != null)) {
                        id_recurso = rs.getString("ID_RECURSO3").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO3").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // On the debit side a VAR row takes the secondary pair; the condition checks
                    // ID_RECURSO2 but not ID_APLICACAO2 before trimming it.
                    if (tipo.equals("VAR")
                            && (rs.getString("ID_RECURSO") != null
                            && rs.getString("ID_RECURSO2") != null)) {
                        id_recurso = rs.getString("ID_RECURSO2").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);

                    }

                    // Like the preceding checks, this one tests the secondary values for null
                    // before trim().
                    if (id_plano.equals("111110100")
                            && tipo.equals("REO")
                            && rs.getString("ID_RECURSO2") != null
                            && rs.getString("ID_APLICACAO2") != null) {
                        id_recurso = rs.getString("ID_RECURSO2").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }
                    // For these plan and TIPO pairs the primary columns are restored, replacing
                    // any secondary or third pair set above; both arms read the same columns, so
                    // on this side the result does not depend on anulacao.
                    if ((id_plano.equals("821110100")
                            && tipo.equals("CDR"))
                            || (id_plano.equals("821110200")
                            && tipo.equals("CDE"))) {
                        if (rs.getString("ID_RECURSO") != null
                                && anulacao) {
                            id_recurso = rs.getString("ID_RECURSO").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO").trim();
                            d.setCodigoAplicacao(id_aplicacao);
                            d.setFonteRecursos(id_recurso);
                        } else {
                            id_recurso = rs.getString("ID_RECURSO").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO").trim();
                            d.setCodigoAplicacao(id_aplicacao);
                            d.setFonteRecursos(id_recurso);
                        }
                    }
                    // EOA rows on these two plans go back to the primary resource and application.
                    if ((id_plano.equals("821110100")
                            && tipo.equals("EOA"))
                            || (id_plano.equals("821110200")
                            && tipo.equals("EOA"))) {
                        id_recurso = rs.getString("ID_RECURSO").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // The debit side passes vl_inicial and vl in the second and fourth value
                    // slots, and the flag is whether NATUREZA_DEBITO is "C". The entry is grouped
                    // only when this call returns true.
                    if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                        // The key is read after all rules have run, so the resource and
                        // application chosen above are settled before grouping.
                        ContaCorrente cc = disponibilidade_financeira.get(d.getIdCorrente());
                        if (cc == null) {
                            disponibilidade_financeira.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                    }
                }
                // The credit side follows the same steps as the debit side with differences: no
                // destination-account substitution, VAR restores the primary pair, both REO and
                // RES take the secondary pair, and CDR or CDE take the secondary pair.
                if (contasset.contains(Util.quotarStr(prefixo(id_credito)))) {
                    // Read without trim() and without checking ID_CONTA_DEST, so the credit entry
                    // starts from the row's own resource and application.
                    String id_recurso = rs.getString("ID_RECURSO");
                    String id_aplicacao = rs.getString("ID_APLICACAO");
                    DisponibilidadeFinanceira_ d = new DisponibilidadeFinanceira_();
                    String id_aplica = "";
                    // Same padding of the application tail as on the debit side, applied to the
                    // untrimmed value.
                    if (id_aplicacao.substring(3).length() < 7) {
                        id_aplica = id_aplicacao.substring(0, 3) + Util.Texto.strZero(Integer.parseInt(id_aplicacao.substring(3)), 4);
                    } else {
                        id_aplica = id_aplicacao;
                    }
                    d.setEntidade(rs.getInt("ID_TRIBUNAL"));
                    String id_plano = id_credito;
                    d.setContaContabil(id_plano);
                    if (id_plano.equals("821130200")) {
                        d.setFonteRecursos("19");
                        d.setCodigoAplicacao("1900000");
                    } else {
                        d.setCodigoAplicacao(id_aplica);
                        d.setFonteRecursos(id_recurso);
                    }
                    double vl = rs.getDouble("VALOR");
                    double vl_inicial;
                    if (rs.getInt("MES") < mes) {
                        vl_inicial = vl;
                        vl = 0;
                    } else {
                        vl_inicial = 0;
                    }

                    if ((id_plano.equals("111110100")
                            || id_plano.equals("821110100")
                            || id_plano.equals("821110200")
                            || id_plano.equals("621200000")
                            || id_plano.equals("621100000")
                            || tipo.equals("IPO")
                            || tipo.equals("IPE"))
                            && (rs.getString("ID_RECURSO2") != null
                            && rs.getString("ID_APLICACAO2") != null)) {

                        id_recurso = rs.getString("ID_RECURSO2").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    if (((id_plano.equals("111110100"))
                            || (id_plano.equals("821140000") && tipo.equals("PGE"))
                            || (id_plano.equals("821140000") && tipo.equals("ERO"))
                            || (id_plano.equals("821140000") && tipo.equals("EME"))
                            || (id_plano.equals("821140000") && tipo.equals("COS")))
                            && (rs.getString("ID_RECURSO3") != null
                            && rs.getString("ID_APLICACAO3") != null)) {
                        id_recurso = rs.getString("ID_RECURSO3").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO3").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // On the credit side a VAR row with both resource columns present keeps or
                    // restores the primary pair, mirroring the debit side's use of the secondary
                    // one.
                    if (tipo.equals("VAR")
                            && (rs.getString("ID_RECURSO") != null
                            && rs.getString("ID_RECURSO2") != null)) {
                        id_recurso = rs.getString("ID_RECURSO").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // The credit side applies this override to RES rows as well as REO rows.
                    if (id_plano.equals("111110100")
                            && (tipo.equals("REO") || tipo.equals("RES"))
                            && rs.getString("ID_RECURSO2") != null
                            && rs.getString("ID_APLICACAO2") != null) {
                        id_recurso = rs.getString("ID_RECURSO2").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }
                    // For these pairs the credit side takes the secondary columns in both arms, so
                    // ID_RECURSO2 and ID_APLICACAO2 must be non-null here.
                    if ((id_plano.equals("821110100")
                            && tipo.equals("CDR"))
                            || (id_plano.equals("821110200")
                            && tipo.equals("CDE"))) {
                        if (rs.getString("ID_RECURSO") != null
                                && anulacao) {
                            id_recurso = rs.getString("ID_RECURSO2").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                            d.setCodigoAplicacao(id_aplicacao);
                            d.setFonteRecursos(id_recurso);
                        } else {
                            id_recurso = rs.getString("ID_RECURSO2").trim();
                            id_aplicacao = rs.getString("ID_APLICACAO2").trim();
                            d.setCodigoAplicacao(id_aplicacao);
                            d.setFonteRecursos(id_recurso);
                        }
                    }
                    if ((id_plano.equals("821110100")
                            && tipo.equals("EOA"))
                            || (id_plano.equals("821110200")
                            && tipo.equals("EOA"))) {
                        id_recurso = rs.getString("ID_RECURSO").trim();
                        id_aplicacao = rs.getString("ID_APLICACAO").trim();
                        d.setCodigoAplicacao(id_aplicacao);
                        d.setFonteRecursos(id_recurso);
                    }

                    // The credit side uses the first and third value slots, mirroring the debit
                    // side, and takes its flag from NATUREZA_CREDITO.
                    if (MovimentoContabil_.fixarMovimentoContabil(d.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                        ContaCorrente cc = disponibilidade_financeira.get(d.getIdCorrente());
                        if (cc == null) {
                            disponibilidade_financeira.put(d.getIdCorrente(), d);
                        } else {
                            MovimentoContabil_.acumular(cc.getMovimentoContabil(), d.getMovimentoContabil());
                        }
                    }
                }
            }
            // HashMap iteration order is unspecified, so the entries are appended in no fixed
            // order.
            entradas.addAll(disponibilidade_financeira.values());
            // Closing the statement also closes its result set.
            rs.getStatement().close();
        } else {
            // Reached only when the linked-account lookup returned no accounts; the method then
            // ends without querying.
            log.addLogItem("Conta Corrente",
                    "Conta corrente 1 - Disponibilidade Financeira não possui contas vinculadas!",
                    TipoItemLog.Atencao);
        }
    }

    /**
     * Cuts a plan code to its first nine characters to match the SQL prefix test, e.g.
     * "1234567890" gives "123456789"; shorter codes and null are returned unchanged.
     */
    private static String prefixo(String conta) {
        return conta != null && conta.length() > 9 ? conta.substring(0, 9) : conta;
    }
}
