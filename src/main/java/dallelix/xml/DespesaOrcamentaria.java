/*
 * Turns a list of contas correntes into budget-expense facts. getDespesaOrcamentaria first sums
 * anulação, liquidação/pagamento and reforço balances per empenho. It then walks the contas again
 * to roll emissão and dotação values up into empenhada, liquidada and paga totals per despesa key,
 * and derives restos a pagar from those totals. Each resulting map becomes DallelixCor entries
 * under context ids C0005 to C0009. The despesa keys and their prefix lengths come from
 * getDespesas, two de-para maps redirect specific classifications to fixed ten-digit keys, and
 * results accumulate in the dallelixCors and contexts fields.
 */
package dallelix.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.DotacaoUtilizada_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;

import componente.Acesso;
import componente.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the DALLELIX budget expense values (empenhada, liquidada, paga and restos a pagar) from
 * contas correntes, plus the contexts that go with them.
 */
public class DespesaOrcamentaria extends EstruturaContext {

    private Acesso acesso;
    private List<ContaCorrente> contasCorrentes;
    /**
     * Output entries, filled by preencherLista and the total lines and never cleared, so each call
     * to getDespesaOrcamentaria appends another full set.
     */
    private List<DallelixCor> dallelixCors;
    /**
     * Context definitions added in step with the five value lists and read back through
     * getContexts.
     */
    private List<Context> contexts;

    /**
     * Stores the inputs and starts empty output lists; nothing is computed until
     * getDespesaOrcamentaria is called.
     */
    public DespesaOrcamentaria(Acesso acesso, List<ContaCorrente> contasCorrentes) {
        this.acesso = acesso;
        this.contasCorrentes = contasCorrentes;
        dallelixCors = new ArrayList<DallelixCor>();
        contexts = new ArrayList<Context>();
    }

