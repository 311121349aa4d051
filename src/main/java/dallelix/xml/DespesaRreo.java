/*
 * Turns a list of current-account records into the expense rows of a bimonthly budget report, each
 * row tagged with a column from C0008 to C0017. getDespesasRreo first sums annulled, liquidated,
 * paid and reinforced amounts per commitment key, then spreads appropriations, amendments and
 * commitment emissions over the expense codes by classification prefix, drawing on those sums. A
 * third step applies the bimester annulments, reinforcements and liquidations. Balances, list
 * rows, contexts and summary rows are then built from the shared maps, and the rows are sorted by
 * domain. The field maps carry all state between these steps, so the steps must run in this order,
 * and getContexts has content only after getDespesasRreo has run.
 */
package dallelix.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.AlteracaoDotacaoOrcamentaria_;
import syriria.contascorrentes.xml.AnulacaoEmpenho_;
import syriria.contascorrentes.xml.DotacaoOrcamentaria_;
import syriria.contascorrentes.xml.EmissaoEmpenho_;
import syriria.contascorrentes.xml.LiquidacaoEmpenho_;
import syriria.contascorrentes.xml.PagamentoEmpenho_;
import syriria.contascorrentes.xml.ReforcoEmpenho_;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the expense rows of the bimonthly report (RREO) from the supplied current accounts. Each
 * row is a DallelixCor that pairs a domain name, a value and a column context from C0008 to C0017.
 * The matching Context objects are collected separately and exposed through getContexts().
 */
public class DespesaRreo extends EstruturaContext {

    /**
     * Database access used only by the liquidation branch of getDespesasRreo, to look up the diary
     * date that decides whether a liquidation falls in the bimester.
     */
    private Acesso acesso;
    /**
     * Records read by every pass of getDespesasRreo; the constructor and setter store the given
     * list reference as is.
     */
    private List<ContaCorrente> contasCorrentes;
    /**
     * Output rows, appended by preencherLista and the summary methods and sorted by domain at the
     * end of getDespesasRreo.
     */
    private List<DallelixCor> dallelixCors;
    /**
     * One Context per report column, added right after that column's rows are built; the C0017
     * context is added only when bim is 12.
     */
    private List<Context> contexts;

    /**
     * Maps each expense code, and DI, to the domain name written on its rows; filled by
     * preencherDescricoes at the start of getDespesasRreo and read by preencherLista.
     */
    private Map<String, String> listDescrioes;
    /**
     * Per-expense-code totals, one map per report column, keyed by the codes from getListDespesas.
     * Codes 9 and 99 are seeded only in the two appropriation maps and, when bim is 12, in
     * despesaInscritaEmRestos. DI enters a map only when an intra-budget emission writes to it.
     */
    private Map<String, Double> dotacaoInicial = new HashMap();
    private Map<String, Double> dotacaoAtualizada = new HashMap();
    private Map<String, Double> empenhadaNoBimestre = new HashMap();
    private Map<String, Double> empenhadaAteOBimestre = new HashMap();
    private Map<String, Double> saldoEmpenhada = new HashMap();
    private Map<String, Double> liquidadaNoBimestre = new HashMap();
    private Map<String, Double> liquidadaAteOBimestre = new HashMap();
    private Map<String, Double> saldoLiquidada = new HashMap();
    private Map<String, Double> pagaAteOBimestre = new HashMap();
    private Map<String, Double> despesaInscritaEmRestos = new HashMap();

    /**
     * Per-commitment sums from the first pass, keyed by the empenho number followed by the organ
     * code. The Bim map holds only annulments dated in the bimester.
     */
    private Map<String, Double> empenhosAnulados = new HashMap();
    private Map<String, Double> empenhosAnuladosBim = new HashMap();
    
    /**
     * Liquidated amounts per commitment key; whether an amount also enters the Bim map depends on
     * the diary date found by the query, or on the liquidation date when no diary row is found.
     */
    private Map<String, Double> empenhosLiquidados = new HashMap();
    private Map<String, Double> empenhosLiquidadosBim = new HashMap();
    
    /**
     * Paid amounts are kept only cumulatively and end up in column C0016; reinforcements are kept
     * both cumulatively and for the bimester.
     */
    private Map<String, Double> empenhosPagos = new HashMap();
    private Map<String, Double> reforcoEmpenho = new HashMap();
    private Map<String, Double> reforcoEmpenhoBim = new HashMap();
    
    /**
     * Emission records by commitment key, filled in the second pass; the third step reads them
     * back to find the classification of each annulled, reinforced or liquidated commitment.
     */
    private Map<String, EmissaoEmpenho_> emissaoEmpenho = new HashMap();
    private Map<String, LiquidacaoEmpenho_> liquidacaoEmpenho = new HashMap();
    private Map<String, PagamentoEmpenho_> pagamentoEmpenho = new HashMap();

    /**
     * Month number of the end of the period: a date counts as in the bimester when its month is
     * bim or bim-1, so bim 4 covers months 3 and 4. The value 12 also switches on column C0017.
     */
    private int bim;

    /**
     * Only stores its arguments; no query runs until getDespesasRreo. The four per-report lists
     * and maps created here start empty.
     */
    public DespesaRreo(Acesso acesso, int bim, List<ContaCorrente> contasCorrentes) {
        this.acesso = acesso;
        this.bim = bim;
        dallelixCors = new ArrayList();
        contexts = new ArrayList();
        listDescrioes = new HashMap();
        this.contasCorrentes = contasCorrentes;
    }

