/*
 * Builds the DALLELIX restos a pagar figures from the SYRIRIA current-account files of the fiscal
 * year. getBalancoRestosPagar picks the organs, reads each one's December file and its stored
 * files for months 1 to 11, and accumulates all twelve months into one list of current accounts. A
 * first pass over that list records paid and cancelled amounts per commitment. A second pass adds
 * those amounts, per expense classification, to four columns. preencherLista turns each column
 * into facts, and every call adds to the shared fact and context lists that the getters return, so
 * getBalancoRestosPagar must run before getContexts or getContasCorrentes.
 */
package dallelix.xml;

import syriria.FrmBalancetesExportados;
import syriria.acerto.ArquivoAnteriorAcumulado;
import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.ExportarContasCorrentes;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.EddyConnection;
import componente.EddyDataSource;
import componente.Util;

import contabil.Global;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the DALLELIX restos a pagar statement from the year's SYRIRIA current-account files, giving
 * four columns (non-processed paid and cancelled, processed paid and cancelled) per expense
 * classification.
 */
public class RestosPagar extends EstruturaContext {

    private Acesso acesso;
    /**
     * Replaced by preencherOrgaos at the start of each getBalancoRestosPagar call.
     */
    private List<String> orgaos;

    /**
     * The December statement last parsed, which the per-organ loop places in the twelfth month
     * slot.
     */
    private DetalheMovimentoMensal_ balancete_corrente;

    /**
     * Null until an organ has all twelve months; the first such organ's list is held as returned,
     * and later organs are appended to that same list.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Receives one fact per classification and column from preencherLista, plus the four totals.
     */
    private List<DallelixCor> dallelixCors;
    private List<Context> contexts;

    public RestosPagar(Acesso acesso) {
        this.acesso = acesso;
        this.dallelixCors = new ArrayList<>();
        this.contexts = new ArrayList<>();
    }

