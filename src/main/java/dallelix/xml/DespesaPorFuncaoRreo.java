/*
 * Builds the facts of an RREO expense-by-function report from a list of ledger accounts, as
 * DallelixCor entries each paired with a dimensional context. getDespesasPorFuncaoRreo makes two
 * passes over the accounts. The first pass gathers annulled, liquidated and reinforced amounts per
 * commitment key, which is the commitment number plus the organ code. The second pass adds
 * commitment, allocation and allocation-change amounts to per-function and per-subfunction
 * accumulators, reading the maps from the first pass. It then applies the bimester annulments,
 * reinforcements and liquidations, and emits one fact per column and key, the percentages and two
 * grand-total rows. Every fact goes through an add method that registers a context through
 * criarContextSubfuncao under the current contContext and then increments it, so facts and
 * contexts stay numbered in step.
 */
package dallelix.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every accumulator as instance state, so the report is produced by one call to
 * getDespesasPorFuncaoRreo after construction; getContexts then returns the contexts created
 * alongside the facts.
 */
public class DespesaPorFuncaoRreo extends EstruturaContext {

    /**
     * Database access, used only to query the diary for liquidation dates.
     */
    private Acesso acesso;
    /**
     * Input ledger accounts; both passes iterate this list, and only entries with a positive final
     * balance are used.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Output facts, appended in emission order by the add methods.
     */
    private List<DallelixCor> dallelixCors;
    /**
     * Contexts, created one per fact in the same order as dallelixCors.
     */
    private List<Context> contexts;
    private Map<String, String> listDescrioes;

    /**
     * Accumulators keyed by function, function plus subfunction, or DemaisSubfuncoes plus
     * function. Each key must be seeded with 0.0 before any addition, because values are read and
     * unboxed before they are updated.
     */
    private Map<String, Double> dotacaoInicial = new HashMap<String, Double>();
    private Map<String, Double> dotacaoAtualizada = new HashMap<String, Double>();
    private Map<String, Double> empenhadaNoBimestre = new HashMap<String, Double>();
    private Map<String, Double> empenhadaAteOBimestre = new HashMap<String, Double>();
    private Map<String, Double> saldoEmpenhada = new HashMap<String, Double>();
    private Map<String, Double> liquidadaNoBimestre = new HashMap<String, Double>();
    private Map<String, Double> liquidadaAteOBimestre = new HashMap<String, Double>();
    private Map<String, Double> saldoLiquidada = new HashMap<String, Double>();
    private Map<String, Double> despesaInscritaEmRestos = new HashMap<String, Double>();
    /**
     * Per-commitment accumulators keyed by the commitment number concatenated with the organ code;
     * the Bim variants hold only movements whose month falls in the bimester.
     */
    private Map<String, Double> empenhosAnulados = new HashMap<String, Double>();
    private Map<String, Double> empenhosAnuladosBim = new HashMap<String, Double>();
    private Map<String, Double> empenhosLiquidados = new HashMap<String, Double>();
    private Map<String, Double> empenhosLiquidadosBim = new HashMap<String, Double>();
    private Map<String, Double> empenhosPagos = new HashMap<String, Double>();
    private Map<String, Double> reforcoEmpenho = new HashMap<String, Double>();
    private Map<String, Double> reforcoEmpenhoBim = new HashMap<String, Double>();
    /**
     * Emission accounts under the same commitment key, used in the bimester loops to find the
     * function and subfunction of annulled, reinforced and liquidated commitments.
     */
    private Map<String, EmissaoEmpenho_> emissaoEmpenho = new HashMap<String, EmissaoEmpenho_>();

    /**
     * Compared against month numbers: a date counts as in the bimester when its month equals bim
     * or bim - 1, so bim 4 covers months 3 and 4. The value 12 also enables the restos column.
     */
    private int bim;
    /**
     * Number of the next context, formatted as C plus four digits; for example, 17 becomes C0017.
     */
    private int contContext;

    /**
     * Only stores its inputs and creates empty output lists; no account is read until
     * getDespesasPorFuncaoRreo runs.
     */
    public DespesaPorFuncaoRreo(Acesso acesso, int bim, List<ContaCorrente> contasCorrentes) {
        this.acesso = acesso;
        this.bim = bim;
        this.dallelixCors = new ArrayList<DallelixCor>();
        this.contexts = new ArrayList<Context>();
        this.listDescrioes = new HashMap<String, String>();
        this.contasCorrentes = contasCorrentes;
    }