    /**
     * Fills and returns the shared dallelixCors list. Every key that mapDePara, mapDeParaPai or
     * the total lines look up must be a key of getDespesas. Only those keys are seeded with 0, and
     * getting a missing key yields null, which throws NullPointerException when unboxed in the
     * additions. Entries end up ordered by masked code, followed by the five TotalDespesas lines.
     */
    public List<DallelixCor> getDespesaOrcamentaria() {
        // Maps each despesa key to the number of leading characters (nivel) used to match
        // classifications against it in the second pass.
        Map<String, Integer> despesas = getDespesas();

        Map<String, Double> despesaEmpenhada = new HashMap<String, Double>();
        Map<String, Double> despesaLiquidada = new HashMap<String, Double>();
        Map<String, Double> despesaPaga = new HashMap<String, Double>();
        Map<String, Double> restosNaoProcessados = new HashMap<String, Double>();
        Map<String, Double> restosProcessados = new HashMap<String, Double>();

        // Per-empenho side totals, keyed by the empenho number concatenated with the órgão of the
        // entidade orçamentária, e.g. empenho 12 and órgão 3 give "123". The second pass reads
        // them back with the same key.
        Map<String, Double> empenhosAnulados = new HashMap<String, Double>();
        Map<String, Double> empenhosLiquidados = new HashMap<String, Double>();
        Map<String, Double> reforcoEmpenho = new HashMap<String, Double>();

        // Seeding all five maps with 0 lets later code read and add to any despesa key without a
        // null check.
        for (Map.Entry entry : despesas.entrySet()) {
            despesaEmpenhada.put(entry.getKey().toString(), 0d);
            despesaLiquidada.put(entry.getKey().toString(), 0d);
            despesaPaga.put(entry.getKey().toString(), 0d);

            restosNaoProcessados.put(entry.getKey().toString(), 0d);
            restosProcessados.put(entry.getKey().toString(), 0d);
        }

        // First pass: only contas with a positive final balance count, and the side totals must be
        // complete before the second pass applies them to each emissão.
        for (ContaCorrente contaCorrente : contasCorrentes) {
            if (!(contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0)) {
                continue;
            }

            String conta = contaCorrente.getCodigoContabil().getContaContabil();
            double valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();

            // Anulações add the raw final balance with no debit/credit sign, unlike the other
            // three branches.
            if (contaCorrente instanceof AnulacaoEmpenho_) {
                AnulacaoEmpenho_ anulacao = (AnulacaoEmpenho_) contaCorrente;
                if (conta.startsWith("522920103")) {
                    String chave = anulacao.getNumeroEmpenho() + "" + anulacao.getEntidadeOrcamentaria().getOrgao();

                    if (empenhosAnulados.get(chave) != null) {
                        double valor_antigo = empenhosAnulados.get(chave);
                        empenhosAnulados.put(chave, valor_antigo + valor);
                    } else {
                        empenhosAnulados.put(chave, valor);
                    }

                }
            } else if (contaCorrente instanceof LiquidacaoEmpenho_) {
                LiquidacaoEmpenho_ liquidacao = (LiquidacaoEmpenho_) contaCorrente;
                if (conta.startsWith("622920103")) {

                    // Contas starting with 1, 3, 5 or 7 are treated as debit-natured and all
                    // others as credit-natured; a balance whose final nature matches counts
                    // positive, otherwise negative. This branch only runs for contas starting with
                    // 6, so the natureza here is always C and a final nature of D makes the value
                    // negative.
                    String naturezaConta;
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    if (contaCorrente.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }

                    String chave = liquidacao.getNumeroEmpenho() + "" + liquidacao.getEntidadeOrcamentaria().getOrgao();

                    if (empenhosLiquidados.get(chave) != null) {
                        double valor_antigo = empenhosLiquidados.get(chave);
                        empenhosLiquidados.put(chave, valor_antigo + valor);
                    } else {
                        empenhosLiquidados.put(chave, valor);
                    }

                }
            } else if (contaCorrente instanceof PagamentoEmpenho_) {
                PagamentoEmpenho_ pagamento = (PagamentoEmpenho_) contaCorrente;
                if (conta.startsWith("622920104")) {

                    String naturezaConta;
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    if (contaCorrente.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }

                    // Pagamento values go into empenhosLiquidados, the same map the liquidação
                    // branch fills, so for one key the two sum together.
                    String chave = pagamento.getNumeroEmpenho() + "" + pagamento.getEntidadeOrcamentaria().getOrgao();

                    if (empenhosLiquidados.get(chave) != null) {
                        double valor_antigo = empenhosLiquidados.get(chave);
                        empenhosLiquidados.put(chave, valor_antigo + valor);
                    } else {
                        empenhosLiquidados.put(chave, valor);
                    }

                }
            } else if (contaCorrente instanceof ReforcoEmpenho_) {
                ReforcoEmpenho_ reforco = (ReforcoEmpenho_) contaCorrente;
                if (conta.startsWith("522920102")) {

                    // Reforço contas start with 5, so the natureza here is D: a final nature of D
                    // adds the balance and C subtracts it.
                    String naturezaConta;
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    if (contaCorrente.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                    }

                    String chave = reforco.getNumeroEmpenho() + "" + reforco.getEntidadeOrcamentaria().getOrgao();

                    if (reforcoEmpenho.get(chave) != null) {
                        double valor_antigo = reforcoEmpenho.get(chave);
                        reforcoEmpenho.put(chave, valor_antigo + valor);
                    } else {
                        reforcoEmpenho.put(chave, valor);
                    }

                }
            }
        }

        Map<String, String> mapDePara = deParaDespesa();
        Map<String, String> mapDeParaPai = deParaDespesaPai();

        // Second pass: each positive-balance conta is signed once, then applied to its de-para
        // targets and to every despesa level whose prefix it matches.
        for (ContaCorrente contaCorrente : contasCorrentes) {
            if (!(contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0)) {
                continue;
            }

            String conta = contaCorrente.getCodigoContabil().getContaContabil();
            String naturezaConta;
            if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                naturezaConta = "D";
            } else {
                naturezaConta = "C";
            }
            double valor;
            // For example, a 522920101 conta with saldo 100 and final nature D gives +100; with
            // final nature C it gives -100.
            if (contaCorrente.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
            } else {
                valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
            }

            // Despesa Empenhada
            if (conta.startsWith("522920101") && contaCorrente instanceof EmissaoEmpenho_) {
                EmissaoEmpenho_ emissao = (EmissaoEmpenho_) contaCorrente;

                String chave = emissao.getNumeroEmpenho() + "" + emissao.getEntidadeOrcamentaria().getOrgao();
                double valor_anulado = Util.extrairDouble(empenhosAnulados.get(chave));
                double valor_reforco = Util.extrairDouble(reforcoEmpenho.get(chave));

                if (mapDePara.containsKey(emissao.getClassificacaoDespesa())) {
                    despesaEmpenhada.put(mapDePara.get(emissao.getClassificacaoDespesa()), despesaEmpenhada.get(mapDePara.get(emissao.getClassificacaoDespesa())) + valor - valor_anulado + valor_reforco);

                    // The empenho's liquidação and pagamento sum moves to the same target only
                    // when the first pass recorded such balances for its key.
                    if (empenhosLiquidados.get(chave) != null) {
                        despesaLiquidada.put(mapDePara.get(emissao.getClassificacaoDespesa()), despesaLiquidada.get(mapDePara.get(emissao.getClassificacaoDespesa())) + empenhosLiquidados.get(chave));
                    }
                }

                if (mapDeParaPai.containsKey(emissao.getClassificacaoDespesa())) {
                    despesaEmpenhada.put(mapDeParaPai.get(emissao.getClassificacaoDespesa()), despesaEmpenhada.get(mapDeParaPai.get(emissao.getClassificacaoDespesa())) + valor - valor_anulado + valor_reforco);

                    if (empenhosLiquidados.get(chave) != null) {
                        despesaLiquidada.put(mapDeParaPai.get(emissao.getClassificacaoDespesa()), despesaLiquidada.get(mapDeParaPai.get(emissao.getClassificacaoDespesa())) + empenhosLiquidados.get(chave));
                    }
                }
            }

            // Despesa Paga
            if (conta.startsWith("6221304") && contaCorrente instanceof DotacaoUtilizada_) {
                DotacaoUtilizada_ dotacao = (DotacaoUtilizada_) contaCorrente;
                if (mapDePara.containsKey(dotacao.getClassificacaoDespesa())) {
                    despesaPaga.put(mapDePara.get(dotacao.getClassificacaoDespesa()), despesaPaga.get(mapDePara.get(dotacao.getClassificacaoDespesa())) + valor);
                }

                if (mapDeParaPai.containsKey(dotacao.getClassificacaoDespesa())) {
                    despesaPaga.put(mapDeParaPai.get(dotacao.getClassificacaoDespesa()), despesaPaga.get(mapDeParaPai.get(dotacao.getClassificacaoDespesa())) + valor);
                }
            }

            // Roll-up: each despesa key is compared with the conta on its first nivel characters,
            // so one emissão can add to several levels. For example, with key 3190000000 at nivel
            // 4, classification 31901340 matches through the prefix 3190. The three per-key values
            // restart at 0 for each despesa, so the restos updates below see only this conta's
            // contribution.
            for (Map.Entry entry : despesas.entrySet()) {
                int nivel = Util.extrairInteiro(entry.getValue());
                String despesa = entry.getKey().toString();

                double valorEmpenhado = 0d;
                double valorLiquidado = 0d;
                double valorPago = 0d;

                // Despesa Empenhada
                if (contaCorrente instanceof EmissaoEmpenho_) {
                    EmissaoEmpenho_ emissao = (EmissaoEmpenho_) contaCorrente;
                    // substring(0, nivel) throws StringIndexOutOfBoundsException when the
                    // classification is shorter than nivel. It runs before the conta check, so
                    // this applies to every EmissaoEmpenho_ with a positive balance.
                    String classificacaoDespesa = emissao.getClassificacaoDespesa().substring(0, nivel);

                    if (classificacaoDespesa.equals(despesa.substring(0, nivel)) && conta.startsWith("522920101")) {
                        double valor_antigo = Util.extrairDouble(despesaEmpenhada.get(despesa));

                        String chave = emissao.getNumeroEmpenho() + "" + emissao.getEntidadeOrcamentaria().getOrgao();

                        // When an empenho has both an anulação and a reforço, both are applied.
                        valorEmpenhado = valor - Util.extrairDouble(empenhosAnulados.get(chave)) + Util.extrairDouble(reforcoEmpenho.get(chave));
                        despesaEmpenhada.put(despesa, valor_antigo + valorEmpenhado);

                        if (empenhosLiquidados.get(chave) != null) {
                            double valor_antigo_liq = despesaLiquidada.get(despesa);
                            valorLiquidado = empenhosLiquidados.get(chave);
                            despesaLiquidada.put(despesa, valor_antigo_liq + valorLiquidado);
                        }
                    }
                }

                // Despesa Paga
                if (contaCorrente instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ dotacao = (DotacaoUtilizada_) contaCorrente;
                    // Same prefix rule as for emissões, here against 6221304 dotação contas; the
                    // matched value is kept in valorPago for restos processados.
                    String classificacaoDespesa = dotacao.getClassificacaoDespesa().substring(0, nivel);

                    if (classificacaoDespesa.equals(despesa.substring(0, nivel)) && conta.startsWith("6221304")) {
                        double valor_antigo = despesaPaga.get(despesa);
                        despesaPaga.put(despesa, valor_antigo + valor);
                        valorPago = valor;
                    }
                }

                // Restos are accumulated per conta: não processados gain empenhado minus
                // liquidado, and processados gain liquidado minus pago. For example, an emissão
                // with 100 empenhado and 60 liquidado adds 40 and 60; a dotação paying 25 then
                // adds -25 to processados, leaving 35.
                if ((valorEmpenhado != 0) || (valorLiquidado != 0)) {
                    double valor_antigo = restosNaoProcessados.get(despesa);
                    restosNaoProcessados.put(despesa, valor_antigo + (valorEmpenhado - valorLiquidado));
                }

                if ((valorLiquidado != 0) || (valorPago != 0)) {
                    double valor_antigo = restosProcessados.get(despesa);
                    restosProcessados.put(despesa, valor_antigo + (valorLiquidado - valorPago));
                }
            }
        }

