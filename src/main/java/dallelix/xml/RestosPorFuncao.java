/*
 * Totals the NPP, NPC, PP and PC amounts by function and subfunction and turns them into facts
 * with numbered contexts. getRestosPorFuncao works in three passes that must keep their order.
 * First it seeds the four restos maps with zero and records each signed payment or cancellation
 * balance by commitment key. Next, emissaoEmpenho adds those amounts to function and subfunction
 * keys for each emission row. Last, it emits the facts. Each add method creates one context and
 * one fact that share the current contContext number and then advances it, so getContContext tells
 * the caller where numbering continues.
 */
package dallelix.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.CancelamentoRP_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;

import componente.Acesso;
import componente.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestosPorFuncao extends EstruturaContext {
    private Acesso acesso;
    /**
     * Next context number. Because each fact moves it up by one, the constructor's starting value
     * sets the first id: starting at 14 gives "C0014".
     */
    private int contContext;
    private List<ContaCorrente> contasCorrentes;
    private List<DallelixCor> dallelixCors;
    private List<Context> contexts;
    /**
     * These sums hold emissions that have "91" at the third and fourth characters of their
     * classification. Such emissions are kept out of the per-key maps and show up only in the
     * DespesasIntraOrcamentarias facts.
     */
    private double totalIntraRestosNPP = 0, totalIntraRestosPP = 0;
    private double totalIntraRestosNPC = 0, totalIntraRestosPC = 0;
    /**
     * The restos maps must be seeded with 0.0 before emissaoEmpenho adds to them, because it
     * unboxes their lookups into double.
     */
    private Map<String, Double> restosNaoProcessadosPagos = new HashMap<String, Double>();
    /**
     * The empenhos maps are keyed by commitment number followed by the orgao code. A later row
     * with the same key overwrites the earlier value.
     */
    private Map<String, Double> empenhosNaoProcessadosPagos = new HashMap<String, Double>();
    private Map<String, Double> restosNaoProcessadosCancelados = new HashMap<String, Double>();
    private Map<String, Double> empenhosNaoProcessadosCancelados = new HashMap<String, Double>();
    private Map<String, Double> restosProcessadosPagos = new HashMap<String, Double>();
    private Map<String, Double> empenhosProcessadosPagos = new HashMap<String, Double>();
    private Map<String, Double> restosProcessadosCancelados = new HashMap<String, Double>();
    private Map<String, Double> empenhosProcessadosCancelados = new HashMap<String, Double>();
    
    public RestosPorFuncao(Acesso acesso, int contContext, List<ContaCorrente> contasCorrentes) {
        this.acesso = acesso;
        this.contContext = contContext;
        this.contasCorrentes = contasCorrentes;
        dallelixCors = new ArrayList<DallelixCor>();
        contexts = new ArrayList<Context>();
    }
    
    public List<DallelixCor> getRestosPorFuncao() {
        Map<String, String> subfuncoes = getSubfuncoes();
        for (Map.Entry entry : subfuncoes.entrySet()) {
            // Keys "99997" and "99999" are never seeded, so no facts are produced or totalled for
            // them.
            if (!entry.getKey().toString().equals("99997") && !entry.getKey().toString().equals("99999")) {
                restosNaoProcessadosPagos.put(entry.getKey().toString(), 0.0);
                restosNaoProcessadosCancelados.put(entry.getKey().toString(), 0.0);
                restosProcessadosPagos.put(entry.getKey().toString(), 0.0);
                restosProcessadosCancelados.put(entry.getKey().toString(), 0.0);
            }
        }
        
        for (ContaCorrente contaCorrente : this.contasCorrentes) {
            if (contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                String naturezaConta;
                String conta = contaCorrente.getCodigoContabil().getContaContabil();
                
                // Accounts starting with 1, 3, 5 or 7 count as debit-nature, and all others as
                // credit-nature.
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")){
                    naturezaConta = "D";
                } else {
                    naturezaConta = "C";
                }
                
                double valor;
                // The balance keeps its sign when its final nature matches the account's nature
                // and is negated otherwise. For example, a balance of 100 on an account starting
                // with "6" with final nature "D" gives -100.
                if (contaCorrente.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = contaCorrente.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }
                
                if (contaCorrente instanceof PagamentoEmpenho_) {
                    PagamentoEmpenho_ pagamento = (PagamentoEmpenho_)contaCorrente;
                    String chave = pagamento.getNumeroEmpenho() + "" + pagamento.getEntidadeOrcamentaria().getOrgao();
                    // Only payment rows on 6314 or 6322 accounts and cancellation rows on 6319 or
                    // 6329 accounts are recorded. Rows on any other account leave the maps
                    // untouched.
                    if (conta.startsWith("6314")) {
                        empenhosNaoProcessadosPagos.put(chave, valor);
                    } else if (conta.startsWith("6322")) {
                        empenhosProcessadosPagos.put(chave, valor);
                    } 
                } else if (contaCorrente instanceof CancelamentoRP_) {
                    CancelamentoRP_ cancelamento = (CancelamentoRP_)contaCorrente;
                    String chave = cancelamento.getNumeroEmpenho() + "" + cancelamento.getEntidadeOrcamentaria().getOrgao();
                    if (conta.startsWith("6319")) {
                        empenhosNaoProcessadosCancelados.put(chave, valor);
                    } else if (conta.startsWith("6329")) {
                        empenhosProcessadosCancelados.put(chave, valor);
                    }
                }
            }
        }
        
        // This pass has to follow the first one, because emissaoEmpenho only adds an emission
        // whose commitment key was recorded there.
        for (ContaCorrente contaCorrente : this.contasCorrentes) {
            if (contaCorrente.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                String conta = contaCorrente.getCodigoContabil().getContaContabil();
                
                if (contaCorrente instanceof EmissaoEmpenho_) {
                    EmissaoEmpenho_ emissao = (EmissaoEmpenho_)contaCorrente;
                    String funcao = emissao.getFuncao();
                    String subfuncao = funcao + emissao.getSubFuncao();

                    // One emission is applied twice: once under its function code if that code is
                    // a key, and once under function plus subfunction. When the combined code is
                    // not a key, the second call uses "DemaisSubfuncoes" plus the function
                    // instead, and that key must be seeded or the unboxing in emissaoEmpenho
                    // fails.
                    if (subfuncoes.get(funcao) != null) {
                        emissaoEmpenho(emissao, conta, funcao);
                    }
                    if (subfuncoes.get(subfuncao) != null) {
                        emissaoEmpenho(emissao, conta, subfuncao);
                    } else {
                        emissaoEmpenho(emissao, conta, "DemaisSubfuncoes"+funcao);
                    }
                }
            }
        }
        
        // For each seeded key, four facts are added in the order NPP, NPC, PP, PC, so each key
        // takes four consecutive context numbers.
        double totalRestosNPP = 0, totalRestosNPC = 0;
        double totalRestosPP = 0, totalRestosPC = 0;
        for (Map.Entry entry : subfuncoes.entrySet()) {
            if (!entry.getKey().toString().equals("99997") && !entry.getKey().toString().equals("99999")) {
                String chave = entry.getKey().toString();
                String descricao = entry.getValue().toString();
                addRestosNaoProcessadosPagos(Util.parseDoubleToXML(restosNaoProcessadosPagos.get(chave)), descricao);
                addRestosNaoProcessadosCancelados(Util.parseDoubleToXML(restosNaoProcessadosCancelados.get(chave)), descricao);
                addRestosProcessadosPagos(Util.parseDoubleToXML(restosProcessadosPagos.get(chave)), descricao);
                addRestosProcessadosCancelados(Util.parseDoubleToXML(restosProcessadosCancelados.get(chave)), descricao);
                
                // Only entries whose description starts with "FU" count toward the
                // DespesasExcetoIntraOrcamentarias totals. Other entries still get facts but are
                // not summed.
                if (descricao.startsWith("FU")) {
                    totalRestosNPP += restosNaoProcessadosPagos.get(chave);
                    totalRestosNPC += restosNaoProcessadosCancelados.get(chave);
                    totalRestosPP += restosProcessadosPagos.get(chave);
                    totalRestosPC += restosProcessadosCancelados.get(chave);
                }
            }
        }
        
        // The eight total facts come after every per-key fact, and their descriptions become the
        // function members built by criarContext.
        addRestosNaoProcessadosPagos(Util.parseDoubleToXML(totalRestosNPP), "DespesasExcetoIntraOrcamentarias");
        addRestosNaoProcessadosCancelados(Util.parseDoubleToXML(totalRestosNPC), "DespesasExcetoIntraOrcamentarias");
        addRestosProcessadosPagos(Util.parseDoubleToXML(totalRestosPP), "DespesasExcetoIntraOrcamentarias");
        addRestosProcessadosCancelados(Util.parseDoubleToXML(totalRestosPC), "DespesasExcetoIntraOrcamentarias");
        
        addRestosNaoProcessadosPagos(Util.parseDoubleToXML(totalIntraRestosNPP), "DespesasIntraOrcamentarias");
        addRestosNaoProcessadosCancelados(Util.parseDoubleToXML(totalIntraRestosNPC), "DespesasIntraOrcamentarias");
        addRestosProcessadosPagos(Util.parseDoubleToXML(totalIntraRestosPP), "DespesasIntraOrcamentarias");
        addRestosProcessadosCancelados(Util.parseDoubleToXML(totalIntraRestosPC), "DespesasIntraOrcamentarias");
        
        return dallelixCors;
    }
    
    /**
     * Adds one emission's recorded amount under chave. The branch used needs both a recorded
     * commitment and the account prefix paired with that map. The else-if chain stops at the first
     * match, so one call changes at most one accumulator.
     */
    private void emissaoEmpenho(EmissaoEmpenho_ ee, String conta, String chave) {
        String chave_empenho = ee.getNumeroEmpenho() + "" + ee.getEntidadeOrcamentaria().getOrgao();
        if (empenhosNaoProcessadosPagos.get(chave_empenho) != null && conta.startsWith("8912203")) {
            // substring(2, 4) needs a classification at least four characters long.
            if(!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = restosNaoProcessadosPagos.get(chave);
                double valor_empenho = empenhosNaoProcessadosPagos.get(chave_empenho);
                restosNaoProcessadosPagos.put(chave, valor_antigo + valor_empenho);
            } else {
                // Only a two-character key adds to the intra totals. The second call for the same
                // emission uses the longer subfunction or DemaisSubfuncoes key, so that call does
                // not add the amount again.
                if (chave.length() == 2) {
                    totalIntraRestosNPP += empenhosNaoProcessadosPagos.get(chave_empenho);
                }
            }
        } else if (empenhosProcessadosPagos.get(chave_empenho) != null && conta.startsWith("8912102")) {
            if(!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = restosProcessadosPagos.get(chave);
                double valor_empenho = empenhosProcessadosPagos.get(chave_empenho);
                restosProcessadosPagos.put(chave, valor_antigo + valor_empenho);
            } else {
                if (chave.length() == 2) {
                    totalIntraRestosPP += empenhosProcessadosPagos.get(chave_empenho);
                }
            }
        } else if (empenhosNaoProcessadosCancelados.get(chave_empenho) != null && conta.startsWith("8912204")) {
            if(!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = restosNaoProcessadosCancelados.get(chave);
                double valor_empenho = empenhosNaoProcessadosCancelados.get(chave_empenho);
                restosNaoProcessadosCancelados.put(chave, valor_antigo + valor_empenho);
            } else {
                if (chave.length() == 2) {
                    totalIntraRestosNPC += empenhosNaoProcessadosCancelados.get(chave_empenho);
                }
            }
        } else if (empenhosProcessadosCancelados.get(chave_empenho) != null && conta.startsWith("8912103")) {
            if(!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                double valor_antigo = restosProcessadosCancelados.get(chave);
                double valor_empenho = empenhosProcessadosCancelados.get(chave_empenho);
                restosProcessadosCancelados.put(chave, valor_antigo + valor_empenho);
            } else {
                if (chave.length() == 2) {
                    totalIntraRestosPC += empenhosProcessadosCancelados.get(chave_empenho);
                }
            } 
        }
    }
    
    private void addRestosNaoProcessadosPagos(String value, String funcao) {
        criarContext("dallelix-dim:RestosAPagarNaoProcessadosPagosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        // The id is built before contContext is incremented, so it matches the number criarContext
        // just gave the context. For example, 27 yields "C0027" for both.
        String context = "C" + Util.Texto.strZero(contContext, 4);
        this.dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }
    
    private void addRestosNaoProcessadosCancelados(String value, String funcao) {
        criarContext("dallelix-dim:RestosAPagarNaoProcessadosCanceladosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        this.dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }
    
    private void addRestosProcessadosPagos(String value, String funcao) {
        criarContext("dallelix-dim:RestosAPagarProcessadosPagosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        this.dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }
    
    private void addRestosProcessadosCancelados(String value, String funcao) {
        criarContext("dallelix-dim:RestosAPagarProcessadosCanceladosMember", "dallelix-dim:ExecucaoDaDespesaPorFuncaoAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        this.dallelixCors.add(new DallelixCor("TotalDespesas", value, context));
        contContext++;
    }
    
    /**
     * The first segment holds the member for the kind of value. When funcao is not null, a second
     * FuncaoAxis segment is added. RptDallelixDca reads these segments by position 0 and 1.
     */
    public void criarContext(String value, String dimensionValue, String funcao) {
        Entity entity = this.getEntity();
        List<FieldValue> segments = new ArrayList<FieldValue>();
        
        segments.add(new FieldValue("dimension", dimensionValue, value));
        if (funcao != null) {
            // The parameters are reused for the second segment. For example, funcao
            // "DespesasIntraOrcamentarias" becomes the member
            // "dallelix-dim:DespesasIntraOrcamentariasMember".
            dimensionValue = "dallelix-dim:FuncaoAxis";
            value = "dallelix-dim:" + funcao + "Member";
            segments.add(new FieldValue("dimension", dimensionValue, value));
        }
        entity.setSegment(segments);
        // The context is registered under the current contContext. Each caller increments the
        // counter afterwards, and skipping that step would give the next context the same number.
        this.contexts.add(getContext(entity, false, contContext));
    }
    
    public List<Context> getContexts() {
        return contexts;
    }

    public int getContContext() {
        return contContext;
    }
    
}
