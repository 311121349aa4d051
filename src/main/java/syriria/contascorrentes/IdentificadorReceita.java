/*
 * Collects revenue-identifier entries for one exercise and month. The constructor fixes the set of
 * quoted nine-character ledger codes. exportar reads the view rows whose debit or credit plan
 * account starts with one of those codes and turns each matching side into an
 * IdentificadorReceitas_ entry. A side is used only if it carries a revenue code that passes a
 * length and classification check; otherwise a critical log item is written and the side is
 * skipped. The constructor must fill the code list before exportar runs, because both the query
 * text and the per-row membership test read it.
 */
package syriria.contascorrentes;

import syriria.LogInterface;
import syriria.contascorrentes.xml.IdentificadorReceitas_;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.ClassificacaoReceita;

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
 * Builds revenue-identifier current-account entries (current account 4) from the
 * SYRIRIA_IDENTIFICADOR_RECEITA view for the given organs and month, merging rows that share a
 * current-account id.
 */
public class IdentificadorReceita {

    /**
     * Connection used both for the current-account account lookup and for the view query.
     */
    private EddyConnection transacao;
    /**
     * Bound as the exercise parameter, passed to revenue validation, and compared with 2012 to
     * pick the subversion per row.
     */
    private int id_exercicio;
    /**
     * Concatenated directly after IN in the SQL text, so its string form must be a parenthesized
     * list.
     */
    private Conjunto orgaos;
    /**
     * Bound as the month parameter, and also the boundary between opening values and period
     * movement in exportar.
     */
    private int mes;
    private LogInterface log;
    private boolean validar;
    /**
     * Switches the month filter of the query from = to <=, which brings earlier months into the
     * result.
     */
    private boolean calcularSaldoAnterior;
    private String sql_corpo;
    /**
     * Quoted nine-character ledger codes, written into the SQL IN lists and copied into a hash set
     * for per-row matching.
     */
    private Conjunto contasContabeis;
    /**
     * Default subversion handed to ClassificacaoReceita.isReceitaValida, unless the 2012 rule
     * replaces it for a row.
     */
    private String subver;