    /**
     * Builds and returns the report rows, also filling contexts. Each call adds to the field maps
     * and lists without clearing them, so the totals and rows described here are those of one call
     * per instance. A failure to unbox a missing map value surfaces as a NullPointerException from
     * this method.
     */
    public List<DallelixCor> getDespesasRreo() {
        //<editor-fold defaultstate="collapsed" desc="Preenchimento MAP">
        Map<String, Integer> despesas = getListDespesas();
        // Descriptions must be present before preencherLista runs; every key that can reach the
        // column maps, including DI, has one.
        preencherDescricoes(listDescrioes);
        
        // Seeds every expense code with zero so the later reads and the summary methods can unbox
        // map values without null checks.
        for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
            dotacaoInicial.put(entry.getKey().toString(), 0d);
            dotacaoAtualizada.put(entry.getKey().toString(), 0d);

            // Reserve codes 9 and 99 get no execution entries, so their rows appear only in the
            // appropriation columns C0008 and C0009 (and C0017 in bimester 12).
            if (!entry.getKey().toString().equals("9") && !entry.getKey().toString().equals("99")) {
                empenhadaNoBimestre.put(entry.getKey().toString(), 0d);
                empenhadaAteOBimestre.put(entry.getKey().toString(), 0d);
                saldoEmpenhada.put(entry.getKey().toString(), 0d);
                liquidadaNoBimestre.put(entry.getKey().toString(), 0d);
                liquidadaAteOBimestre.put(entry.getKey().toString(), 0d);
                saldoLiquidada.put(entry.getKey().toString(), 0d);
                pagaAteOBimestre.put(entry.getKey().toString(), 0d);
            }

        }