        // For de-para targets the accumulated restos are replaced, not added to, by the final
        // differences. For example, empenhada 500, liquidada 320 and paga 300 give 180 não
        // processados and 20 processados.
        for (Map.Entry entry : mapDePara.entrySet()) {
            restosNaoProcessados.put(entry.getValue().toString(), despesaEmpenhada.get(entry.getValue().toString()) - despesaLiquidada.get(entry.getValue().toString()));
            restosProcessados.put(entry.getValue().toString(), despesaLiquidada.get(entry.getValue().toString()) - despesaPaga.get(entry.getValue().toString()));
        }
        for (Map.Entry entry : mapDeParaPai.entrySet()) {
            restosNaoProcessados.put(entry.getValue().toString(), despesaEmpenhada.get(entry.getValue().toString()) - despesaLiquidada.get(entry.getValue().toString()));
            restosProcessados.put(entry.getValue().toString(), despesaLiquidada.get(entry.getValue().toString()) - despesaPaga.get(entry.getValue().toString()));
        }

        // The entry lists come from HashMaps, so their order is unspecified until ordenar runs.
        // Each preencherLista call is paired with one context whose number matches its C000n id.
        List listEmpenhadas = new LinkedList(despesaEmpenhada.entrySet());
        preencherLista(listEmpenhadas, "C0005");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis", "dallelix-dim:DespesasEmpenhadasMember", 5));
        List listLiquidadas = new LinkedList(despesaLiquidada.entrySet());
        preencherLista(listLiquidadas, "C0006");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis", "dallelix-dim:DespesasLiquidadasMember", 6));
        List listPagas = new LinkedList(despesaPaga.entrySet());
        preencherLista(listPagas, "C0007");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis", "dallelix-dim:DespesasPagasMember", 7));
        List listNaoProcessados = new LinkedList(restosNaoProcessados.entrySet());
        preencherLista(listNaoProcessados, "C0008");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis", "dallelix-dim:RestosAPagarNaoProcessadosMember", 8));
        List listProcessados = new LinkedList(restosProcessados.entrySet());
        preencherLista(listProcessados, "C0009");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaDespesaAxis", "dallelix-dim:RestosAPagarProcessadosMember", 9));