    /**
     * Lists every organ ordered by ID, or only organ '020000' when possuiArquivosConjuto finds a
     * consolidated account file for the year.
     */
    private void preencherOrgaos() {
        this.orgaos = new ArrayList<>();

        String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO \n"
                + "ORDER BY ID_ORGAO";

        if (possuiArquivosConjuto()) {
            sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000'\n"
                    + "ORDER BY ID_ORGAO";
        }

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            orgaos.add(qry.getString("ID_ORGAO"));
        }

    }

    /**
     * The count query yields one row, so the result is true exactly when at least one 'SYRIRIA -
     * CONTA CONTABIL CONJ' file exists for organ '020000' in the current year.
     */
    private boolean possuiArquivosConjuto() {
        boolean retorno = false;

        String sql = "select count(1)\n"
                + "from CONTABIL_TRIBUNAL_ARQUIVO\n"
                + "where ID_ORGAO = '020000'\n"
                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                + "and DESCRICAO = 'SYRIRIA - CONTA CONTABIL CONJ'";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getInt(1) > 0;
        }

        return retorno;
    }

    /**
     * Retorna o balanço dos restos a pagar de acordo com a estrutura definida
     * pelo dallelix.
     */
    public List<DallelixCor> getBalancoRestosPagar() {
        // Must run first, because the organ loop below iterates the list it fills.
        preencherOrgaos();

        // Keys are ten-digit classification codes and values the number of leading digits compared
        // when matching a commitment's classification.
        Map<String, Integer> despesas = getDespesas();

        // The restos maps are keyed by classification code, and the empenhos maps by commitment
        // number followed by organ.
        Map<String, Double> restosNaoProcessadosPagos = new HashMap<>();
        Map<String, Double> empenhosNaoProcessadosPagos = new HashMap<>();
        Map<String, Double> restosNaoProcessadosCancelados = new HashMap<>();
        Map<String, Double> empenhosNaoProcessadosCancelados = new HashMap<>();
        Map<String, Double> restosProcessadosPagos = new HashMap<>();
        Map<String, Double> empenhosProcessadosPagos = new HashMap<>();
        Map<String, Double> restosProcessadosCancelados = new HashMap<>();
        Map<String, Double> empenhosProcessadosCancelados = new HashMap<>();

        // Only the restos maps get a 0.00 start for every classification, so the accumulation can
        // add without a null check and every classification yields a fact even at zero. The
        // empenhos maps stay sparse, so null there means the commitment has no such movement.
        for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
            restosNaoProcessadosPagos.put(entry.getKey().toString(), 0.00);
            restosNaoProcessadosCancelados.put(entry.getKey().toString(), 0.00);
            restosProcessadosPagos.put(entry.getKey().toString(), 0.00);
            restosProcessadosCancelados.put(entry.getKey().toString(), 0.00);
        }

        for (String org : orgaos) {

            String sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                    + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and MES_REFERENCIA = 12\n"
                    + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

            // The December file is looked up as 'ISOL' first, then 'CONJ'.
            EddyConnection c = null;
            try {
                String xml = null;
                try {
                    c = acesso.novaTransacao();
                    ResultSet rs = c.createEddyStatement().executeQuery(sql);
                    // When no 'ISOL' row exists, its statement is closed before the 'CONJ' query
                    // runs on the same connection.
                    if (!rs.next()) {
                        rs.getStatement().close();
                        sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO\n"
                                + "where ID_ORGAO = " + Util.quotarStr(org) + "\n"
                                + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and MES_REFERENCIA = 12\n"
                                + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                        rs = c.createEddyStatement().executeQuery(sql);
                    }
                    // Assumes one of the two queries found a row; with none, reading the columns
                    // throws, and the organ is reported and skipped.
                    rs.next();

                    // COMPACTADO 'S' marks DOCUMENTO as compressed bytes, which are unpacked
                    // before being read as text in the platform default charset.
                    if (Util.extrairStr(rs.getString(1)).equals("S")) {
                        xml = new String(FrmBalancetesExportados.descompactar(rs.getBytes(2)));
                    } else {
                        xml = new String(rs.getBytes(2));
                    }
                    rs.getStatement().close();

                    // The first parse uses a driver with the given name replacer. If it throws
                    // after the text was read, the catch parses the same text again with a plain
                    // XppDriver.
                    XStream x = new XStream(new XppDriver(new XmlFriendlyReplacer("_-00", "_")));
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                } catch (Exception ex) {
                    // A null xml means the failure came before the document was read, for example
                    // when neither query found a row. The organ is then reported and skipped, and
                    // the finally block still runs.
                    if (xml == null) {
                        Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
                        continue;
                    }
                    XStream x = new XStream(new XppDriver());
                    ExportarContasCorrentes.prepararXStream(x, null, 0);
                    balancete_corrente = (DetalheMovimentoMensal_) x.fromXML(xml);
                }
            } finally {
                // Runs on normal exit and on the continue above, closing the transaction and then
                // requesting garbage collection.
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.gc();
            }

            // Slot m-1 holds month m, so December goes in slot 11.
            DetalheMovimentoMensal_[] meses = new DetalheMovimentoMensal_[12];
            meses[11] = balancete_corrente;

            // Months 1 to 11 are taken only from files stored with ARMAZENADO 'S', preferring
            // 'ISOL' over 'CONJ'. If both are missing, the loop stops, so that month and all later
            // ones stay null.
            for (int m = 1; m < 12; m++) {

                sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                        + "where ARMAZENADO = 'S'\n"
                        + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and MES_REFERENCIA = " + m + "\n"
                        + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE ISOL'";

                Vector<Object[]> v = acesso.getVector(sql);
                if (v.isEmpty()) {
                    sql = "select COMPACTADO, DOCUMENTO from CONTABIL_TRIBUNAL_ARQUIVO \n"
                            + "where ARMAZENADO = 'S'\n"
                            + "and ID_ORGAO = " + Util.quotarStr(org) + "\n"
                            + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                            + "and MES_REFERENCIA = " + m + "\n"
                            + "and DESCRICAO = 'SYRIRIA - CONTA CORRENTE CONJ'";
                    v = acesso.getVector(sql);
                    if (v.isEmpty()) {
                        Util.mensagemErro("O arquivo corrente do mes "
                                + m + " do orgao " + org + " não foi armazenado");
                        break;
                    }
                }

                // Column 0 is COMPACTADO and column 1 is DOCUMENTO, as in the select.
                byte[] data = (byte[]) v.get(0)[1];
                String xml;
                if (Util.extrairStr(v.get(0)[0]).equals("S")) {
                    try {
                        xml = new String(FrmBalancetesExportados.descompactar(data));
                    } catch (IOException ex) {
                        Util.mensagemErro("Estão faltando arquivos corrente do orgão: " + org);
                        // A decompression failure here ends the whole run, whereas the same
                        // failure in the December file only skips the organ.
                        throw new RuntimeException(ex);
                    }
                } else {
                    xml = new String(data);
                }

                // Months 1 to 11 use a default XStream prepared with the fiscal year, while
                // December was prepared with 0.
                XStream xstream = new XStream();
                ExportarContasCorrentes.prepararXStream(xstream, null, Global.exercicio);

                DetalheMovimentoMensal_ balancete = (DetalheMovimentoMensal_) xstream.fromXML(xml);
                meses[m - 1] = balancete;
            }

            // Any null slot drops the organ's accounts. For example, a missing month 5 leaves
            // slots 4 to 10 null, so nothing from that organ is accumulated.
            boolean ok = true;

            for (DetalheMovimentoMensal_ balancete : meses) {
                if (balancete == null) {
                    ok = false;
                    break;
                }
            }

            if (ok) {
                // Merges the twelve monthly statements, months 1 through 12, into one accumulated
                // statement whose current accounts are collected below.
                DetalheMovimentoMensal_ balancete = ArquivoAnteriorAcumulado.getAcumulado(meses, 1, 12);

                if (contasCorrentes == null) {
                    contasCorrentes = balancete.getContasCorrentes();
                } else {
                    contasCorrentes.addAll(balancete.getContasCorrentes());
                }
            }

        }

        /**
         * Obter empenhos aglutinados
         */
        if (contasCorrentes == null) {
            // With no organ complete, the passes below do nothing and every column keeps its 0.00
            // start values.
            contasCorrentes = new ArrayList<ContaCorrente>();
        }
        // First pass: only accounts with a positive final balance and a non-zero accounting entity
        // are considered.
        for (ContaCorrente mm : contasCorrentes) {
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0 && mm.getCodigoContabil().getEntidadeCtb() != 0) {
                String conta = mm.getCodigoContabil().getContaContabil();

                String naturezaConta;

                // Accounts of classes 1, 3, 5 and 7 are debit-natured and the rest credit-natured.
                // A final balance of the opposite nature is negated: a '6314' account (credit)
                // with final nature 'D' and balance 150.00 gives -150.00.
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                    naturezaConta = "D";
                } else {
                    naturezaConta = "C";
                }

                double valor;

                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }
                if (mm instanceof PagamentoEmpenho_) {
                    PagamentoEmpenho_ pe = (PagamentoEmpenho_) mm;
                    // Number 123 with organ "020000" gives the key "123020000". A later account
                    // with the same key overwrites the earlier value instead of adding to it.
                    String chave = pe.getNumeroEmpenho() + "" + pe.getEntidadeOrcamentaria().getOrgao();
                    // Prefix 6314 feeds the non-processed paid map and 6322 the processed paid
                    // map; other payment accounts are ignored.
                    if (conta.startsWith("6314")) {
                        empenhosNaoProcessadosPagos.put(chave, valor);
                    } else if (conta.startsWith("6322")) {
                        empenhosProcessadosPagos.put(chave, valor);
                    }
                } else if (mm instanceof CancelamentoRP_) {
                    CancelamentoRP_ cr = (CancelamentoRP_) mm;
                    String chave = cr.getNumeroEmpenho() + "" + cr.getEntidadeOrcamentaria().getOrgao();
                    // Prefix 6319 feeds the non-processed cancelled map and 6329 the processed
                    // cancelled map.
                    if (conta.startsWith("6319")) {
                        empenhosNaoProcessadosCancelados.put(chave, valor);
                    } else if (conta.startsWith("6329")) {
                        empenhosProcessadosCancelados.put(chave, valor);
                    }
                }
            }
        }

        // Acumula os valores dos empenhos por classificação da despesa
        for (ContaCorrente mm : contasCorrentes) {
            // Second pass: each commitment-issue account with a positive final balance is tested
            // against every classification in despesas.
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                String conta = mm.getCodigoContabil().getContaContabil();

                for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
                    int nivel = Util.extrairInteiro(entry.getValue());
                    String despesa = entry.getKey().toString();

                    if (mm instanceof EmissaoEmpenho_) {
                        EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
                        String chave_empenho = ee.getNumeroEmpenho() + "" + ee.getEntidadeOrcamentaria().getOrgao();

                        {
                            // The commitment's classification and the entry's code are both cut to
                            // nivel digits. With nivel 4, any classification beginning "3190"
                            // matches an entry beginning "3190".
                            String classificacaoDespesa = ee.getClassificacaoDespesa().substring(0, nivel);

                            // Commitments classified under 44905192 or 31911341 are counted under
                            // 4490519900 and 3191139900 instead. The substituted 8-digit value
                            // matches only when that entry's level is 8.
                            if (despesa.equals("4490519900") && ee.getClassificacaoDespesa().startsWith("44905192")) {
                                classificacaoDespesa = "44905199";
                            } else if (despesa.equals("3191139900") && ee.getClassificacaoDespesa().startsWith("31911341")) {
                                classificacaoDespesa = "31911399";
                            }

                            if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                                // The issue account's own prefix chooses the column, and only the
                                // first matching branch adds. The amount added is the value the
                                // first pass recorded under the same commitment key, not this
                                // account's balance.
                                if (empenhosNaoProcessadosPagos.get(chave_empenho) != null && conta.startsWith("8912203")) {
                                    double valor_antigo = restosNaoProcessadosPagos.get(despesa);
                                    double valor_empenho = empenhosNaoProcessadosPagos.get(chave_empenho);
                                    restosNaoProcessadosPagos.put(despesa, valor_antigo + valor_empenho);
                                } else if (empenhosProcessadosPagos.get(chave_empenho) != null && conta.startsWith("8912102")) {
                                    double valor_antigo = restosProcessadosPagos.get(despesa);
                                    double valor_empenho = empenhosProcessadosPagos.get(chave_empenho);
                                    restosProcessadosPagos.put(despesa, valor_antigo + valor_empenho);
                                } else if (empenhosNaoProcessadosCancelados.get(chave_empenho) != null && conta.startsWith("8912204")) {
                                    double valor_antigo = restosNaoProcessadosCancelados.get(despesa);
                                    double valor_empenho = empenhosNaoProcessadosCancelados.get(chave_empenho);
                                    restosNaoProcessadosCancelados.put(despesa, valor_antigo + valor_empenho);
                                } else if (empenhosProcessadosCancelados.get(chave_empenho) != null && conta.startsWith("8912103")) {
                                    double valor_antigo = restosProcessadosCancelados.get(despesa);
                                    double valor_empenho = empenhosProcessadosCancelados.get(chave_empenho);
                                    restosProcessadosCancelados.put(despesa, valor_antigo + valor_empenho);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each column becomes one fact per classification under its context ID, and criarContext
        // adds a context numbered 10 to 13 to match IDs C0010 to C0013.
        List listNaoProcessadosPagos = new LinkedList(restosNaoProcessadosPagos.entrySet());
        preencherLista(listNaoProcessadosPagos, "C0010");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis",
                "dallelix-dim:RestosAPagarNaoProcessadosPagosMember", 10));

        List listNaoProcessadosCancelados = new LinkedList(restosNaoProcessadosCancelados.entrySet());
        preencherLista(listNaoProcessadosCancelados, "C0011");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis",
                "dallelix-dim:RestosAPagarNaoProcessadosCanceladosMember",
                11));

        List listProcessadosPagos = new LinkedList(restosProcessadosPagos.entrySet());
        preencherLista(listProcessadosPagos, "C0012");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis",
                "dallelix-dim:RestosAPagarProcessadosPagosMember", 12));

        List listProcessadosCancelados = new LinkedList(restosProcessadosCancelados.entrySet());
        preencherLista(listProcessadosCancelados, "C0013");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis",
                "dallelix-dim:RestosAPagarProcessadosCanceladosMember",
                13));

        // Each total adds classifications 3000000000 and 4000000000, so despesas must hold both
        // keys, or the null unboxing throws.
        double totalNaoProcessadosPagos = restosNaoProcessadosPagos.get("3000000000") + restosNaoProcessadosPagos.get("4000000000");
        double totalNaoProcessadosCancelados = restosNaoProcessadosCancelados.get("3000000000") + restosNaoProcessadosCancelados.get("4000000000");
        double totalProcessadosPagos = restosProcessadosPagos.get("3000000000") + restosProcessadosPagos.get("4000000000");
        double totalProcessadosCancelados = restosProcessadosCancelados.get("3000000000") + restosProcessadosCancelados.get("4000000000");

        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalNaoProcessadosPagos), "C0010"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalNaoProcessadosCancelados), "C0011"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalProcessadosPagos), "C0012"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalProcessadosCancelados), "C0013"));

        // Sorting uses the domain after its first two characters. This mixes DO and DI facts by
        // code and puts the "TotalDespesas" facts (compared as "talDespesas") after the code-based
        // domains.
        ordenar(dallelixCors);

        return dallelixCors;
    }

    private void ordenar(List<DallelixCor> values) {
        Collections.sort(values, new Comparator<DallelixCor>() {

            @Override
            public int compare(DallelixCor o1, DallelixCor o2) {
                // Each domain needs at least two characters for substring(2).
                return o1.getDomain().substring(2).compareTo(o2.getDomain().substring(2));
            }
        });
    }

    /**
     * Each entry key is a classification code formatted with Util.mascarar and prefixed "DO", or
     * "DI" for the codes listed below. The entry value becomes the fact value under the given
     * context ID.
     */
    public void preencherLista(List lista, String context) {

        Iterator it = lista.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String conta = entry.getKey().toString();

            String domain = "DO" + Util.mascarar("#.#.##.##.##.##", conta);

            // The keys are ten-digit codes, so each of these prefix tests holds only for that
            // exact classification.
            if (conta.startsWith("3191000000")
                    || conta.startsWith("3191040000")
                    || conta.startsWith("3191130000")
                    || conta.startsWith("3191130300")
                    || conta.startsWith("3191139900")
                    || conta.startsWith("3191910000")
                    || conta.startsWith("3191920000")
                    || conta.startsWith("3191940000")
                    || conta.startsWith("3191960000")
                    || conta.startsWith("3191990000")
                    || conta.startsWith("3391000000")
                    || conta.startsWith("4491000000")
                    || conta.startsWith("4591000000")) {
                domain = "DI" + Util.mascarar("#.#.##.##.##.##", conta);
            }

            String value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));

            dallelixCors.add(new DallelixCor(domain, value, context));
        }

    }

    /**
     * Empty until getBalancoRestosPagar has added its four contexts.
     */
    public List<Context> getContexts() {
        return this.contexts;
    }

    /**
     * Null before getBalancoRestosPagar runs; afterwards it holds the accumulated accounts of
     * every organ with all twelve months.
     */
    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

}