        // The unprocessed-payables column exists only in the final period, so its map is seeded
        // only then, for all codes including 9 and 99.
        if (bim == 12) {
            for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
                despesaInscritaEmRestos.put(entry.getKey().toString(), 0d);
            }
        }        

        // First pass: collects per-commitment sums from annulment, liquidation, payment and
        // reinforcement records. Each matching branch ends with continue, so a record is handled
        // by at most one branch; records of other types fall through to the end of the loop
        // unchanged here and are used by the second pass.
        for (ContaCorrente mm : contasCorrentes) {
            String conta = mm.getCodigoContabil().getContaContabil();            
            // The annulment branch uses this raw final balance; the other branches below replace
            // it with a signed or movement-based value.
            double valor = mm.getMovimentoContabil().getSaldoFinalDbl();

            // Annulments are counted only for accounts starting with 522920103; records of this
            // type on other accounts are skipped.
            if (mm instanceof AnulacaoEmpenho_) {
                AnulacaoEmpenho_ ae = (AnulacaoEmpenho_) mm;

                if (conta.startsWith("522920103")) {
                    // Joins the commitment number and organ code as strings, so all records of the
                    // same commitment in the same organ accumulate under one key.
                    String chave = ae.getNumeroEmpenho()+""+ae.getEntidadeOrcamentaria().getOrgao();
                    if (empenhosAnulados.get(chave) != null) {
                        double valor_antigo = empenhosAnulados.get(chave);
                        empenhosAnulados.put(chave, (valor_antigo + valor));
                    } else {
                        empenhosAnulados.put(chave, valor);
                    }
                    // With bim 6, an annulment dated in month 5 or 6 is also summed into the
                    // bimester map; one dated in month 4 counts only toward the cumulative
                    // annulled amount.
                    if (Util.getMes(ae.getDataEmissaoAnulacao()) == bim || Util.getMes(ae.getDataEmissaoAnulacao()) == bim-1) {
                        if (empenhosAnuladosBim.get(chave) != null) {
                            double valor_antigo = empenhosAnuladosBim.get(chave);
                            empenhosAnuladosBim.put(chave, (valor_antigo + valor));
                        } else {
                            empenhosAnuladosBim.put(chave, valor);
                        }
                    }
                }
                // Skips the type checks below for this record, whether or not its account matched.
                continue;
            }
            
            if (mm instanceof LiquidacaoEmpenho_) {
                LiquidacaoEmpenho_ le = (LiquidacaoEmpenho_) mm;
                // Liquidations are counted only for accounts starting with 622920103.
                if (conta.startsWith("622920103")) {
                    String naturezaConta;
                    // Because this branch only runs for accounts starting with 6, naturezaConta
                    // here is always C.
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    // When the final nature matches, the credit movement is taken as positive;
                    // otherwise the debit movement is taken negated, so a debit of 300 adds -300.
                    if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getMovimentoCreditoDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getMovimentoDebitoDbl()*-1;
                    }
                    // Added to the cumulative map before the query, so the cumulative liquidated
                    // amount is kept even if the lookup below throws.
                    String chave = le.getNumeroEmpenho()+""+le.getEntidadeOrcamentaria().getOrgao();
                    if (empenhosLiquidados.get(chave) != null) {
                        double valor_antigo = empenhosLiquidados.get(chave);
                        empenhosLiquidados.put(chave, (valor_antigo + valor));
                    } else {
                        empenhosLiquidados.put(chave, valor);
                    }                    
                    // Any exception in the query or date handling is caught here and leaves the
                    // bimester map unchanged for this record.
                    try{
                        // Looks for diary rows of type LEO or LOA belonging to this commitment,
                        // year and tribunal organ whose DT_PREVISAO equals the liquidation date;
                        // their DATA decides the bimester.
                        String sql = "select distinct d.TIPO, d.DATA\n" +
                                        "from CONTABIL_DIARIO d\n" +
                                        "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n" +
                                        "inner join CONTABIL_ORGAO o on e.ID_ORGAO = o.ID_ORGAO\n" +
                                        "where d.DT_PREVISAO = "+Util.parseSqlDate(le.getDataLiquidacao())+"\n" +
                                        "and e.ID_EMPENHO = "+le.getNumeroEmpenho().getNumero()+"\n" +
                                        "and e.ID_EXERCICIO = "+le.getNumeroEmpenho().getAno()+"\n" +
                                        "and o.ID_TRIBUNAL = "+le.getEntidadeOrcamentaria().getOrgao()+"\n" +
                                        "and d.TIPO in ('LEO', 'LOA')";

                        ResultSet rs = this.acesso.createEddyStatement().executeQuery(sql);                     
                        // Only the first row returned is read. If it has a DATA in month bim or
                        // bim-1 the amount enters the bimester map; a null DATA adds nothing.
                        if (rs.next()) {
                            if (rs.getDate("DATA") != null && (Util.getMes(rs.getDate("DATA")) == bim || Util.getMes(rs.getDate("DATA")) == bim - 1)) {
                                if (empenhosLiquidadosBim.get(chave) != null) {
                                    double valor_antigo = empenhosLiquidadosBim.get(chave);
                                    empenhosLiquidadosBim.put(chave, (valor_antigo + valor));
                                } else {
                                    empenhosLiquidadosBim.put(chave, valor);
                                }
                            }
                        } else {
                            // With no diary row, the liquidation date itself decides: with bim 8,
                            // months 7 and 8 count.
                            if (Util.getMes(le.getDataLiquidacao()) == bim || Util.getMes(le.getDataLiquidacao()) == bim - 1) {
                                if (empenhosLiquidadosBim.get(chave) != null) {
                                    double valor_antigo = empenhosLiquidadosBim.get(chave);
                                    empenhosLiquidadosBim.put(chave, (valor_antigo + valor));
                                } else {
                                    empenhosLiquidadosBim.put(chave, valor);
                                }
                            }
                        }                        
                        // Closes the statement that produced the result set, releasing the query
                        // resources for this record.
                        rs.getStatement().close();
                    }catch(Exception e){
                        
                    }
                }
                continue;
            } 
            
            if (mm instanceof PagamentoEmpenho_) {
                PagamentoEmpenho_ pe = (PagamentoEmpenho_) mm;
                // Payments are counted only for accounts starting with 622920104; as with
                // liquidations, naturezaConta here is always C.
                if (conta.startsWith("622920104")) {
                    String naturezaConta;
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    // The final balance is kept positive when its nature matches and negated
                    // otherwise, so a balance of 500 with nature D becomes -500.
                    if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                    }
                    String chave = pe.getNumeroEmpenho()+""+pe.getEntidadeOrcamentaria().getOrgao();
                    if (empenhosPagos.get(chave) != null) {
                        double valor_antigo = empenhosPagos.get(chave);
                        empenhosPagos.put(chave, (valor_antigo + valor));
                    } else {
                        empenhosPagos.put(chave, valor);
                    }
                }
                continue;
            }
            
            if (mm instanceof ReforcoEmpenho_) {
                ReforcoEmpenho_ re = (ReforcoEmpenho_) mm;
                // Reinforcements are counted only for accounts starting with 522920102; as the
                // account starts with 5, naturezaConta here is always D.
                if (conta.startsWith("522920102")) {
                    String naturezaConta;
                    if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                        naturezaConta = "D";
                    } else {
                        naturezaConta = "C";
                    }
                    if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                    } else {
                        valor = mm.getMovimentoContabil().getSaldoFinalDbl()*-1;
                    }
                    String chave = re.getNumeroEmpenho()+""+re.getEntidadeOrcamentaria().getOrgao();
                    if (reforcoEmpenho.get(chave) != null) {
                        double valor_antigo = reforcoEmpenho.get(chave);
                        reforcoEmpenho.put(chave, (valor_antigo + valor));
                    } else {
                        reforcoEmpenho.put(chave, valor);
                    }
                    // With bim 10, reinforcements issued in months 9 and 10 also enter the
                    // bimester map that the third step adds to the commitments of the bimester.
                    if (Util.getMes(re.getDataEmissaoReforco()) == bim || Util.getMes(re.getDataEmissaoReforco()) == bim-1) {
                        if (reforcoEmpenhoBim.get(chave) != null) {
                            double valor_antigo = reforcoEmpenhoBim.get(chave);
                            reforcoEmpenhoBim.put(chave, (valor_antigo + valor));
                        } else {
                            reforcoEmpenhoBim.put(chave, valor);
                        }
                    }
                }
                continue;
            }
        }
        //</editor-fold>

        for (ContaCorrente mm : contasCorrentes) {

            // Second pass: only records with a positive final balance take part; zero or negative
            // balances add nothing to any column.
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                String conta = mm.getCodigoContabil().getContaContabil();
                
                String naturezaConta;
                // Accounts starting with 1, 3, 5 or 7 have debit nature, all others credit.
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")) {
                    naturezaConta = "D";
                } else {
                    naturezaConta = "C";
                }
                double valor;
                // The balance is signed by comparing its final nature with the account's nature: a
                // 5-prefixed account with balance 1000 and final nature C contributes -1000.
                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }

                // Each record is tested against every expense code, so one record adds to each
                // level it matches, for example a classification starting 3190 adds to both 3 and
                // 31.
                for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
                    // The level is the prefix length to compare; getListDespesas sets it equal to
                    // the length of each key.
                    int nivel = Util.extrairInteiro(entry.getValue());
                    String despesa = entry.getKey().toString();

                    if (mm instanceof EmissaoEmpenho_) {
                        EmissaoEmpenho_ ee = (EmissaoEmpenho_) mm;
                        
                        // The classification must have at least nivel characters, or substring
                        // throws; the six-character refinancing codes need six.
                        String classificacaoDespesa = ee.getClassificacaoDespesa().substring(0, nivel);
                        // Since nivel equals the key length, the right side is the whole code, so
                        // this is a prefix test of the classification against the code.
                        if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                            // Emission amounts come only from accounts starting with 522920101;
                            // the restos check further down uses a different prefix and is not
                            // nested here.
                            if (conta.startsWith("522920101")) {
                                
                                // When characters 3 and 4 of the classification are "91", the
                                // empenho goes to the "DI" key, once (at the level-1 code), and to
                                // no other code. "DI" is not one of the seeded codes. It only
                                // appears in a map once something has been written to it, which is
                                // why the subtotals read it with a null check and use 0 otherwise.
                                if (ee.getClassificacaoDespesa().substring(2, 4).equals("91")) {
                                    if (nivel > 1) {
                                        continue;
                                    }
                                    despesa = "DI";
                                }
                                // Same key format as the first pass, so the annulled, reinforced,
                                // liquidated and paid sums of this commitment can be looked up
                                // here.
                                String chave = ee.getNumeroEmpenho()+""+ee.getEntidadeOrcamentaria().getOrgao();
                                // An emission matching several levels is stored again under the
                                // same key with the same record.
                                emissaoEmpenho.put(chave, ee); 

                                // The annulment is subtracted from the emitted value and the
                                // reinforcement added, for example 1000 emitted with 200 annulled
                                // adds 800.
                                empenhadaAteOBimestre.put(despesa,Util.extrairDouble(empenhadaAteOBimestre.get(despesa))+(valor - Util.extrairDouble(empenhosAnulados.get(chave)) + Util.extrairDouble(reforcoEmpenho.get(chave))));
                                // Only the emitted amount is added for the bimester; bimester
                                // annulments and reinforcements are applied later in the third
                                // step.
                                if (Util.getMes(ee.getDataEmissao()) == bim || Util.getMes(ee.getDataEmissao()) == bim-1) {
                                    empenhadaNoBimestre.put(despesa, Util.extrairDouble(empenhadaNoBimestre.get(despesa))+ valor);
                                }
                                // Liquidated and paid amounts are attributed to the expense code
                                // of the emission, so a commitment never emitted in these records
                                // contributes nothing to these columns.
                                if(empenhosLiquidados.get(chave) != null){
                                    double valor_antigo_liq = Util.extrairDouble(liquidadaAteOBimestre.get(despesa));
                                    liquidadaAteOBimestre.put(despesa, valor_antigo_liq + empenhosLiquidados.get(chave));
                                }
                                if(empenhosPagos.get(chave) != null){
                                    double valor_antigo_pg = Util.extrairDouble(pagaAteOBimestre.get(despesa));
                                    pagaAteOBimestre.put(despesa, valor_antigo_pg + empenhosPagos.get(chave));
                                }
                            }
                            // In the final period, emission records on accounts starting with 5317
                            // add to unprocessed payables for every matching code, using the same
                            // signed value.
                            if (bim==12 && conta.startsWith("5317")) {
                                // Safe to unbox because every code is seeded when bim is 12, the
                                // only case in which this line runs.
                                double valor_inicial = despesaInscritaEmRestos.get(despesa);
                                despesaInscritaEmRestos.put(despesa, valor_inicial + valor);
                            }
                        }
                    }
                    if (mm instanceof DotacaoOrcamentaria_) {
                        DotacaoOrcamentaria_ dot = (DotacaoOrcamentaria_) mm;

                        // Appropriation records are matched by their economic classification with
                        // the same prefix rule as emissions.
                        String classificacaoDespesa = dot.getClassificacaoEconomicaDespesa().substring(0, nivel);
                        if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                            // The initial appropriation adds to both the initial and the updated
                            // columns: 10000 initial gives 10000 in C0008 and 10000 in C0009
                            // before amendments.
                            if (conta.startsWith("522110100")) {
                                double valor_inicial = dotacaoInicial.get(despesa);
                                dotacaoInicial.put(despesa, valor_inicial + valor);
                                double valor_atualizado = dotacaoAtualizada.get(despesa);
                                dotacaoAtualizada.put(despesa, valor_atualizado + valor);
                            }
                        }
                    }
                    if (mm instanceof AlteracaoDotacaoOrcamentaria_) {
                        AlteracaoDotacaoOrcamentaria_ alt = (AlteracaoDotacaoOrcamentaria_) mm;

                        String classificacaoDespesa = alt.getClassificacaoEconomicaDespesa().substring(0, nivel);
                        if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                            // Amendments on accounts starting with 52212 or 52219 change only the
                            // updated appropriation: 10000 initial plus a 2000 amendment gives
                            // 12000 in C0009.
                            if (conta.startsWith("52212")) {                                
                                double valor_atualizado = dotacaoAtualizada.get(despesa);
                                dotacaoAtualizada.put(despesa, valor_atualizado + valor);
                            }
                            if (conta.startsWith("52219")) {
                                double valor_atualizado = dotacaoAtualizada.get(despesa);
                                dotacaoAtualizada.put(despesa, valor_atualizado + valor);
                            }

                        }
                    }
                }
            }
        }
        
        // Third step: for each expense code, applies bimester annulments (subtracted),
        // reinforcements (added) and liquidations (added), using the emission record of each
        // commitment to find its classification.
        for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
            int nivel = Util.extrairInteiro(entry.getValue());
            String despesa = entry.getKey().toString();
            for (Map.Entry<String, Double> emp : empenhosAnuladosBim.entrySet()) {
                // Depends on the second pass having filled emissaoEmpenho for every key in the
                // bimester maps.
                EmissaoEmpenho_ ee = emissaoEmpenho.get(emp.getKey().toString());
                String classificacaoDespesa = ee.getClassificacaoDespesa().substring(0, nivel);
                if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                    // For example, 1000 emitted in the bimester with 200 annulled and 100
                    // reinforced in the bimester leaves 900 in C0010.
                    empenhadaNoBimestre.put(despesa,empenhadaNoBimestre.get(despesa) - Util.extrairDouble(emp.getValue()));
                }
            }
            for (Map.Entry<String, Double> ref : reforcoEmpenhoBim.entrySet()) {
                EmissaoEmpenho_ ee = emissaoEmpenho.get(ref.getKey().toString());
                String classificacaoDespesa = ee.getClassificacaoDespesa().substring(0, nivel);
                if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                    empenhadaNoBimestre.put(despesa,empenhadaNoBimestre.get(despesa) + Util.extrairDouble(ref.getValue()));
                }
            }
            // The bimester liquidated column is built only here, from the first pass's bimester
            // sums, since the second pass writes only the cumulative liquidated map.
            for (Map.Entry<String, Double> liq : empenhosLiquidadosBim.entrySet()) {
                EmissaoEmpenho_ ee = emissaoEmpenho.get(liq.getKey().toString());
                String classificacaoDespesa = ee.getClassificacaoDespesa().substring(0, nivel);
                if (classificacaoDespesa.equals(despesa.substring(0, nivel))) {
                    liquidadaNoBimestre.put(despesa,liquidadaNoBimestre.get(despesa) + Util.extrairDouble(liq.getValue()));
                }
            }
        }
        
        // Balances are computed after all three steps so they use final totals; 9 and 99 are
        // skipped because they have no execution entries.
        for (Map.Entry<String, Integer> entry : despesas.entrySet()) {
            String despesa = entry.getKey().toString();
            if (!despesa.equals("9") && !despesa.equals("99")) {
                // Updated appropriation minus cumulative committed: 12000 updated and 8500
                // committed gives a balance of 3500 in C0012.
                saldoEmpenhada.put(despesa, (dotacaoAtualizada.get(despesa) - empenhadaAteOBimestre.get(despesa)));
                saldoLiquidada.put(despesa, (dotacaoAtualizada.get(despesa) - liquidadaAteOBimestre.get(despesa)));
            }            
        }       

        //<editor-fold defaultstate="collapsed" desc="Preenchimento LISTA">
        List preenchaDotacaoInicial = new LinkedList<>(dotacaoInicial.entrySet());
        // Each column map becomes rows tagged with its column code, and its Context follows; the
        // columns are built from C0008 to C0016 in order.
        preencherLista(preenchaDotacaoInicial, "C0008");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DotacaoInicialMember", 8));
        List preenchaDotacaoAtualizada = new LinkedList<>(dotacaoAtualizada.entrySet());
        preencherLista(preenchaDotacaoAtualizada, "C0009");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DotacaoAtualizadaMember", 9));
        List preencheEmpenhadaNoBimestre = new LinkedList<>(empenhadaNoBimestre.entrySet());
        preencherLista(preencheEmpenhadaNoBimestre, "C0010");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasEmpenhadasNoBimestreMember", 10));
        List preencheEmpenhadaAteOBimestre = new LinkedList<>(empenhadaAteOBimestre.entrySet());
        preencherLista(preencheEmpenhadaAteOBimestre, "C0011");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasEmpenhadasAteOBimestreMember", 11));
        List preencheSaldoEmpenhada = new LinkedList<>(saldoEmpenhada.entrySet());
        preencherLista(preencheSaldoEmpenhada, "C0012");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:SaldoMember", 12));            
        List preencheLiquidadaNoBimestre = new LinkedList<>(liquidadaNoBimestre.entrySet());
        preencherLista(preencheLiquidadaNoBimestre, "C0013");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasLiquidadasNoBimestreMember", 13));            
        List preencheLiquidadaAteOBimestre = new LinkedList<>(liquidadaAteOBimestre.entrySet());
        preencherLista(preencheLiquidadaAteOBimestre, "C0014");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasLiquidadasAteOBimestreMember", 14));            
        List preencheSaldoLiquidada = new LinkedList<>(saldoLiquidada.entrySet());
        preencherLista(preencheSaldoLiquidada, "C0015");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:SaldoDespesaMember", 15));            
        List preenchePagaAteOBimestre = new LinkedList<>(pagaAteOBimestre.entrySet());
        preencherLista(preenchePagaAteOBimestre, "C0016");
        contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasPagasAteOBimestreMember", 16));

        // Column C0017 and its context exist only in the final period.
        if (bim == 12) {
            List preencheDespesaInscritaEmRestos = new LinkedList<>(despesaInscritaEmRestos.entrySet());
            preencherLista(preencheDespesaInscritaEmRestos, "C0017");
            contexts.add(criarContext("dallelix-dim:EstagiosDespesaOrcamentariaAxis", "dallelix-dim:DespesasInscritasEmRestosAPagarNaoProcessadosMember", 17));
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Calculo">
        amortizacaoDividaInterna();
        // The summary methods only append rows; their call order does not decide the output order,
        // which ordenar sets afterwards.
        amortizacaoDivida();
        despesaExcetoIntraOrcamentaria();
        subtotalDasDespesas();
        subtotalDasDespesasRefinanciamento();
        totalDasDespesas();

        // The sort is stable, so rows with the same domain keep the order in which they were
        // appended, which is C0008 upward for each domain.
        ordenar(dallelixCors);
        //</editor-fold>

        return dallelixCors;
    }

    /**
     * Appends the row that sums current and capital expenses (codes 3 and 4) for each column. Only
     * the appropriation columns also add reserve code 9, as the execution maps hold no entry for
     * 9.
     */
    private void despesaExcetoIntraOrcamentaria() {
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(dotacaoInicial.get("3")+dotacaoInicial.get("4")+dotacaoInicial.get("9")), "C0008"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")), "C0009"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(empenhadaNoBimestre.get("3")+empenhadaNoBimestre.get("4")), "C0010"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")), "C0011"));
        // Balance uses appropriation including reserve minus commitments without it: 3+4+9 updated
        // of 15000 and 3+4 committed of 11000 gives 4000.
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9"))- (empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4"))), "C0012"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(liquidadaNoBimestre.get("3")+liquidadaNoBimestre.get("4")), "C0013"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")), "C0014"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9"))- (liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4"))), "C0015"));
        dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(pagaAteOBimestre.get("3")+pagaAteOBimestre.get("4")), "C0016"));
        if(bim == 12){
            // Runs only in bimester 12, when despesaInscritaEmRestos is seeded.
            dallelixCors.add(new DallelixCor("DespesasExcetoIntraOrcamentarias", Util.parseDoubleToXML(despesaInscritaEmRestos.get("3")+despesaInscritaEmRestos.get("4")), "C0017"));
        }
    }

    /**
     * Appends the subtotal rows: the same sums as despesaExcetoIntraOrcamentaria plus the DI
     * amount of each column.
     */
    private void subtotalDasDespesas() {
        
        // DI is never seeded, so a missing value counts as 0; for example 3+4+9 of 15000 with no
        // DI entry gives 15000.
        double dotacaoIntra = dotacaoInicial.get("DI") != null ? dotacaoInicial.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(dotacaoInicial.get("3")+dotacaoInicial.get("4")+dotacaoInicial.get("9")+dotacaoIntra), "C0008"));
        
        double dotacaoAtualizadaIntra = dotacaoAtualizada.get("DI") != null ? dotacaoAtualizada.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra), "C0009"));
        
        double empenhadaNoBimIntra = empenhadaNoBimestre.get("DI") != null ? empenhadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(empenhadaNoBimestre.get("3")+empenhadaNoBimestre.get("4")+empenhadaNoBimIntra), "C0010"));
        
        double empenhadaAteNoBimIntra = empenhadaAteOBimestre.get("DI") != null ? empenhadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra), "C0011"));
        
        // Balance columns reuse the DI amounts read above, so the subtotal balance equals the
        // subtotal appropriation minus the subtotal commitments.
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra)-(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra)), "C0012"));
        
        double liquidadaNoBimIntra = liquidadaNoBimestre.get("DI") != null ? liquidadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(liquidadaNoBimestre.get("3")+liquidadaNoBimestre.get("4")+liquidadaNoBimIntra), "C0013"));
        
        double liquidadaAteNoBimIntra = liquidadaAteOBimestre.get("DI") != null ? liquidadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra), "C0014"));
        
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra)-(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra)), "C0015"));
        
        double pagaAteNoBimIntra = pagaAteOBimestre.get("DI") != null ? pagaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(pagaAteOBimestre.get("3")+pagaAteOBimestre.get("4")+pagaAteNoBimIntra), "C0016"));
        
        if(bim == 12){
            double despesaInscritaIntra = despesaInscritaEmRestos.get("DI") != null ? despesaInscritaEmRestos.get("DI") : 0.0;
            dallelixCors.add(new DallelixCor("SubtotalDasDespesas", Util.parseDoubleToXML(despesaInscritaEmRestos.get("3")+despesaInscritaEmRestos.get("4")+despesaInscritaIntra), "C0017"));
        }
    }

    /**
     * Appends the subtotal rows with refinancing: the subtotal of subtotalDasDespesas plus the two
     * refinancing codes 469071 and 469072 in each column.
     */
    private void subtotalDasDespesasRefinanciamento() {
        double dotacaoIntra = dotacaoInicial.get("DI") != null ? dotacaoInicial.get("DI") : 0.0;
        // With 3+4+9 of 15000, DI 500, 469071 of 300 and 469072 of 200, C0008 gets 16000.
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(dotacaoInicial.get("3")+dotacaoInicial.get("4")+dotacaoInicial.get("9")+dotacaoIntra+(dotacaoInicial.get("469071")+dotacaoInicial.get("469072"))), "C0008"));
        
        double dotacaoAtualizadaIntra = dotacaoAtualizada.get("DI") != null ? dotacaoAtualizada.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072"))), "C0009"));
        
        double empenhadaNoBimIntra = empenhadaNoBimestre.get("DI") != null ? empenhadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(empenhadaNoBimestre.get("3")+empenhadaNoBimestre.get("4")+empenhadaNoBimIntra+(empenhadaNoBimestre.get("469071")+empenhadaNoBimestre.get("469072"))), "C0010"));
        
        double empenhadaAteNoBimIntra = empenhadaAteOBimestre.get("DI") != null ? empenhadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra+(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072"))), "C0011"));
        
        // The refinancing codes appear on both sides of the balance, so their own balance is
        // included in this column.
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")))-(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra+(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072")))), "C0012"));
        
        double liquidadaNoBimIntra = liquidadaNoBimestre.get("DI") != null ? liquidadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(liquidadaNoBimestre.get("3")+liquidadaNoBimestre.get("4")+liquidadaNoBimIntra+(liquidadaNoBimestre.get("469071")+liquidadaNoBimestre.get("469072"))), "C0013"));
        
        double liquidadaAteNoBimIntra = liquidadaAteOBimestre.get("DI") != null ? liquidadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra+(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072"))), "C0014"));
        
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")))-(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra+(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072")))), "C0015"));
        
        double pagaAteNoBimIntra = pagaAteOBimestre.get("DI") != null ? pagaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(pagaAteOBimestre.get("3")+pagaAteOBimestre.get("4")+pagaAteNoBimIntra+(pagaAteOBimestre.get("469071")+pagaAteOBimestre.get("469072"))), "C0016"));
        
        if(bim == 12){
            double despesaInscritaIntra = despesaInscritaEmRestos.get("DI") != null ? despesaInscritaEmRestos.get("DI") : 0.0;
            dallelixCors.add(new DallelixCor("SubtotalDespesasComRefinanciamento", Util.parseDoubleToXML(despesaInscritaEmRestos.get("3")+despesaInscritaEmRestos.get("4")+despesaInscritaIntra+(despesaInscritaEmRestos.get("469071")+despesaInscritaEmRestos.get("469072"))), "C0017"));
        }
    }

    /**
     * Appends the total rows, whose formulas match subtotalDasDespesasRefinanciamento column by
     * column; only the domain name differs.
     */
    private void totalDasDespesas() {
        double dotacaoIntra = dotacaoInicial.get("DI") != null ? dotacaoInicial.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(dotacaoInicial.get("3")+dotacaoInicial.get("4")+dotacaoInicial.get("9")+dotacaoIntra+(dotacaoInicial.get("469071")+dotacaoInicial.get("469072"))), "C0008"));
        
        double dotacaoAtualizadaIntra = dotacaoAtualizada.get("DI") != null ? dotacaoAtualizada.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072"))), "C0009"));
        
        double empenhadaNoBimIntra = empenhadaNoBimestre.get("DI") != null ? empenhadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(empenhadaNoBimestre.get("3")+empenhadaNoBimestre.get("4")+empenhadaNoBimIntra+(empenhadaNoBimestre.get("469071")+empenhadaNoBimestre.get("469072"))), "C0010"));
        
        double empenhadaAteNoBimIntra = empenhadaAteOBimestre.get("DI") != null ? empenhadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra+(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072"))), "C0011"));
        
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")))-(empenhadaAteOBimestre.get("3")+empenhadaAteOBimestre.get("4")+empenhadaAteNoBimIntra+(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072")))), "C0012"));
        
        double liquidadaNoBimIntra = liquidadaNoBimestre.get("DI") != null ? liquidadaNoBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(liquidadaNoBimestre.get("3")+liquidadaNoBimestre.get("4")+liquidadaNoBimIntra+(liquidadaNoBimestre.get("469071")+liquidadaNoBimestre.get("469072"))), "C0013"));
        
        double liquidadaAteNoBimIntra = liquidadaAteOBimestre.get("DI") != null ? liquidadaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra+(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072"))), "C0014"));
        
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML((dotacaoAtualizada.get("3")+dotacaoAtualizada.get("4")+dotacaoAtualizada.get("9")+dotacaoAtualizadaIntra+(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")))-(liquidadaAteOBimestre.get("3")+liquidadaAteOBimestre.get("4")+liquidadaAteNoBimIntra+(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072")))), "C0015"));
        
        double pagaAteNoBimIntra = pagaAteOBimestre.get("DI") != null ? pagaAteOBimestre.get("DI") : 0.0;
        dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(pagaAteOBimestre.get("3")+pagaAteOBimestre.get("4")+pagaAteNoBimIntra+(pagaAteOBimestre.get("469071")+pagaAteOBimestre.get("469072"))), "C0016"));

        if(bim == 12){
            double despesaInscritaIntra = despesaInscritaEmRestos.get("DI") != null ? despesaInscritaEmRestos.get("DI") : 0.0;
            dallelixCors.add(new DallelixCor("TotalDespesas", Util.parseDoubleToXML(despesaInscritaEmRestos.get("3")+despesaInscritaEmRestos.get("4")+despesaInscritaIntra+(despesaInscritaEmRestos.get("469071")+despesaInscritaEmRestos.get("469072"))), "C0017"));
        }
    }

    /**
     * Appends one row per column summing the two refinancing codes 469071 and 469072, which are
     * seeded in every map this method reads.
     */
    private void amortizacaoDividaInterna() {
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(dotacaoInicial.get("469071")+dotacaoInicial.get("469072")), "C0008"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")), "C0009"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(empenhadaNoBimestre.get("469071")+empenhadaNoBimestre.get("469072")), "C0010"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072")), "C0011"));
        
        // The balance is taken per code and then added: (800 - 500) + (400 - 400) gives 300.
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML((dotacaoAtualizada.get("469071")-empenhadaAteOBimestre.get("469071"))+(dotacaoAtualizada.get("469072")-empenhadaAteOBimestre.get("469072"))), "C0012"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(liquidadaNoBimestre.get("469071")+liquidadaNoBimestre.get("469072")), "C0013"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072")), "C0014"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML((dotacaoAtualizada.get("469071")-liquidadaAteOBimestre.get("469071"))+(dotacaoAtualizada.get("469072")-liquidadaAteOBimestre.get("469072"))), "C0015"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(pagaAteOBimestre.get("469071")+pagaAteOBimestre.get("469072")), "C0016"));

        if(bim == 12){
            dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDividaInterna", Util.parseDoubleToXML(despesaInscritaEmRestos.get("469071")+despesaInscritaEmRestos.get("469072")), "C0017"));
        }
    }

    /**
     * Appends rows with the same sums as amortizacaoDividaInterna under a different domain name.
     */
    private void amortizacaoDivida() {
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(dotacaoInicial.get("469071")+dotacaoInicial.get("469072")), "C0008"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(dotacaoAtualizada.get("469071")+dotacaoAtualizada.get("469072")), "C0009"));
      
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(empenhadaNoBimestre.get("469071")+empenhadaNoBimestre.get("469072")), "C0010"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(empenhadaAteOBimestre.get("469071")+empenhadaAteOBimestre.get("469072")), "C0011"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML((dotacaoAtualizada.get("469071")-empenhadaAteOBimestre.get("469071"))+(dotacaoAtualizada.get("469072")-empenhadaAteOBimestre.get("469072"))), "C0012"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(liquidadaNoBimestre.get("469071")+liquidadaNoBimestre.get("469072")), "C0013"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(liquidadaAteOBimestre.get("469071")+liquidadaAteOBimestre.get("469072")), "C0014"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML((dotacaoAtualizada.get("469071")-liquidadaAteOBimestre.get("469071"))+(dotacaoAtualizada.get("469072")-liquidadaAteOBimestre.get("469072"))), "C0015"));
        
        dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(pagaAteOBimestre.get("469071")+pagaAteOBimestre.get("469072")), "C0016"));

        if(bim == 12){
            dallelixCors.add(new DallelixCor("AmortizacaoRefinanciamentoDaDivida", Util.parseDoubleToXML(despesaInscritaEmRestos.get("469071")+despesaInscritaEmRestos.get("469072")), "C0017"));
        }
    }

    /**
     * Sorts rows in place by domain name using String ordering; a null domain would throw, which
     * is why every key reaching preencherLista must have a description.
     */
    private void ordenar(List<DallelixCor> values) {
        Collections.sort(values, new Comparator<DallelixCor>() {
            @Override
            public int compare(DallelixCor o1, DallelixCor o2) {
                return o1.getDomain().compareTo(o2.getDomain());
            }
        });
    }

    /**
     * Turns one column map's entries into rows: each key becomes its description and each value a
     * formatted number, all with the given column code.
     */
    private void preencherLista(List lista, String context) {
        Iterator it = lista.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Looks up the domain name for the expense code; DI maps to the intra-budget total.
            String domain = listDescrioes.get(entry.getKey().toString());
            // The value is passed through extrairDouble before formatting, so it is read as a
            // double for every entry.
            String value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));
            dallelixCors.add(new DallelixCor(domain, value, context));
        }

    }

    /**
     * Lists the expense codes with their classification prefix length; each level equals the key
     * length, which the prefix tests in getDespesasRreo rely on.
     */
    private Map<String, Integer> getListDespesas() {
        Map<String, Integer> despesas = new HashMap();
        despesas.put("3", 1);
        despesas.put("31", 2);
        despesas.put("32", 2);
        despesas.put("33", 2);
        despesas.put("4", 1);
        despesas.put("44", 2);
        despesas.put("45", 2);
        despesas.put("46", 2);
        despesas.put("9", 1);
        despesas.put("99", 2);
        despesas.put("469072", 6);
        despesas.put("469071", 6);

        return despesas;
    }

    /**
     * Fills the domain names for each expense code into the given map, overwriting any name
     * already under the same key.
     */
    private void preencherDescricoes(Map<String, String> descricoes) {
        descricoes.put("3", "DespesasCorrentes");
        descricoes.put("31", "PessoalEEncargosSociais");
        descricoes.put("32", "JurosEEncargosDaDivida");
        descricoes.put("33", "OutrasDespesasCorrentes");
        descricoes.put("4", "DespesasDeCapital");
        descricoes.put("44", "Investimentos");
        descricoes.put("45", "InversoesFinanceiras");
        descricoes.put("46", "AmortizacaoDaDivida");
        descricoes.put("9", "ReservaDeContingencia");
        descricoes.put("99", "ReservaDoRPPS");
        descricoes.put("SOMA", "SubtotalDasDespesas");
        descricoes.put("469072", "AmortizacaoRefinanciamentoDaDividaInternaMobiliaria");
        descricoes.put("469071", "AmortizacaoRefinanciamentoDaDividaInternaOutrasDividas");
        descricoes.put("SOMA", "AmortizacaoRefinanciamentoDaDividaExterna");
        descricoes.put("SOMA", "SubtotalDespesasComRefinanciamento");
        descricoes.put("CONTA", "Superavit");
        descricoes.put("SOMA", "TotalDespesas");
        descricoes.put("DI", "DespesasIntraOrcamentariasTotal");
    }

    public List<ContaCorrente> getContasCorrentes() {
        return contasCorrentes;
    }

    public void setContasCorrentes(List<ContaCorrente> contasCorrentes) {
        this.contasCorrentes = contasCorrentes;
    }

    /**
     * Empty until getDespesasRreo runs, then holds one context per built column in the same order
     * as the columns.
     */
    public List<Context> getContexts() {
        return contexts;
    }

}