    /**
     * Runs the whole computation and returns the fact list. The two account passes must run in
     * this order, because the second pass reads the annulment, reinforcement and liquidation maps
     * filled by the first.
     */
    public List<DallelixCor> getDespesasPorFuncaoRreo() {
        // Context numbering for this report starts at 17, and each emitted fact takes the next
        // number.
        contContext = 17;

        // Every key looked up later, including each DemaisSubfuncoes plus function fallback, must
        // appear in this map, because only these keys are seeded with 0.0; the values are used as
        // the descriptions for the ExecucaoAxis members.
        Map<String, String> subfuncoes = getSubfuncoes();
        for (Object subfuncao : subfuncoes.entrySet()) {
            Map.Entry entry = (Map.Entry) subfuncao;
            dotacaoInicial.put(entry.getKey().toString(), 0.0);
            dotacaoAtualizada.put(entry.getKey().toString(), 0.0);
            // Keys 9997 and 9999 get only the two allocation maps, and the later loops skip them
            // for every other column.
            if (!entry.getKey().toString().equals("9997") && !entry.getKey().toString().equals("9999")) {
                empenhadaNoBimestre.put(entry.getKey().toString(), 0.0);
                empenhadaAteOBimestre.put(entry.getKey().toString(), 0.0);
                saldoEmpenhada.put(entry.getKey().toString(), 0.0);
                liquidadaNoBimestre.put(entry.getKey().toString(), 0.0);
                liquidadaAteOBimestre.put(entry.getKey().toString(), 0.0);
                saldoLiquidada.put(entry.getKey().toString(), 0.0);
            }
        }
        // Adiciona os contextos considerando os resotos inscritos se for 12 bimestre.
        if (bim == 12) {
            // With the extra restos column, every context id of the report shifts up by one.
            contContext = 18;
            for (Object subfuncao : subfuncoes.entrySet()) {
                Map.Entry entry = (Map.Entry) subfuncao;
                despesaInscritaEmRestos.put(entry.getKey().toString(), 0.0);
            }
        }


        /* ---------  EMPENHOS ANULADOS ----------
            - Map de contas "anulacao_empenho".
              Estas startam com "522920103"; a chave e nrEmp + NrOrgao */

        for (ContaCorrente mm : contasCorrentes) {
            // Accounts with a zero or negative final balance are ignored in this pass.
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {

                String conta = mm.getCodigoContabil().getContaContabil();
                // Annulments keep this raw balance, while the liquidation and reinforcement
                // branches overwrite it with a signed value.
                double valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                // Verifica os empenhos anulados.
                if (mm instanceof AnulacaoEmpenho_) {
                    AnulacaoEmpenho_ ae = (AnulacaoEmpenho_) mm;

                    // 522920103 = Conta nas anulacoes
                    if (conta.startsWith("522920103")) {
                        // The key is the commitment number's string form followed by the organ
                        // code; the second pass builds the same key for emissions, so the maps can
                        // be joined.
                        String chave = ae.getNumeroEmpenho() + "" + ae.getEntidadeOrcamentaria().getOrgao();
                        // Adiciona para a conta total de empenhados anulados dessa conta.
                        if (empenhosAnulados.get(chave) != null) {
                            double valor_antigo = empenhosAnulados.get(chave);
                            empenhosAnulados.put(chave, valor_antigo + valor);
                        } else {
                            empenhosAnulados.put(chave, valor);
                        }
                        // Bimester test: for example, bim 6 accepts annulments dated in month 5 or
                        // month 6.
                        if (Util.getMes(ae.getDataEmissaoAnulacao()) == bim || Util.getMes(ae.getDataEmissaoAnulacao()) == bim - 1) {
                            if (empenhosAnuladosBim.get(chave) != null) {
                                double valor_antigo = empenhosAnuladosBim.get(chave);
                                empenhosAnuladosBim.put(chave, valor_antigo + valor);
                            } else {
                                empenhosAnuladosBim.put(chave, valor);
                            }
                        }
                    }
                    // Annulment accounts stop here whether or not the prefix matched, so they
                    // never reach the reinforcement check.
                    continue;
                }


            /*  - MAPA DE EMPENHOS LIQUIDADOS */
                else if (mm instanceof LiquidacaoEmpenho_) {
                    LiquidacaoEmpenho_ le = (LiquidacaoEmpenho_) mm;
                    // 622920103 = Conta nas liquidacoes
                    if (conta.startsWith("622920103")) {
                        // Accounts starting with 1, 3, 5 or 7 have debit nature; this prefix
                        // starts with 6, so the nature stays C here.
                        String naturezaConta = "C";
                        if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                            naturezaConta = "D";
                        }

                        // A final balance on the side opposite the account's nature is taken as
                        // negative; for example, a balance of 100 ending on D for a C-nature
                        // account gives -100.
                        if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                            valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                        } else {
                            valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        }
                        String chave = le.getNumeroEmpenho() + "" + le.getEntidadeOrcamentaria().getOrgao();

                        if (empenhosLiquidados.get(chave) != null) {
                            double valor_antigo = empenhosLiquidados.get(chave);
                            empenhosLiquidados.put(chave, valor_antigo + valor);
                        } else {
                            empenhosLiquidados.put(chave, valor);
                        }
                        // Busca no diario a data da liquidacao para decidir se pertence ao bimestre.
                        try {
                            // Looks for a diary entry of type LEO or LOA for the same commitment,
                            // year and organ whose forecast date equals the liquidation date; the
                            // values are concatenated into the SQL text.
                            String sql = "select distinct d.TIPO, d.DATA\n"
                                    + "from CONTABIL_DIARIO d\n"
                                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                                    + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = e.ID_ORGAO\n"
                                    + "where d.DT_PREVISAO = " + Util.parseSqlDate(le.getDataLiquidacao()) + "\n"
                                    + "and e.ID_EMPENHO = " + le.getNumeroEmpenho().getNumero() + "\n"
                                    + "and e.ID_EXERCICIO = " + le.getNumeroEmpenho().getAno() + "\n"
                                    + "and o.ID_TRIBUNAL = " + le.getEntidadeOrcamentaria().getOrgao() + "\n"
                                    + "and d.TIPO in ('LEO', 'LOA')";
                            ResultSet rs = acesso.createEddyStatement().executeQuery(sql);
                            // Only the first row is read. If a row exists, its DATA decides the
                            // bimester, and a null DATA keeps the amount out of the bimester map.
                            // If no row exists, the liquidation date is used instead. Either way,
                            // the amount is already in empenhosLiquidados.
                            if (rs.next()) {
                                // Verifica se o campo DATA é null.
                                if (rs.getDate("DATA") != null) {
                                    if (Util.getMes(rs.getDate("DATA")) == bim || Util.getMes(rs.getDate("DATA")) == bim - 1) {
                                        if (empenhosLiquidadosBim.get(chave) != null) {
                                            double valor_antigo = empenhosLiquidadosBim.get(chave);
                                            empenhosLiquidadosBim.put(chave, valor_antigo + valor);
                                        } else {
                                            empenhosLiquidadosBim.put(chave, valor);
                                        }
                                    }
                                }
                            } else {
                                if (Util.getMes(le.getDataLiquidacao()) == bim || Util.getMes(le.getDataLiquidacao()) == bim - 1) {
                                    if (empenhosLiquidadosBim.get(chave) != null) {
                                        double valor_antigo = empenhosLiquidadosBim.get(chave);
                                        empenhosLiquidadosBim.put(chave, valor_antigo + valor);
                                    } else {
                                        empenhosLiquidadosBim.put(chave, valor);
                                    }
                                }
                            }
                            rs.getStatement().close();
                        } catch (Exception ex) {
                            // Any database failure aborts the whole report as an unchecked
                            // exception.
                            throw new RuntimeException(ex);
                        }
                    }
                    // Liquidation accounts never continue to the reinforcement check.
                    continue;
                }


                /* ---------  REFORÇOS DE EMPENHOS ---------- */
                if (mm instanceof ReforcoEmpenho_) {
                    // Verifica os empenhos reforcados.
                    ReforcoEmpenho_ re = (ReforcoEmpenho_) mm;
                    // 522920102 = Conta nos reforcos
                    if (conta.startsWith("522920102")) {
                        // Prefix 522920102 starts with 5, so the nature is D, and a balance ending
                        // on C becomes negative.
                        String naturezaConta = "C";
                        if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                            naturezaConta = "D";
                        }

                        if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                            valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                        } else {
                            valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                        }
                        String chave = re.getNumeroEmpenho() + "" + re.getEntidadeOrcamentaria().getOrgao();
                        if (reforcoEmpenho.get(chave) != null) {
                            double valor_antigo = reforcoEmpenho.get(chave);
                            reforcoEmpenho.put(chave, valor_antigo + valor);
                        } else {
                            reforcoEmpenho.put(chave, valor);
                        }
                        // Reinforcements in the bimester are later added to empenhadaNoBimestre
                        // under the commitment's function keys.
                        if (Util.getMes(re.getDataEmissaoReforco()) == bim || Util.getMes(re.getDataEmissaoReforco()) == bim - 1) {
                            if (reforcoEmpenhoBim.get(chave) != null) {
                                double valor_antigo = reforcoEmpenhoBim.get(chave);
                                reforcoEmpenhoBim.put(chave, valor_antigo + valor);
                            } else {
                                reforcoEmpenhoBim.put(chave, valor);
                            }
                        }
                    }
                }
            }
        }

        // Second pass: sign-adjusts every positive balance once, then routes it by account type to
        // the commitment, allocation or change handler.
        for (ContaCorrente mm : contasCorrentes) {
            // Verifica se o valor da conta é maior que 0.
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                String conta = mm.getCodigoContabil().getContaContabil();
                String naturezaConta = "C";
                double valor;
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                    naturezaConta = "D";
                }

                // For example, a 5-prefixed account with a final balance of 300 ending on C gives
                // -300, which lets reductions subtract from the updated allocation.
                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

        /* --------- E M P E N H O S ---------
         - Map de contas "emissao_empenho". */
                if (mm instanceof EmissaoEmpenho_) {  // Somente as contas dos empenhos
                    EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
                    String chave = ee.getNumeroEmpenho() + "" + ee.getEntidadeOrcamentaria().getOrgao();
                    // Stored for every emission account, even those whose prefix emissaoEmpenho
                    // ignores, so the bimester loops can find the function of any commitment. A
                    // later account with the same key replaces the earlier one.
                    emissaoEmpenho.put(chave, ee);  // Guarda os dados do empenho na memoria

                    // Considera as chaves do mapa tendo somente a função e a função + subfunção.
                    String funcao = ee.getFuncao();
                    // With function 10 and subfunction 301, the keys are 10 and 10301. The amount
                    // goes to key 10 when it is listed, and to 10301 or, failing that, to
                    // DemaisSubfuncoes10.
                    String subfuncao = funcao + ee.getSubFuncao();
                    if (subfuncoes.get(funcao) != null) {
                        emissaoEmpenho(ee, conta, funcao, valor);
                    }
                    if (subfuncoes.get(subfuncao) != null) {
                        emissaoEmpenho(ee, conta, subfuncao, valor);
                    } else {
                        emissaoEmpenho(ee, conta, "DemaisSubfuncoes" + funcao, valor);
                    }
                }
                /* ---------------- D O T A Ç Ã O   O R Ç A M E N T A R I A   -------------- */
                if (mm instanceof DotacaoOrcamentaria_) {  // Somente as contas de dotacao
                    // Uses the same key routing as emissions: the function key when listed, plus
                    // the subfunction key or its DemaisSubfuncoes fallback.
                    DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;

                    // Considera as chaves do mapa tendo somente a função e a função + subfunção.
                    String funcao = dot.getFuncao();
                    String subfuncao = funcao + dot.getSubFuncao();

                    if (subfuncoes.get(funcao) != null) {
                        dotacaoOrcamentaria(dot, conta, funcao, valor);
                    }
                    if (subfuncoes.get(subfuncao) != null) {
                        dotacaoOrcamentaria(dot, conta, subfuncao, valor);
                    } else {
                        dotacaoOrcamentaria(dot, conta, "DemaisSubfuncoes" + funcao, valor);
                    }
                }


        /* ---------------- A L T E R A Ç Ã O   O R Ç A M E N T A R I A   -------------- */
                if (mm instanceof AlteracaoDotacaoOrcamentaria_) {  // Somente as contas de alteracao de dotacao
                    // Allocation changes use the same routing and affect only the updated
                    // allocation.
                    AlteracaoDotacaoOrcamentaria_ alt = (AlteracaoDotacaoOrcamentaria_) mm;

                    // Considera as chaves do mapa tendo somente a função e a função + subfunção.
                    String funcao = alt.getFuncao();
                    String subfuncao = funcao + alt.getSubFuncao();

                    if (subfuncoes.get(funcao) != null) {
                        alteracaoDotacaoOrcamentaria(alt, conta, funcao, valor);
                    }
                    if (subfuncoes.get(subfuncao) != null) {
                        alteracaoDotacaoOrcamentaria(alt, conta, subfuncao, valor);
                    } else {
                        alteracaoDotacaoOrcamentaria(alt, conta, "DemaisSubfuncoes" + funcao, valor);
                    }
                }
            }
        }

        // ----------  SOMA OS EMPENHOS ANULADOS, REFORÇADOS E LIQUIDADOS NESSE BIMESTRE -------
        for (Object anular : empenhosAnuladosBim.entrySet()) {
            // Annulments dated in the bimester reduce empenhadaNoBimestre. Every key here needs an
            // emission in emissaoEmpenho, since its function and subfunction are read from there.
            Map.Entry emp = (Map.Entry) anular;

            EmissaoEmpenho_ ee = emissaoEmpenho.get(emp.getKey().toString());
            String funcao = ee.getFuncao();
            String subfuncao = funcao + ee.getSubFuncao();
            if (subfuncoes.get(funcao) != null) {
                empenhadaNoBimestre.put(funcao, (empenhadaNoBimestre.get(funcao) - Util.extrairDouble(emp.getValue())));
            }
            if (subfuncoes.get(subfuncao) != null) {
                empenhadaNoBimestre.put(subfuncao, (empenhadaNoBimestre.get(subfuncao) - Util.extrairDouble(emp.getValue())));
            } else {
                empenhadaNoBimestre.put("DemaisSubfuncoes" + funcao, (empenhadaNoBimestre.get("DemaisSubfuncoes" + funcao) - Util.extrairDouble(emp.getValue())));
            }
        }

        // Reinforcements dated in the bimester increase empenhadaNoBimestre, with the same
        // routing.
        for (Object ref : reforcoEmpenhoBim.entrySet()) {
            Map.Entry emp = (Map.Entry) ref;

            EmissaoEmpenho_ ee = emissaoEmpenho.get(emp.getKey().toString());
            String funcao = ee.getFuncao();
            String subfuncao = funcao + ee.getSubFuncao();
            if (subfuncoes.get(funcao) != null) {
                empenhadaNoBimestre.put(funcao, (empenhadaNoBimestre.get(funcao) + Util.extrairDouble(emp.getValue())));
            }
            if (subfuncoes.get(subfuncao) != null) {
                empenhadaNoBimestre.put(subfuncao, (empenhadaNoBimestre.get(subfuncao) + Util.extrairDouble(emp.getValue())));
            } else {
                empenhadaNoBimestre.put("DemaisSubfuncoes" + funcao, (empenhadaNoBimestre.get("DemaisSubfuncoes" + funcao) + Util.extrairDouble(emp.getValue())));
            }
        }

        // Liquidations in the bimester build liquidadaNoBimestre; the sign comes from the first
        // pass, so negative balances reduce it.
        for (Object li : empenhosLiquidadosBim.entrySet()) {
            Map.Entry liq = (Map.Entry) li;
            EmissaoEmpenho_ ee = emissaoEmpenho.get(liq.getKey().toString());
            String funcao = ee.getFuncao();
            String subfuncao = funcao + ee.getSubFuncao();
            if (subfuncoes.get(funcao) != null) {
                liquidadaNoBimestre.put(funcao, (liquidadaNoBimestre.get(funcao) + Util.extrairDouble(liq.getValue())));
            }
            if (subfuncoes.get(subfuncao) != null) {
                liquidadaNoBimestre.put(subfuncao, (liquidadaNoBimestre.get(subfuncao) + Util.extrairDouble(liq.getValue())));
            } else {
                liquidadaNoBimestre.put("DemaisSubfuncoes" + funcao, (liquidadaNoBimestre.get("DemaisSubfuncoes" + funcao) + Util.extrairDouble(liq.getValue())));
            }
        }

        //  **** SOMA OS TOTAIS DA FUNÇÃO, ENGLOBANDO TODAS AS SUBFUNCOES *****/
        double totalDotacaoInicial = 0.0;
        // Running totals over keys whose description starts with FU; subfunction and fallback rows
        // are emitted but not summed.
        double totalDotacaoAtualizada = 0.0;
        double totalEmpenhadaNoBim = 0.0;
        double totalEmpenhadaAteOBim = 0.0;
        double totalSaldoEmpenhada = 0.0;
        double totalLiquidadaNoBim = 0.0;
        double totalLiquidadaAteOBim = 0.0;
        double totalSaldoLiquida = 0.0;
        double totalRestos = 0.0;

        // Emits one fact per column for each key in map iteration order, so the context numbers
        // follow that order.
        for (Object sub : subfuncoes.entrySet()) {
            Map.Entry entry = (Map.Entry) sub;
            String chave = entry.getKey().toString();
            String descricao = entry.getValue().toString();

            // Allocation facts are emitted for every key, including 9997 and 9999.
            addDotacaoInicial(Util.parseDoubleToXML(dotacaoInicial.get(chave)), descricao);
            addDotacaoAtualizada(Util.parseDoubleToXML(dotacaoAtualizada.get(chave)), descricao);
            if (!chave.equals("9997") && !chave.equals("9999")) {   // 9997 e 9999 só têm dotação
                addEmpenhadaNoBimestre(Util.parseDoubleToXML(empenhadaNoBimestre.get(chave)), descricao);
                addEmpenhadaAteOBimestre(Util.parseDoubleToXML(empenhadaAteOBimestre.get(chave)), descricao);
                // Balances are computed here from the updated allocation; for example, 1000
                // updated minus 750 committed gives 250. The saldo maps are not consulted.
                addSaldoEmpenhada(Util.parseDoubleToXML(dotacaoAtualizada.get(chave) - empenhadaAteOBimestre.get(chave)), descricao);
                addLiquidadaNoBimestre(Util.parseDoubleToXML(liquidadaNoBimestre.get(chave)), descricao);
                addLiquidadaAteOBimestre(Util.parseDoubleToXML(liquidadaAteOBimestre.get(chave)), descricao);
                addSaldoLiquidada(Util.parseDoubleToXML(dotacaoAtualizada.get(chave) - liquidadaAteOBimestre.get(chave)), descricao);
                // The restos column is emitted only for bim 12 and reads the map seeded with zeros
                // for that case.
                if (bim == 12) {
                    addResto(Util.parseDoubleToXML(despesaInscritaEmRestos.get(chave)), descricao);
                }

                // Because this test sits inside the 9997/9999 check, those keys never enter the
                // totals, even when their description starts with FU.
                if (descricao.startsWith("FU")) { // somente as funções entram no total
                    totalDotacaoInicial += dotacaoInicial.get(chave);
                    totalDotacaoAtualizada += dotacaoAtualizada.get(chave);
                    totalEmpenhadaNoBim += empenhadaNoBimestre.get(chave);
                    totalEmpenhadaAteOBim += empenhadaAteOBimestre.get(chave);
                    totalSaldoEmpenhada += (dotacaoAtualizada.get(chave) - empenhadaAteOBimestre.get(chave));
                    totalLiquidadaNoBim += liquidadaNoBimestre.get(chave);
                    totalLiquidadaAteOBim += liquidadaAteOBimestre.get(chave);
                    totalSaldoLiquida += (dotacaoAtualizada.get(chave) - liquidadaAteOBimestre.get(chave));
                    if (bim == 12) {
                        totalRestos += despesaInscritaEmRestos.get(chave);
                    }
                }
            }
        }


        // ********* INSERE OS PERCENTUAIS DAS SUBFUNÇÕES *********/
        for (Object sub : subfuncoes.entrySet()) {
            // Percentages are emitted in their own loop after all value facts. Each share is the
            // key's up-to-bimester amount over the FU total times 100, truncated to two decimals;
            // for example, 250 of 1000 gives 25.0.
            Map.Entry entry = (Map.Entry) sub;
            String chave = entry.getKey().toString();
            String descricao = entry.getValue().toString();
            if (!chave.equals("9997") && !chave.equals("9999")) {   // 9997 e 9999 só têm dotação
                addPercentualEmpenhada(Util.parseDoubleToXML((Util.truncarValor((empenhadaAteOBimestre.get(chave) / totalEmpenhadaAteOBim) * 100, 2))), descricao);
                addPercentualLiquidada(Util.parseDoubleToXML((Util.truncarValor((liquidadaAteOBimestre.get(chave) / totalLiquidadaAteOBim) * 100, 2))), descricao);
            }
        }

        // ********* INSERE O TOTAL GERAL *********/
        addDotacaoInicial(Util.parseDoubleToXML(totalDotacaoInicial), "DespesasExcetoIntraOrcamentarias");
        // The same totals are emitted under DespesasExcetoIntraOrcamentarias here and under
        // TotalDespesa below.
        addDotacaoAtualizada(Util.parseDoubleToXML(totalDotacaoAtualizada), "DespesasExcetoIntraOrcamentarias");
        addEmpenhadaNoBimestre(Util.parseDoubleToXML(totalEmpenhadaNoBim), "DespesasExcetoIntraOrcamentarias");
        addEmpenhadaAteOBimestre(Util.parseDoubleToXML(totalEmpenhadaAteOBim), "DespesasExcetoIntraOrcamentarias");
        addSaldoEmpenhada(Util.parseDoubleToXML(totalSaldoEmpenhada), "DespesasExcetoIntraOrcamentarias");
        addLiquidadaNoBimestre(Util.parseDoubleToXML(totalLiquidadaNoBim), "DespesasExcetoIntraOrcamentarias");
        addLiquidadaAteOBimestre(Util.parseDoubleToXML(totalLiquidadaAteOBim), "DespesasExcetoIntraOrcamentarias");
        addSaldoLiquidada(Util.parseDoubleToXML(totalSaldoLiquida), "DespesasExcetoIntraOrcamentarias");
        // Both percentages of a total row are fixed at 100.
        addPercentualEmpenhada(Util.parseDoubleToXML(100.0), "DespesasExcetoIntraOrcamentarias");
        addPercentualLiquidada(Util.parseDoubleToXML(100.0), "DespesasExcetoIntraOrcamentarias");
        if (bim == 12) {
            addResto(Util.parseDoubleToXML(totalRestos), "DespesasExcetoIntraOrcamentarias");
        }

        // TotalDespesa receives exactly the same figures as the row above.
        addDotacaoInicial(Util.parseDoubleToXML(totalDotacaoInicial), "TotalDespesa");
        addDotacaoAtualizada(Util.parseDoubleToXML(totalDotacaoAtualizada), "TotalDespesa");
        addEmpenhadaNoBimestre(Util.parseDoubleToXML(totalEmpenhadaNoBim), "TotalDespesa");
        addEmpenhadaAteOBimestre(Util.parseDoubleToXML(totalEmpenhadaAteOBim), "TotalDespesa");
        addSaldoEmpenhada(Util.parseDoubleToXML(totalSaldoEmpenhada), "TotalDespesa");
        addLiquidadaNoBimestre(Util.parseDoubleToXML(totalLiquidadaNoBim), "TotalDespesa");
        addLiquidadaAteOBimestre(Util.parseDoubleToXML(totalLiquidadaAteOBim), "TotalDespesa");
        addSaldoLiquidada(Util.parseDoubleToXML(totalSaldoLiquida), "TotalDespesa");
        addPercentualEmpenhada(Util.parseDoubleToXML(100.0), "TotalDespesa");
        addPercentualLiquidada(Util.parseDoubleToXML(100.0), "TotalDespesa");
        if (bim == 12) {
            addResto(Util.parseDoubleToXML(totalRestos), "TotalDespesa");
        }
        // Returns the same list the add methods filled, in emission order.
        return dallelixCors;
    }


    /**
     * Handles one emission account for one report key. It is called up to twice per account: once
     * for the function key, and once for the subfunction key or its fallback.
     */
    private void emissaoEmpenho(EmissaoEmpenho_ ee, String conta, String chave, double valor) {
        String chave_empenho = ee.getNumeroEmpenho() + "" + ee.getEntidadeOrcamentaria().getOrgao();

        // The group test reads the characters at indexes 2 and 3 of the classification, so 3191
        // gives 91; the string must have at least four characters.
        if (conta.startsWith("522920101")) {  // despesa empenhadas.
            // Somente se não for do grupo 91.
            if (!ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                // The annulment and the reinforcement (already positive) are both applied.
                empenhadaAteOBimestre.put(chave, empenhadaAteOBimestre.get(chave) + (valor - Util.extrairDouble(empenhosAnulados.get(chave_empenho)) + Util.extrairDouble(reforcoEmpenho.get(chave_empenho))));

                // Only the emitted amount counts here; bimester annulments and reinforcements are
                // applied after the second pass.
                if (Util.getMes(ee.getDataEmissao()) == bim || Util.getMes(ee.getDataEmissao()) == bim - 1) {
                    empenhadaNoBimestre.put(chave, empenhadaNoBimestre.get(chave) + valor);
                }

                // Liquidada
                if (empenhosLiquidados.get(chave_empenho) != null) {
                    // Adds the commitment's whole signed liquidated total from the first pass to
                    // the key's accumulated liquidation.
                    double valor_antigo_liq = liquidadaAteOBimestre.get(chave);
                    liquidadaAteOBimestre.put(chave, valor_antigo_liq + empenhosLiquidados.get(chave_empenho));
                }
            }
        }
    }

    /**
     * Initial allocation accounts add the same amount to both the initial and the updated
     * allocation, so later changes start from the initial figure.
     */
    private void dotacaoOrcamentaria(DotacaoOrcamentaria_ dor, String conta, String chave, double valor) {
        if (conta.startsWith("522110100")) {  // despesa dotacao inicial
            // Somente se não for do grupo 91.
            if (!dor.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")) {
                double valor_inicial = dotacaoInicial.get(chave);
                dotacaoInicial.put(chave, valor_inicial + valor);

                double valor_atualizado = dotacaoAtualizada.get(chave);
                dotacaoAtualizada.put(chave, valor_atualizado + valor);
            }
        }
    }

    /**
     * Accounts prefixed 52212 or 52219 adjust only the updated allocation by the signed value; for
     * example, -200 from a balance ending on C lowers it by 200.
     */
    private void alteracaoDotacaoOrcamentaria(AlteracaoDotacaoOrcamentaria_ dor, String conta, String chave, double valor) {
        if (conta.startsWith("52212") || conta.startsWith("52219")) {  // abertos e reducao
            // Somente se não for do grupo 91.
            if (!dor.getClassificacaoEconomicaDespesa().substring(2, 4).equals("91")) {
                double valor_atualizado = dotacaoAtualizada.get(chave);
                dotacaoAtualizada.put(chave, valor_atualizado + valor);
            }
        }
    }

    /**
     * Each add method appends one RREO2TotalDespesas fact. It first registers a context with the
     * column member and key description under the current number, then gives the fact that same
     * number and increments it; reversing these steps would misalign facts and contexts.
     */
    private void addDotacaoInicial(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DotacaoInicialMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addDotacaoAtualizada(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DotacaoAtualizadaMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addEmpenhadaNoBimestre(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasEmpenhadasNoBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addEmpenhadaAteOBimestre(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasEmpenhadasAteOBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Column for the updated allocation minus the committed amount.
     */
    private void addSaldoEmpenhada(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:SaldoDespesaMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addPercentualEmpenhada(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasEmpenhadasPercentualAteOBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addLiquidadaNoBimestre(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasLiquidadasNoBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addLiquidadaAteOBimestre(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasLiquidadasAteOBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Column for the updated allocation minus the liquidated amount.
     */
    private void addSaldoLiquidada(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:SaldoAtualMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    private void addPercentualLiquidada(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasLiquidadasPercentualNoBimestreMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    /**
     * Called only when bim is 12.
     */
    private void addResto(String value, String funcao) {
        this.criarContextSubfuncao("dallelix-dim:DespesasInscritasEmRestosAPagarNaoProcessadosMember", "dallelix-dim:ExecucaoDaDespesaAxis", funcao);
        String context = "C" + Util.Texto.strZero(contContext, 4);
        dallelixCors.add(new DallelixCor("RREO2TotalDespesas", value, context));
        contContext++;
    }

    // ------- INSERE O DIMENSION E O EXECUTIONAXIS E O SUBFUNCAO ------------/
    public void criarContextSubfuncao(String value, String dimensionValue, String funcao) {
        // Builds the segments: one dimension names the column on the given axis and, when funcao
        // is not null, a second on ExecucaoAxis; for example, TotalDespesa becomes
        // dallelix-dim:TotalDespesaMember.
        Entity entity = this.getEntity();
        List<FieldValue> segments = new ArrayList<FieldValue>();
        segments.add(new FieldValue("dimension", dimensionValue, value));
        if (funcao != null) {
            dimensionValue = "dallelix-dim:ExecucaoAxis";
            value = "dallelix-dim:" + funcao + "Member";
            segments.add(new FieldValue("dimension", dimensionValue, value));
        }
        entity.setSegment(segments);
        // Uses contContext without incrementing it; the calling add method increments it after
        // creating its fact.
        contexts.add(this.getContext(entity, false, contContext));
    }

    /**
     * Replacing the list only affects a later call to getDespesasPorFuncaoRreo.
     */
    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
    }

    /**
     * Contexts accumulate and stay empty until getDespesasPorFuncaoRreo has run.
     */
    public List<Context> getContexts() {
        return contexts;
    }
}
