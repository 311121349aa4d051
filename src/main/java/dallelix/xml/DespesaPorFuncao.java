/*
 * Turns a list of ContaCorrente records into DALLELIX expense facts grouped by function and
 * subfunction. getDespesaPorSubfuncao first seeds zero buckets from getSubfuncoes and then scans
 * the records twice. The first pass sums annulments, liquidations and payments, and reinforcements
 * per commitment, keyed by commitment number plus orgao. The second pass puts emission and
 * used-appropriation records into function, subfunction or "DemaisSubfuncoes" buckets, drawing on
 * those per-commitment sums. Each bucket and total then becomes facts, each paired with a context
 * through criarContextSubfuncao and the shared contContext counter; a second call on one instance
 * adds to everything already gathered.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the DALLELIX "expense by function" block: one fact per function/subfunction and stage
 * (committed, liquidated, paid, and the two restos a pagar), then totals excluding and including
 * intra-budget items. Each fact gets its own context, numbered from contContext.
 */
public class DespesaPorFuncao extends EstruturaContext {

    /**
     * Next context number, starting at 14. Each add* method uses the current value once and then
     * advances it by one, and getContContext exposes where the sequence stopped.
     */
    private int contContext = 14;
    private List<ContaCorrente> contasCorrentes;
    private List<DallelixCor> dallelixCors;
    private List<Context> contexts;
    private Acesso acesso;
    /**
     * Stage buckets keyed by a function code, a function+subfunction code or
     * "DemaisSubfuncoes"+function; keys from getSubfuncoes start at zero.
     */
    private Map<String, Double> despesaEmpenhada = new HashMap<>();
    private Map<String, Double> despesaLiquidada = new HashMap<>();
    private Map<String, Double> despesaPaga = new HashMap<>();
    /**
     * Per-commitment sums keyed by commitment number concatenated with its entity's orgao. They
     * are filled in the first pass of getDespesaPorSubfuncao and read by emissaoEmpenho.
     */
    private Map<String, Double> empenhosAnulados = new HashMap<>();
    private Map<String, Double> reforcoEmpenho = new HashMap<>();
    private Map<String, Double> empenhosLiquidados = new HashMap<>();
    /**
     * Intra totals take records whose classification has "91" at index 2..3, and only calls with a
     * two-character key add to them.
     */
    private double totalIntraEmpenhado = 0;
    private double totalIntraLiquidado = 0;
    private double totalIntraPago = 0;

    /**
     * The output lists start empty and grow by one entry per add* call.
     */
    public DespesaPorFuncao(Acesso acesso, List<ContaCorrente> contasCorrentes) {
        this.acesso = acesso;
        this.contasCorrentes = contasCorrentes;
        this.dallelixCors = new ArrayList<>();
        this.contexts = new ArrayList<>();
    }