    /**
     * Stores the parameters and fills contasContabeis. The branch is chosen by Global.exercicio,
     * not by the id_exercicio argument.
     */
    public IdentificadorReceita(EddyConnection transacao, int id_exercicio, Conjunto orgaos, int mes, LogInterface log, boolean validar, boolean calcularSaldoAnterior, String subver) {
        this.transacao = transacao;
        this.id_exercicio = id_exercicio;
        this.orgaos = orgaos;
        this.mes = mes;
        this.log = log;
        this.validar = validar;
        this.calcularSaldoAnterior = calcularSaldoAnterior;
        this.subver = subver;

        contasContabeis = new Conjunto();
        // After 2017 the codes come from the database for current account 4. Each is cut to its
        // first 9 characters and quoted, so a stored 1121101010000 becomes '112110101'.
        if (Global.exercicio > 2017) {
            List<String> contasContaCorrente = new ArrayList<>();
            contasContaCorrente = Funcao.getContasContaCorrente(transacao, "4", id_exercicio);

            for (String conta : contasContaCorrente) {
                if (conta.length() > 9) {
                    conta = conta.substring(0, 9);
                }
                contasContabeis.addElemento(Util.quotarStr(conta));
            }

        } else {
            // Earlier exercises use this fixed list, written already quoted so it can go straight
            // into the SQL IN list and match the quoted lookups in exportar.
            contasContabeis.addElemento("'112110101'");
            contasContabeis.addElemento("'112110102'");
            contasContabeis.addElemento("'112110103'");
            contasContabeis.addElemento("'112110104'");
            contasContabeis.addElemento("'112110105'");
            contasContabeis.addElemento("'112110106'");
            contasContabeis.addElemento("'112110107'");
            contasContabeis.addElemento("'112110108'");
            contasContabeis.addElemento("'112110199'");
            contasContabeis.addElemento("'112110201'");
            contasContabeis.addElemento("'112110202'");
            contasContabeis.addElemento("'112110301'");
            contasContabeis.addElemento("'112110401'");
            contasContabeis.addElemento("'112110499'");

            contasContabeis.addElemento("'112120101'");
            contasContabeis.addElemento("'112120102'");
            contasContabeis.addElemento("'112120103'");
            contasContabeis.addElemento("'112120104'");
            contasContabeis.addElemento("'112120105'");
            contasContabeis.addElemento("'112120106'");
            contasContabeis.addElemento("'112120107'");
            contasContabeis.addElemento("'112120108'");
            contasContabeis.addElemento("'112120199'");
            contasContabeis.addElemento("'112120201'");
            contasContabeis.addElemento("'112120202'");
            contasContabeis.addElemento("'112120301'");
            contasContabeis.addElemento("'112120401'");
            contasContabeis.addElemento("'112120499'");
            contasContabeis.addElemento("'112127000'");

            contasContabeis.addElemento("'112130101'");
            contasContabeis.addElemento("'112130102'");
            contasContabeis.addElemento("'112130103'");
            contasContabeis.addElemento("'112130104'");
            contasContabeis.addElemento("'112130105'");
            contasContabeis.addElemento("'112130106'");
            contasContabeis.addElemento("'112130107'");
            contasContabeis.addElemento("'112130108'");
            contasContabeis.addElemento("'112130199'");
            contasContabeis.addElemento("'112130201'");
            contasContabeis.addElemento("'112130202'");
            contasContabeis.addElemento("'112130301'");
            contasContabeis.addElemento("'112130401'");
            contasContabeis.addElemento("'112130499'");
            contasContabeis.addElemento("'112137000'");

            contasContabeis.addElemento("'112140101'");
            contasContabeis.addElemento("'112140102'");
            contasContabeis.addElemento("'112140103'");
            contasContabeis.addElemento("'112140104'");
            contasContabeis.addElemento("'112140105'");
            contasContabeis.addElemento("'112140106'");
            contasContabeis.addElemento("'112140107'");
            contasContabeis.addElemento("'112140108'");
            contasContabeis.addElemento("'112140199'");
            contasContabeis.addElemento("'112140201'");
            contasContabeis.addElemento("'112140202'");
            contasContabeis.addElemento("'112140301'");
            contasContabeis.addElemento("'112140401'");
            contasContabeis.addElemento("'112140499'");
            contasContabeis.addElemento("'112147000'");

            contasContabeis.addElemento("'112150101'");
            contasContabeis.addElemento("'112150102'");
            contasContabeis.addElemento("'112150103'");
            contasContabeis.addElemento("'112150104'");
            contasContabeis.addElemento("'112150105'");
            contasContabeis.addElemento("'112150106'");
            contasContabeis.addElemento("'112150107'");
            contasContabeis.addElemento("'112150108'");
            contasContabeis.addElemento("'112150199'");
            contasContabeis.addElemento("'112150201'");
            contasContabeis.addElemento("'112150202'");
            contasContabeis.addElemento("'112150301'");
            contasContabeis.addElemento("'112150401'");
            contasContabeis.addElemento("'112150499'");
            contasContabeis.addElemento("'112157000'");

            contasContabeis.addElemento("'112510101'");
            contasContabeis.addElemento("'112510102'");
            contasContabeis.addElemento("'112510103'");
            contasContabeis.addElemento("'112510104'");
            contasContabeis.addElemento("'112510105'");
            contasContabeis.addElemento("'112510106'");
            contasContabeis.addElemento("'112510107'");
            contasContabeis.addElemento("'112510108'");
            contasContabeis.addElemento("'112510201'");
            contasContabeis.addElemento("'112510202'");
            contasContabeis.addElemento("'112510301'");
            contasContabeis.addElemento("'112510401'");
            contasContabeis.addElemento("'112510500'");
            contasContabeis.addElemento("'112510600'");
            contasContabeis.addElemento("'112519900'");

            contasContabeis.addElemento("'112520101'");
            contasContabeis.addElemento("'112520102'");
            contasContabeis.addElemento("'112520103'");
            contasContabeis.addElemento("'112520104'");
            contasContabeis.addElemento("'112520105'");
            contasContabeis.addElemento("'112520106'");
            contasContabeis.addElemento("'112520107'");
            contasContabeis.addElemento("'112520108'");
            contasContabeis.addElemento("'112520201'");
            contasContabeis.addElemento("'112520202'");
            contasContabeis.addElemento("'112520301'");
            contasContabeis.addElemento("'112520401'");
            contasContabeis.addElemento("'112529900'");

            contasContabeis.addElemento("'112530101'");
            contasContabeis.addElemento("'112530102'");
            contasContabeis.addElemento("'112530103'");
            contasContabeis.addElemento("'112530104'");
            contasContabeis.addElemento("'112530105'");
            contasContabeis.addElemento("'112530106'");
            contasContabeis.addElemento("'112530107'");
            contasContabeis.addElemento("'112530108'");
            contasContabeis.addElemento("'112530201'");
            contasContabeis.addElemento("'112530202'");
            contasContabeis.addElemento("'112530301'");
            contasContabeis.addElemento("'112530401'");
            contasContabeis.addElemento("'112539900'");

            contasContabeis.addElemento("'112540101'");
            contasContabeis.addElemento("'112540102'");
            contasContabeis.addElemento("'112540103'");
            contasContabeis.addElemento("'112540104'");
            contasContabeis.addElemento("'112540105'");
            contasContabeis.addElemento("'112540106'");
            contasContabeis.addElemento("'112540107'");
            contasContabeis.addElemento("'112540108'");
            contasContabeis.addElemento("'112540201'");
            contasContabeis.addElemento("'112540202'");
            contasContabeis.addElemento("'112540301'");
            contasContabeis.addElemento("'112540401'");
            contasContabeis.addElemento("'112549900'");

            contasContabeis.addElemento("'112550101'");
            contasContabeis.addElemento("'112550102'");
            contasContabeis.addElemento("'112550103'");
            contasContabeis.addElemento("'112550104'");
            contasContabeis.addElemento("'112550105'");
            contasContabeis.addElemento("'112550106'");
            contasContabeis.addElemento("'112550107'");
            contasContabeis.addElemento("'112550108'");
            contasContabeis.addElemento("'112550201'");
            contasContabeis.addElemento("'112550202'");
            contasContabeis.addElemento("'112550301'");
            contasContabeis.addElemento("'112550401'");
            contasContabeis.addElemento("'112559900'");

            contasContabeis.addElemento("'121110101'");
            contasContabeis.addElemento("'121110102'");
            contasContabeis.addElemento("'121110103'");
            contasContabeis.addElemento("'121110104'");
            contasContabeis.addElemento("'121110170'");
            contasContabeis.addElemento("'121110401'");

            contasContabeis.addElemento("'121120100'");
            contasContabeis.addElemento("'121120401'");
            contasContabeis.addElemento("'121130100'");
            contasContabeis.addElemento("'121130401'");
            contasContabeis.addElemento("'121140100'");
            contasContabeis.addElemento("'121140400'");
            contasContabeis.addElemento("'121150100'");
            contasContabeis.addElemento("'121150400'");

            contasContabeis.addElemento("'832110100'");
            contasContabeis.addElemento("'832110200'");
            contasContabeis.addElemento("'832210100'");
            contasContabeis.addElemento("'832210200'");
            contasContabeis.addElemento("'832310100'");
            contasContabeis.addElemento("'832310200'");
        }

        sql_corpo = "from CONTABIL_DIARIO D\n" +
                "inner join CONTABIL_PLANO_CONTA P on P.ID_REGPLANO = D.ID_CREDORA or P.ID_REGPLANO = D.ID_DEVEDORA\n" +
                "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n" +
                "where D.TIPO <> 'GEN' and D.ID_ORGAO in " + orgaos + " and D.ID_EXERCICIO = ? and substring(P.ID_PLANO, 1, 9) in " + contasContabeis + " and D.MES " + (mes == 1 ? "<=" : "=") + " ?";

    }