        // Sorting runs before the totals are appended, so the five TotalDespesas entries stay at
        // the end in C0005 to C0009 order. Collections.sort is stable, so entries with the same
        // masked code keep their C0005 to C0009 insertion order.
        ordenar(dallelixCors);

        // The totals add the two top-level keys 3000000000 and 4000000000, which must both be
        // despesa keys.
        double totalEmpenhada = despesaEmpenhada.get("3000000000") + despesaEmpenhada.get("4000000000");
        double totalLiquidada = despesaLiquidada.get("3000000000") + despesaLiquidada.get("4000000000");
        double totalPaga = despesaPaga.get("3000000000") + despesaPaga.get("4000000000");
        double totalNaoProcessados = restosNaoProcessados.get("3000000000") + restosNaoProcessados.get("4000000000");
        double totalProcessados = restosProcessados.get("3000000000") + restosProcessados.get("4000000000");

        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalEmpenhada), "C0005"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalLiquidada), "C0006"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalPaga), "C0007"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalNaoProcessados), "C0008"));
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(totalProcessados), "C0009"));

        return dallelixCors;

    }

    /**
     * Compares domains after their two-letter DO or DI prefix, so DI and DO entries interleave by
     * masked code alone.
     */
    private void ordenar(List<DallelixCor> values) {
        Collections.sort(values, new Comparator<DallelixCor>() {
            @Override
            public int compare(DallelixCor o1, DallelixCor o2) {
                return o1.getDomain().substring(2).compareTo(o2.getDomain().substring(2));
            }
        });
    }

    /**
     * Maps full classification codes to the ten-digit despesa key that receives their values.
     * Several sources may share a target: 31901311 and 31901340 both feed 3190139900. Every target
     * must exist among the getDespesas keys.
     */
    private Map<String, String> deParaDespesa() {
        Map<String, String> despesas = new LinkedHashMap<>();
        despesas.put("44905192", "4490519900");

        despesas.put("31901311", "3190139900");
        despesas.put("31901340", "3190139900");
        despesas.put("33304300", "3330990000");

        despesas.put("31911341", "3191139900");


        return despesas;
    }

    /**
     * Parent-key counterpart of deParaDespesa, consulted by the same steps in
     * getDespesaOrcamentaria; its targets must also be despesa keys.
     */
    private Map<String, String> deParaDespesaPai() {
        Map<String, String> despesas = new LinkedHashMap<>();

        return despesas;
    }


    /**
     * Appends one DallelixCor per entry of lista, tagged with the given context. The domain is the
     * despesa key formatted with a mask of ten digit slots, prefixed DO, or DI when the key starts
     * with one of the listed codes. For ten-digit keys those prefix checks act as exact matches.
     */
    private void preencherLista(List lista, String context) {
        Iterator it = lista.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String conta = entry.getKey().toString();
            String domain = "DO" + Util.mascarar("#.#.##.##.##.##", conta);
            if (conta.startsWith("3191000000") ||
                    conta.startsWith("3191040000") ||
                    conta.startsWith("3191130000") ||
                    conta.startsWith("3191130300") ||
                    conta.startsWith("3191139900") ||
                    conta.startsWith("3191910000") ||
                    conta.startsWith("3191920000") ||
                    conta.startsWith("3191940000") ||
                    conta.startsWith("3191960000") ||
                    conta.startsWith("3191990000") ||
                    conta.startsWith("3391000000") ||
                    conta.startsWith("4491000000") ||
                    conta.startsWith("4591000000")) {
                domain = "DI" + Util.mascarar("#.#.##.##.##.##", conta);
            }
            // Each entry becomes one DallelixCor, so all despesa keys are emitted for each context,
            // including those with zero value.
            String value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));

            dallelixCors.add(new DallelixCor(domain, value, context));
        }
    }

    /**
     * Empty until getDespesaOrcamentaria has run; returns the live field list itself.
     */
    public List<Context> getContexts() {
        return contexts;
    }
}