    public List<DallelixCor> getDespesaPorSubfuncao() {
        double dbEmpenho, dbLiquidacao, dbPago, dbTotal, dbProcessado, valor = 0;
        String chave, natFinalConta, funcao, subfuncao, conta, descricao;
        
        
        // Maps each bucket code to the description used as its member name; keys 99997 and 99999
        // are never seeded or emitted.
        Map<String, String> subfuncoes = getSubfuncoes();

        for (Map.Entry<String, String> entry : subfuncoes.entrySet()) {
            if (!entry.getKey().toString().equals("99997") && !entry.getKey().toString().equals("99999")) {
                despesaEmpenhada.put(entry.getKey().toString(), 0d);
                despesaLiquidada.put(entry.getKey().toString(), 0d);
                despesaPaga.put(entry.getKey().toString(), 0d);
            }
        }

        //Soma anulações, liquidações, pagamentos e reforços por empenho
        for (ContaCorrente contaCorrente : contasCorrentes) {
            // Records with a final balance of zero or less are skipped in both passes, yet valor
            // can still turn negative from the nature check below.
            if (contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                conta = contaCorrente.getCodigoContabil().getContaContabil();
                valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();

                if (contaCorrente instanceof AnulacaoEmpenho_) {
                    AnulacaoEmpenho_ ae = (AnulacaoEmpenho_) contaCorrente;
                    // Annulments are summed at their raw balance, with no nature check.
                    if (conta.startsWith("522920103")) {
                        chave = ae.getNumeroEmpenho() + "" + ae.getEntidadeOrcamentaria().getOrgao();
                        if (empenhosAnulados.get(chave) != null) {
                            double valor_antigo = empenhosAnulados.get(chave);
                            empenhosAnulados.put(chave, valor_antigo + valor);
                        } else {
                            empenhosAnulados.put(chave, valor);
                        }
                    }

                } else if (contaCorrente instanceof LiquidacaoEmpenho_) {
                    LiquidacaoEmpenho_ le = (LiquidacaoEmpenho_) contaCorrente;
                    if (conta.startsWith("622920103")) {
                        // The account here already starts with "6", so natFinalConta is always
                        // "C": a final nature of "C" adds the balance, any other nature subtracts
                        // it.
                        if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                            natFinalConta = "D";
                        } else {
                            natFinalConta = "C";
                        }
                        if (contaCorrente.getMovimentoContabil().getNatFinal().equals(natFinalConta)) {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                        } else {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        }

                        chave = le.getNumeroEmpenho() + "" + le.getEntidadeOrcamentaria().getOrgao();
                        if (empenhosLiquidados.get(chave) != null) {
                            double valor_antigo = empenhosLiquidados.get(chave);
                            empenhosLiquidados.put(chave, valor_antigo + valor);
                        } else {
                            empenhosLiquidados.put(chave, valor);
                        }
                    }
                } else if (contaCorrente instanceof PagamentoEmpenho_) {
                    // Payment records at prefix 622920104 accumulate into empenhosLiquidados under
                    // the same commitment key as liquidations.
                    PagamentoEmpenho_ le = (PagamentoEmpenho_) contaCorrente;
                    if (conta.startsWith("622920104")) {
                        if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                            natFinalConta = "D";
                        } else {
                            natFinalConta = "C";
                        }
                        if (contaCorrente.getMovimentoContabil().getNatFinal().equals(natFinalConta)) {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                        } else {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        }

                        chave = le.getNumeroEmpenho() + "" + le.getEntidadeOrcamentaria().getOrgao();
                        if (empenhosLiquidados.get(chave) != null) {
                            double valor_antigo = empenhosLiquidados.get(chave);
                            empenhosLiquidados.put(chave, valor_antigo + valor);
                        } else {
                            empenhosLiquidados.put(chave, valor);
                        }
                    }
                } else if (contaCorrente instanceof ReforcoEmpenho_) {
                    ReforcoEmpenho_ re = (ReforcoEmpenho_) contaCorrente;
                    if (conta.startsWith("522920102")) {
                        // The prefix starts with "5", so the expected nature is always "D" here.
                        if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                            natFinalConta = "D";
                        } else {
                            natFinalConta = "C";
                        }
                        if (contaCorrente.getMovimentoContabil().getNatFinal().equals(natFinalConta)) {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                        } else {
                            valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        }

                        chave = re.getNumeroEmpenho() + "" + re.getEntidadeOrcamentaria().getOrgao();
                        if (reforcoEmpenho.get(chave) != null) {
                            double valor_antigo = reforcoEmpenho.get(chave);
                            reforcoEmpenho.put(chave, valor_antigo + valor);
                        } else {
                            reforcoEmpenho.put(chave, valor);
                        }
                    }
                }
            }
        }

        //Consolida por função e por subfunção
        for (ContaCorrente contaCorrente : contasCorrentes) {
            if (contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                conta = contaCorrente.getCodigoContabil().getContaContabil();
                // Accounts starting with 1, 3, 5 or 7 expect a debit final nature, all others
                // credit. For example, a balance of 150 with nature "C" on an account starting
                // with 5 gives valor -150.
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                    natFinalConta = "D";
                } else {
                    natFinalConta = "C";
                }
                if (contaCorrente.getMovimentoContabil().getNatFinal().equals(natFinalConta)) {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

                if (contaCorrente instanceof EmissaoEmpenho_) {
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_) contaCorrente;

                    funcao = ee.getFuncao();
                    subfuncao = funcao + ee.getSubFuncao();
                    // An emission record can be counted twice: under its function key when that
                    // key exists, and under function+subfunction. When the subfunction key is
                    // absent, it falls to "DemaisSubfuncoes"+function instead.
                    if (subfuncoes.get(funcao) != null) {
                        emissaoEmpenho(ee, conta, funcao, valor);
                    } 
                    
                    if (subfuncoes.get(subfuncao) != null) {
                        emissaoEmpenho(ee, conta, subfuncao, valor);
                    } else {
                        emissaoEmpenho(ee, conta, "DemaisSubfuncoes" + funcao, valor);
                    }
                } else if (contaCorrente instanceof DotacaoUtilizada_) {
                    DotacaoUtilizada_ du = (DotacaoUtilizada_) contaCorrente;

                    funcao = du.getFuncao();
                    subfuncao = funcao + du.getSubFuncao();
                    // Used appropriations follow the same double placement as emissions, feeding
                    // only the paid stage.
                    if (subfuncoes.get(funcao) != null) {
                        dotacaoUtilizada(du, conta, funcao, valor);
                    }  
                    
                    if (subfuncoes.get(subfuncao) != null) {
                        dotacaoUtilizada(du, conta, subfuncao, valor);
                    } else {
                        dotacaoUtilizada(du, conta, "DemaisSubfuncoes" + funcao, valor);
                    }
                }
            }
        }

        // Running totals for the non-intra group, reset before the emission loop.
        dbPago = 0d;
        dbLiquidacao = 0d;
        dbEmpenho = 0d;
        //Cria tags de Execucao da Despesa por Subfuncao
        for (Map.Entry<String, String> entry : subfuncoes.entrySet()) {
            if (!entry.getKey().toString().equals("99997") && !entry.getKey().toString().equals("99999")) {
                // Each entry emits five facts, so it uses five consecutive context numbers.
                chave = entry.getKey().toString();
                descricao = entry.getValue().toString();
                addDespesaEmpenhada(Util.parseDoubleToXML(despesaEmpenhada.get(chave)), descricao);
                addDespesaLiquidada(Util.parseDoubleToXML(despesaLiquidada.get(chave)), descricao);
                addDespesaPaga(Util.parseDoubleToXML(despesaPaga.get(chave)), descricao);
                // Restos come from differences between stages. For example, committed 1000,
                // liquidated 700 and paid 500 give 300 unprocessed and 200 processed.
                dbTotal = despesaEmpenhada.get(chave) - despesaLiquidada.get(chave);
                dbProcessado = despesaLiquidada.get(chave) - despesaPaga.get(chave);

                addRestosNaoProcessados(Util.parseDoubleToXML(dbTotal), descricao);
                addRestosProcessados(Util.parseDoubleToXML(dbProcessado), descricao);

                // Only entries whose description starts with "FU" are summed into the non-intra
                // totals.
                if (descricao.startsWith("FU")) {
                    dbEmpenho += despesaEmpenhada.get(chave);
                    dbLiquidacao += despesaLiquidada.get(chave);
                    dbPago += despesaPaga.get(chave);
                }
            }
        }
        //tags do total dos não intra orcamentários
        addDespesaEmpenhada(Util.parseDoubleToXML(dbEmpenho), "DespesasExcetoIntraOrcamentarias");
        addDespesaLiquidada(Util.parseDoubleToXML(dbLiquidacao), "DespesasExcetoIntraOrcamentarias");
        addDespesaPaga(Util.parseDoubleToXML(dbPago), "DespesasExcetoIntraOrcamentarias");
        addRestosNaoProcessados(Util.parseDoubleToXML(dbEmpenho - dbLiquidacao), "DespesasExcetoIntraOrcamentarias");
        addRestosProcessados(Util.parseDoubleToXML(dbLiquidacao - dbPago), "DespesasExcetoIntraOrcamentarias");
        //tags do total dos intra orcamentários
        addDespesaEmpenhada(Util.parseDoubleToXML(totalIntraEmpenhado), "DespesasIntraOrcamentarias");
        addDespesaLiquidada(Util.parseDoubleToXML(totalIntraLiquidado), "DespesasIntraOrcamentarias");
        addDespesaPaga(Util.parseDoubleToXML(totalIntraPago), "DespesasIntraOrcamentarias");
        addRestosNaoProcessados(Util.parseDoubleToXML(totalIntraEmpenhado - totalIntraLiquidado), "DespesasIntraOrcamentarias");
        addRestosProcessados(Util.parseDoubleToXML(totalIntraLiquidado - totalIntraPago), "DespesasIntraOrcamentarias");

        // getContexts holds the matching contexts, added in the same order as these facts.
        return dallelixCors;
    }

    /**
     * Adds one emission record to the committed and liquidated stages of bucket chave, or to the
     * intra totals. The record's own balance is adjusted by the per-commitment annulment and
     * reinforcement sums, and the commitment's liquidated sum is added alongside.
     */
    private void emissaoEmpenho(EmissaoEmpenho_ ee, String conta, String chave, double valor) {
        String chave_empenho = ee.getNumeroEmpenho() + "" + ee.getEntidadeOrcamentaria().getOrgao();

        // Only accounts with prefix 522920101 or 522920102 contribute; records on any other
        // account change nothing.
        if (conta.startsWith("522920101") || conta.startsWith("522920102")) {
            // A classification shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException.
            if (!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = Util.extrairDouble(despesaEmpenhada.get(chave));
                // Annulment and reinforcement are both applied when present. Either one is applied
                // again for every matching record and bucket.
                if (empenhosAnulados.get(chave_empenho) != null) {
                    double valor_anulado = empenhosAnulados.get(chave_empenho);
                    // For example, valor 1000 with 200 annulled adds 800, and a reinforcement of
                    // 50 then raises the bucket by a further 50.
                    despesaEmpenhada.put(chave, valor_antigo + (valor - valor_anulado));
                } else {
                    despesaEmpenhada.put(chave, valor_antigo + valor);
                }
                if (reforcoEmpenho.get(chave_empenho) != null) {
                    double valor_reforco = reforcoEmpenho.get(chave_empenho);
                    despesaEmpenhada.put(chave, despesaEmpenhada.get(chave) + valor_reforco);
                }
                if (empenhosLiquidados.get(chave_empenho) != null) {
                    // The lookup is unboxed straight into a double, so chave must already be a key
                    // of despesaLiquidada.
                    double valor_antigo_liq = despesaLiquidada.get(chave);
                    double valorLiquidado = empenhosLiquidados.get(chave_empenho);
                    despesaLiquidada.put(chave, valor_antigo_liq + valorLiquidado);
                }
            } else {
                // Requiring a two-character key stops a record that is passed under both its
                // function key and its longer combined key from being counted in the intra totals
                // at each.
                if (chave.length() == 2) {
                    totalIntraEmpenhado += valor - Util.extrairDouble(empenhosAnulados.get(chave_empenho)) + Util.extrairDouble(reforcoEmpenho.get(chave_empenho));
                }

                if (empenhosLiquidados.get(chave_empenho) != null) {
                    if (chave.length() == 2) {
                        totalIntraLiquidado += empenhosLiquidados.get(chave_empenho);
                    }
                }
            }
        }
    }

    /**
     * Adds used-appropriation records on accounts with prefix 6221304 to the paid bucket, or to
     * totalIntraPago for "91" classifications; chave must already be a key of despesaPaga because
     * its value is unboxed.
     */
    private void dotacaoUtilizada(DotacaoUtilizada_ du, String conta, String chave, double valor) {
        if (conta.startsWith("6221304")) {
            if (!du.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = despesaPaga.get(chave);
                despesaPaga.put(chave, valor_antigo + valor);
            } else {
                if (chave.length() == 2) {
                    totalIntraPago += valor;
                }
            }
        }
    }

    /**
     * Each add* method registers a context for its stage member first and then adds a
     * "TotalDespesas" fact pointing at it.
     */
    private void addDespesaEmpenhada(String value, String funcao) {
        criarContextSubfuncao("dallelix-dim:DespesasEmpenhadasMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        // The id is built from the same counter value criarContextSubfuncao just used, so the fact
        // and its context match; incrementing afterwards gives the next pair a new number.
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Liquidated stage, numbered the same way as the committed stage.
     */
    private void addDespesaLiquidada(String value, String funcao) {
        criarContextSubfuncao("dallelix-dim:DespesasLiquidadasMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Paid stage, feeding the DespesasPagasMember context.
     */
    private void addDespesaPaga(String value, String funcao) {
        criarContextSubfuncao("dallelix-dim:DespesasPagasMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Unprocessed restos: committed minus liquidated, as computed by the caller.
     */
    private void addRestosNaoProcessados(String value, String funcao) {
        criarContextSubfuncao("dallelix-dim:RestosAPagarNaoProcessadosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Processed restos: liquidated minus paid, as computed by the caller.
     */
    private void addRestosProcessados(String value, String funcao) {
        criarContextSubfuncao("dallelix-dim:RestosAPagarProcessadosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Registers a context with the stage dimension and, when funcao is not null, a FuncaoAxis
     * member named "dallelix-dim:" + funcao + "Member". It uses the current contContext and does
     * not advance it, since callers do that.
     */
    public void criarContextSubfuncao(String value, String dimensionValue, String funcao) {
        Entity entity = getEntity();
        // A new segment list is built on each call and set on the entity before the context is
        // created from it.
        List<FieldValue> segments = new ArrayList<>();
        String identifier = "dimension";

        // The stage member always comes first; the function member is added second only when
        // funcao is given.
        segments.add(new FieldValue(identifier, dimensionValue, value));
        if (funcao != null) {
            dimensionValue = "dallelix-dim:" + "FuncaoAxis";
            value = "dallelix-dim:" + funcao + "Member";
            segments.add(new FieldValue(identifier, dimensionValue, value));
        }
        entity.setSegment(segments);
        // The context is created with the current contContext, which the calling add* method then
        // uses for its fact.
        contexts.add(getContext(entity, false, contContext));
    }

    /**
     * After getDespesaPorSubfuncao this is the first number not yet used by any context.
     */
    public int getContContext() {
        return contContext;
    }

    /**
     * Returns the live list, which fills in step with the facts returned by
     * getDespesaPorSubfuncao.
     */
    public List<Context> getContexts() {
        return contexts;
    }

}