    /**
     * Runs one query over the view and examines each row twice, once for its debit plan account
     * and once for its credit plan account. A row with both sides in the list can therefore yield
     * two entries.
     */
    public void exportar(List<ContaCorrente> entradas) throws SQLException {

        // If the lookup returned no accounts, only a warning is logged and entradas is left
        // unchanged.
        if (contasContabeis == null || contasContabeis.size() <= 0) {
            log.addLogItem("Conta Corrente",
                    "Conta corrente 4 - IDENTIFICADOR DE RECEITAS não possui contas vinculadas!",
                    TipoItemLog.Atencao);
        } else {

            Map<String, ContaCorrente> receitas = new HashMap<>();
            // Copying the codes into a HashSet gives constant-time membership tests for the two
            // checks made on every row.
            Set<String> contasset = new HashSet<>();
            for (int i = 0; i < contasContabeis.size(); i++) {
                String s = contasContabeis.getElementoAt(i);
                contasset.add(s);
            }

            // The plan ids are cut to 9 characters in SQL as well, so detailed codes match their
            // nine-character prefix. With calcularSaldoAnterior the query takes every month up to
            // mes; otherwise it takes only mes.
            String sql = "select\n" +
                    "NATUREZA_DEBITO,\n" +
                    "NATUREZA_CREDITO,\n" +
                    "ID_REGPLANO_DEBITO,\n" +
                    "ID_REGPLANO_CREDITO,\n" +
                    "ID_PLANO_DEBITO,\n" +
                    "ID_PLANO_CREDITO,\n" +
                    "ID_TRIBUNAL,\n" +
                    "ID_RECEITA,\n" +
                    "VALOR,\n" +
                    "MES,\n" +
                    "ID_LANCTO,\n" +
                    "TIPO\n" +
                    "from SYRIRIA_IDENTIFICADOR_RECEITA\n" +
                    "where ID_ORGAO in " + orgaos + " and ID_EXERCICIO = ? and (substring(ID_PLANO_DEBITO, 1, 9) in " + contasContabeis + " or substring(ID_PLANO_CREDITO, 1, 9) in " + contasContabeis + ") and MES " + (calcularSaldoAnterior ? "<=" : "=") + " ?";

            System.out.println(sql);

            PreparedStatement ps = transacao.prepareStatement(sql);
            // The first placeholder takes the id_exercicio field.
            ps.setInt(1, id_exercicio);
            // The month is compared with = or <=, as chosen when the query text was built.
            ps.setInt(2, mes);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {

                // The row's own month, read here only for the 2012 subversion choice below.
                int mes_lancto = rs.getInt("MES");
                String subver_ = subver;

                // Em 2012, lançamentos anteriores a maio usam a subversão "A"
                if ((id_exercicio == 2012) && (mes_lancto < 5)) {
                    subver_ = "A";
                }

                // Label naming the journal entry's type and id, attached to the debit-side log
                // items.
                String id = "Tipo de lançamento: " + rs.getString("TIPO") + " Id.: " + rs.getString("ID_LANCTO");

                String id_debito = rs.getString("ID_PLANO_DEBITO");
                String id_credito = rs.getString("ID_PLANO_CREDITO");

                // The set holds quoted codes, so the raw plan id is quoted before the lookup. An
                // id is matched by its first 9 characters, as in the query.
                if (contasset.contains(Util.quotarStr(prefixoConta(id_debito)))) {

                    // Debit side: a null or invalid revenue code is logged as critical and
                    // continue moves to the next row. The credit side of that row, which carries
                    // the same code, is then not examined.
                    String id_receita = rs.getString("ID_RECEITA");

                    if (id_receita == null) {
                        log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                "Sem código de receita no lançamento.",
                                id,
                                TipoItemLog.Critico);
                        continue;
                    } else if ((id_receita.length() < 8) || (!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_))) {
                        log.addLogItem("Identificador de receita - Conta: " + id_debito,
                                "Receita inválida.",
                                id,
                                TipoItemLog.Critico);
                        continue;
                    } else {
                        IdentificadorReceitas_ c = new IdentificadorReceitas_();
                        c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                        c.setContaContabil(id_debito);
                        int id_tribunal = rs.getInt("ID_TRIBUNAL");
                        c.setEntidade(id_tribunal);
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        // The value is split by month. With mes 3 and calcularSaldoAnterior set, a
                        // month-1 row with VALOR 100 gives vl_inicial 100 and vl 0, while a
                        // month-3 row gives vl_inicial 0 and vl 100. Without the flag every row
                        // has MES equal to mes, so vl_inicial stays 0.
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        // Debit values go in the second and fourth arguments, and the flag is
                        // whether NATUREZA_DEBITO is C. The entry is kept only when
                        // fixarMovimentoContabil returns true.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), 0, vl_inicial, 0, vl, rs.getString("NATUREZA_DEBITO").equals("C"))) {
                            // Entries are keyed by getIdCorrente. The first one is stored, and
                            // later ones with the same id are added into it with acumular and not
                            // stored themselves.
                            ContaCorrente cc = receitas.get(c.getIdCorrente());
                            if (cc == null) {
                                receitas.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }

                    }

                }

                // Credit side, reached whenever the debit side did not hit continue. It repeats
                // the debit steps with the credit plan id, and as the loop's last step it needs no
                // continue.
                if (contasset.contains(Util.quotarStr(prefixoConta(id_credito)))) {

                    String id_receita = rs.getString("ID_RECEITA");

                    if (id_receita == null) {
                        log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                "Sem código de receita no lançamento.",
                                TipoItemLog.Critico);
                    } else if ((id_receita.length() < 8) || (!ClassificacaoReceita.isReceitaValida(id_receita, id_exercicio, subver_))) {
                        // This log item carries the revenue code itself rather than the
                        // journal-entry label.
                        log.addLogItem("Identificador de receita - Conta: " + id_credito,
                                "Receita inválida.",
                                "Receita: " + id_receita,
                                TipoItemLog.Critico);
                    } else {
                        IdentificadorReceitas_ c = new IdentificadorReceitas_();
                        c.setClassificacaoEconomicaReceita(rs.getString("ID_RECEITA"));
                        c.setContaContabil(id_credito);
                        int id_tribunal = rs.getInt("ID_TRIBUNAL");
                        c.setEntidade(id_tribunal);
                        double vl = rs.getDouble("VALOR");
                        double vl_inicial;
                        if (rs.getInt("MES") < mes) {
                            vl_inicial = vl;
                            vl = 0;
                        } else {
                            vl_inicial = 0;
                        }
                        // The same split as on the debit side, but the values go in the first and
                        // third arguments and the flag comes from NATUREZA_CREDITO.
                        if (MovimentoContabil_.fixarMovimentoContabil(c.getMovimentoContabil(), vl_inicial, 0, vl, 0, rs.getString("NATUREZA_CREDITO").equals("C"))) {
                            ContaCorrente cc = receitas.get(c.getIdCorrente());
                            if (cc == null) {
                                receitas.put(c.getIdCorrente(), c);
                            } else {
                                MovimentoContabil_.acumular(cc.getMovimentoContabil(), c.getMovimentoContabil());
                            }
                        }
                    }

                }

            }
            // Under JDBC, closing the statement also closes the result set read through it.
            rs.getStatement().close();

            // The merged entries are appended to the caller's list, in the unspecified iteration
            // order of the HashMap.
            entradas.addAll(receitas.values());

        }
    }

    /**
     * Cuts a plan id to the 9 characters the code list uses, so 1121101010001 becomes 112110101.
     * Null and ids of 9 or fewer characters come back unchanged.
     */
    private static String prefixoConta(String conta) {
        return (conta != null && conta.length() > 9) ? conta.substring(0, 9) : conta;
    }

}
