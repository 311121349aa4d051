/*
 * Turns a list of account balances into the rows of a revenue report, with realized revenue and
 * revenue deductions each summed per budget-revenue code at several levels of a code hierarchy.
 * getReceitaOrcamentaria first builds a fixed, ordered table of ten-digit codes, each with the
 * number of leading digits it matches on. preencherReceita then walks every account, signs its
 * final balance and adds it to every table code whose prefix it shares. The two sums per code
 * become DallelixCor rows under the "C0003" and "C0004" contexts; the rows are sorted by code and
 * two total rows are appended. Rows and axis contexts build up in instance lists that the returned
 * list and getContexts expose.
 */
package dallelix.xml;

import syriria.contascorrentes.ContaCorrente;
import syriria.contascorrentes.xml.PrevisaoReceitaOrcamentaria_;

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
 * Row builder for the revenue report; criarContext is not defined in this class, so it comes from
 * EstruturaContext or one of its ancestors.
 */
public class ReceitaOrcamentaria  extends EstruturaContext{
   private Acesso acesso;
   /**
    * Input balances; only PrevisaoReceitaOrcamentaria_ entries with a positive final balance on a
    * 6212 or 6213 account reach the sums.
    */
   private List<ContaCorrente> contasCorrentes;
   /**
    * Output rows; never cleared, so every fill appends to whatever is already here.
    */
   private List<DallelixCor> dallelixCors;
   /**
    * Axis contexts, one per value column, appended by preencherReceita alongside the rows.
    */
   private List<Context> contexts;

/**
 * Keeps the given list reference and starts with empty output lists; nothing is computed until
 * getReceitaOrcamentaria runs.
 */
public ReceitaOrcamentaria(Acesso acesso, List<ContaCorrente> contasCorrentes) {
    this.acesso=acesso;
    this.contasCorrentes=contasCorrentes; 
    dallelixCors=new ArrayList<>();
    contexts=new ArrayList<>();
} 

    
/**
 * Builds the row map, fills dallelixCors and returns that same list; each call appends again, so
 * calling twice on one instance duplicates rows and contexts.
 */
public List<DallelixCor> getReceitaOrcamentaria(){
    // LinkedHashMap keeps the insertion order of the code table, but the sums go into HashMaps, so
    // the final row order comes from ordenar, not from here.
    Map<String, Integer> receitas=new LinkedHashMap<>();
    // The table must be filled before preencherReceita runs, because that method seeds its sums
    // from the table's keys.
    addReceitasOrcamentarias(receitas);
    preencherReceita(receitas);
    // Returns the field itself, so any later fill on this instance also changes the list the
    // caller holds.
    return dallelixCors;
}

/**
 * Precondition: receitas must contain the four root codes 1000000000, 2000000000, 7000000000 and
 * 8000000000 and also 1600990000, because those are read with get and unboxed; the table from
 * addReceitasOrcamentarias has all five. No level in it may exceed the length of an account's
 * classification, since substring(0, nivel) is taken on that string.
 */
public void preencherReceita(Map<String, Integer> receitas){

        //Receitas realizadas
        Map<String, Double> resultReceita = new HashMap<>();
        //Deduções da receita
        Map<String, Double> resultDeducao = new HashMap<>();

        // Rebuilt on each call; contains is a linear scan over its 38 entries, run twice per
        // qualifying balance.
        List<String> receitasDepara = receitasDePara();
        
        // Seeds every table code with 0.0 in both maps so each code yields a row even when no
        // account matches, and so the later get calls on the roots and on 1600990000 return a
        // number to add to.
        for (Map.Entry entry: receitas.entrySet()) {
            resultReceita.put(entry.getKey().toString(), 0.0);
            resultDeducao.put(entry.getKey().toString(), 0.0);
        }

        // Each balance is visited once, but its contribution can be added to several rows below.
        for (ContaCorrente mm : contasCorrentes) {
            // Only a strictly positive saldo counts; the sign of the contribution comes from the
            // nature test below, not from the saldo.
            if (mm.getMovimentoContabil().getSaldoFinalDbl() > 0) {
                double valor;
                // Full account code; only its leading digits are tested, for the nature and for
                // the 6212/6213 split.
                String conta = mm.getCodigoContabil().getContaContabil();
                String naturezaConta;
                
                // Accounts whose code starts with 1, 3, 5 or 7 are taken as debit-natured, all
                // others as credit-natured.
                if (conta.startsWith("1") || conta.startsWith("3") || conta.startsWith("5") || conta.startsWith("7")){
                    naturezaConta = "D";
                }else{
                    naturezaConta = "C";
                }
                // A final nature equal to the account's nature adds the balance; the opposite
                // nature subtracts it. Example: an account starting 6212 is credit-natured, so a
                // saldo of 500 with natFinal "D" contributes -500.
                if (mm.getMovimentoContabil().getNatFinal().equals(naturezaConta)) {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl();
                } else {
                    valor = mm.getMovimentoContabil().getSaldoFinalDbl() * -1;
                }
                
                // Only this subtype carries a revenue classification; other accounts get a valor,
                // but it is not added anywhere.
                if (mm instanceof PrevisaoReceitaOrcamentaria_) {
                    PrevisaoReceitaOrcamentaria_ pr = (PrevisaoReceitaOrcamentaria_) mm;
                    
                    // Classifications in receitasDePara are added to this one code as well as to
                    // their prefix matches in the loop below; the key was seeded above, so get
                    // returns a number here.
                    String chave = "1600990000";
                    // Accounts starting 6212 feed the realized sums and those starting 6213 feed
                    // the deduction sums; any other account prefix adds nothing here or in the
                    // loop below.
                    if(receitasDepara.contains(pr.getClassificacaoEconomicaReceita()) && conta.startsWith("6212")){
                        resultReceita.put(chave, resultReceita.get(chave)+valor);
                    }else if(receitasDepara.contains(pr.getClassificacaoEconomicaReceita()) && conta.startsWith("6213")){
                        resultDeducao.put(chave, resultDeducao.get(chave) + valor);
                    }
  
                    // Every table code is tested, so one balance lands in each of its ancestor
                    // rows too. Example: classification 11120435 matches 1000000000 (level 1,
                    // "1"), 1100000000 ("11"), 1110000000 ("111"), 1112000000 ("1112"), 1112040000
                    // ("111204") and 1112043500 ("11120435"), so it is added to six rows of the
                    // same map.
                    for (Map.Entry entry: receitas.entrySet()) {
                        // The level is the number of leading digits compared; the table uses 1, 2,
                        // 3, 4, 6 and 8, and the value must not exceed the length of either
                        // string.
                        int nivel = Util.extrairInteiro(entry.getValue());
                        String receita = entry.getKey().toString();
                        // Recomputed for each table entry because the cut length changes with the
                        // entry's level.
                        String classificacaoReceita = pr.getClassificacaoEconomicaReceita().substring(0, nivel);
                        
                        // Three truncated prefixes are swapped before comparing, so only at the
                        // level whose length fits them (8 or 6 digits) those balances count under
                        // the replacement code's row; at every other level the original prefix is
                        // used.
                        if (classificacaoReceita.equals("17210106")) {
                            classificacaoReceita = "17210103";
                        } else if (classificacaoReceita.equals("122029")) {
                            classificacaoReceita = "122099";
                        } else if (classificacaoReceita.equals("72102915")) {
                            classificacaoReceita = "72102999";
                        }

                        // Both sides are cut to the same number of leading digits and compared as
                        // strings, so the trailing zeros of the ten-digit key play no part.
                        if (classificacaoReceita.equals(receita.substring(0, nivel))) {
                            
                            // Same account split as above: 6212 goes to realized revenue, 6213 to
                            // deductions, anything else is dropped.
                            if (conta.startsWith("6212")) {
                                if (resultReceita.get(receita)!=null) {
                                    double valor_antigo = resultReceita.get(receita);
                                    resultReceita.put(receita, valor_antigo + valor);
                                }else{
                                    resultReceita.put(receita, valor);
                                }
                            } else if(conta.startsWith("6213")) {
                                if (resultDeducao.get(receita)!=null) {
                                    double valor_antigo = resultDeducao.get(receita);
                                    resultDeducao.put(receita, valor_antigo + valor);
                                }else{
                                    resultDeducao.put(receita, valor);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Each map entry becomes one row; HashMap iteration order is arbitrary, which the later
        // sort makes up for.
        List listReceitas = new LinkedList(resultReceita.entrySet());
        preencherLista(listReceitas, "C0003");
        // Added after the realized rows and before the deduction rows, so the contexts list holds
        // the realized member first and the deductions member second.
        contexts.add(criarContext("dallelix-dim:ExecucaoDaReceitaAxis", "dallelix-dim:ReceitasRealizadasMember", 3));
    
        // Every seeded code produces a deduction row too, zero or not, so both columns have one
        // row per table code.
        List listDeducoes = new LinkedList(resultDeducao.entrySet());
        preencherLista(listDeducoes, "C0004");
        contexts.add(criarContext("dallelix-dim:ExecucaoDaReceitaAxis", "dallelix-dim:DeducoesDaReceitaMember", 4));
        
        // Sorting happens before the totals are appended, so the two TotalReceitas rows stay at
        // the end of the list.
        ordenar(dallelixCors);
        
        //completa a linha total
        
        double totalReceita =   resultReceita.get("1000000000")+
                                resultReceita.get("2000000000")+
                                resultReceita.get("7000000000")+
                                resultReceita.get("8000000000");
        
        // Like the realized total just above, this sums only the four root rows; each root already
        // holds every balance whose classification starts with its digit, so adding lower rows as
        // well would count them twice.
        double totalDeducao =   resultDeducao.get("1000000000")+
                                resultDeducao.get("2000000000")+
                                resultDeducao.get("7000000000")+
                                resultDeducao.get("8000000000");
      
        // Both total rows share the domain TotalReceitas and differ only in context, matching the
        // C0003/C0004 split of the code rows.
        dallelixCors.add(new DallelixCor("TotalReceitas", Util.parseDoubleToXML(totalReceita), "C0003"));
        dallelixCors.add(new DallelixCor("TotalReceitas", Util.parseDoubleToXML(totalDeducao), "C0004"));

    }
    
/**
 * Sorts in place by domain with the two-letter RO/RI prefix dropped, so both kinds of row
 * interleave by masked code. Collections.sort is stable, so for any one code the C0003 row, added
 * first, stays ahead of its C0004 row.
 */
private void ordenar(List<DallelixCor> values) {
    Collections.sort(values, new Comparator<DallelixCor>() {

        @Override
        public int compare(DallelixCor o1, DallelixCor o2) {
            // substring(2) needs domains of at least two characters; every row in the list at this
            // point starts with RO or RI.
            return o1.getDomain().substring(2).compareTo(o2.getDomain().substring(2));
        }
    });
}

   /**
    * Entries must be Map.Entry with a String-convertible key and a numeric value; each becomes one
    * DallelixCor under the given context.
    */
   public void preencherLista(List lista, String context){

        String domain;
        String value;

        // Raw iterator, so each element is cast below; a List holding anything other than
        // Map.Entry fails with ClassCastException.
        Iterator it = lista.iterator();
        
        while (it.hasNext()) {
            
            Map.Entry entry = (Map.Entry) it.next();
            String conta = entry.getKey().toString();
            // The key is formatted by Util.mascarar with the pattern and prefixed RO; codes
            // starting with 7 or 8 are rebuilt with RI instead.
            domain = "RO"+Util.mascarar("#.#.#.#.##.##.##", conta);
            if (conta.startsWith("7") || conta.startsWith("8")) {
                domain = "RI"+Util.mascarar("#.#.#.#.##.##.##", conta);
            }
            // The value goes through Util.extrairDouble and then Util.parseDoubleToXML, the same
            // formatter used for the total rows.
            value = Util.parseDoubleToXML(Util.extrairDouble(entry.getValue()));
            // Appends to the shared row list; the context string is the column code passed in by
            // the caller.
            dallelixCors.add(new DallelixCor(domain, value, context));
        }
    }

   /**
    * Returns the live list, not a copy; it stays empty until preencherReceita has run.
    */
   public List<Context> getContexts(){
        return contexts;
   }

   /**
    * Fills the code table in a fixed order: each key is a ten-digit revenue code and each value
    * the number of leading digits compared against an account's classification. On a LinkedHashMap
    * a repeated key would keep its first position and take the later level.
    */
   private void addReceitasOrcamentarias(Map<String, Integer> receitas) {
        // Root rows at level 1 (codes 1, 2, 7 and 8) match on the first digit alone, so each
        // collects every balance under that digit; these four are the only rows summed into the
        // totals.
        receitas.put("1000000000", 1);
        //RECEITAS CORRENTES
        receitas.put("1100000000", 2);
//Impostos 
        receitas.put("1110000000", 3);
        receitas.put("1111000000", 4);
        receitas.put("1112000000", 4);
        receitas.put("1112010000", 6);
        receitas.put("1112020000", 6);
        receitas.put("1112040000", 6);
        receitas.put("1112042000", 8);
        receitas.put("1112043000", 8);
        receitas.put("1112043100", 8);
        receitas.put("1112043200", 8);
        receitas.put("1112043300", 8);
        receitas.put("1112043400", 8);
        receitas.put("1112043500", 8);
        receitas.put("1112080000", 6);
        receitas.put("1113000000", 4);
        receitas.put("1113050000", 6);
//Taxas
        receitas.put("1120000000", 3);
        receitas.put("1121000000", 4);
        receitas.put("1122000000", 4);
        receitas.put("1122010000", 6);
        receitas.put("1122020000", 6);
        receitas.put("1122030000", 6);
        receitas.put("1122040000", 6);
        receitas.put("1122060000", 6);
        receitas.put("1122070000", 6);
        receitas.put("1122080000", 6);
        receitas.put("1122110000", 6);
        receitas.put("1122120000", 6);
        receitas.put("1122150000", 6);
        receitas.put("1122190000", 6);
        receitas.put("1122210000", 6);
        receitas.put("1122220000", 6);
        receitas.put("1122280000", 6);
        receitas.put("1122290000", 6);
        receitas.put("1122900000", 6);
        receitas.put("1122990000", 6);
//Contribuicoes de melhoria
        receitas.put("1130000000", 3);
        receitas.put("1130010000", 6);
        receitas.put("1130020000", 6);
        receitas.put("1130030000", 6);
        receitas.put("1130040000", 6);
        receitas.put("1130990000", 6);
//CONTRIBUIÇÕES
        receitas.put("1200000000", 2);
//Contribuicoes
        receitas.put("1210000000", 3);
        receitas.put("1210290000", 6);
        receitas.put("1210290100", 8);
        receitas.put("1210290200", 8);
        receitas.put("1210290300", 8);
        receitas.put("1210290400", 8);
        receitas.put("1210290500", 8);
        receitas.put("1210290600", 8);
        receitas.put("1210290700", 8);
        receitas.put("1210290800", 8);
        receitas.put("1210290900", 8);
        receitas.put("1210291000", 8);
        receitas.put("1210291100", 8);
        receitas.put("1210291200", 8);
        receitas.put("1210291300", 8);
        receitas.put("1210291500", 8);
        receitas.put("1210291600", 8);
        receitas.put("1210291700", 8);
        receitas.put("1210291800", 8);
        receitas.put("1210291900", 8);
        receitas.put("1210990000", 6);
//Contribuicoes a seguridade social
        receitas.put("1220000000", 4);
        receitas.put("1220010000", 6);
        receitas.put("1220020000", 6);
        receitas.put("1220030000", 6);
        receitas.put("1220050000", 6);
        receitas.put("1220060000", 6);
        receitas.put("1220160000", 6);
        receitas.put("1220180000", 6);
        receitas.put("1220240000", 6);
        receitas.put("1220250000", 6);
        receitas.put("1220260000", 6);
        receitas.put("1220280000", 6);
        receitas.put("1220300000", 6);
        receitas.put("1220400000", 6);
        receitas.put("1220410000", 6);
        receitas.put("1220420000", 6);
        receitas.put("1220990000", 6);
//Contribuicao para constribuicao de garantia, previdenci e assistencial
        receitas.put("1230000000", 3);

        receitas.put("1300000000", 2);
//Receia Patrimonial
        receitas.put("1310000000", 3);
        receitas.put("1311000000", 4);
        receitas.put("1312000000", 4);
        receitas.put("1313000000", 4);
        receitas.put("1314000000", 4);
        receitas.put("1315000000", 4);
        receitas.put("1319000000", 4);
//Receitas agropecuarias
        receitas.put("1320000000", 3);
        receitas.put("1321000000", 4);
        receitas.put("1322000000", 4);
        receitas.put("1323000000", 4);
        receitas.put("1325000000", 4);
        receitas.put("1326000000", 4);
        receitas.put("1327000000", 4);
        receitas.put("1328000000", 4);
        receitas.put("1329000000", 4);

        receitas.put("1330000000", 3);
        receitas.put("1340000000", 3);
        receitas.put("1350000000", 3);
        receitas.put("1360000000", 3);
        receitas.put("1390000000", 3);
        receitas.put("1400000000", 2);
        receitas.put("1410000000", 3);
        receitas.put("1420000000", 3);
        receitas.put("1490000000", 3);
        receitas.put("1500000000", 2);
        receitas.put("1510000000", 3);
        receitas.put("1520000000", 3);
        receitas.put("1530000000", 3);
        receitas.put("1590000000", 3);
//Outras receitas correntes sem deducao do código da receita
        receitas.put("1600000000", 2);
        receitas.put("1600020000", 6);
        receitas.put("1600030000", 6);
        receitas.put("1600050000", 6);
        receitas.put("1600080000", 6);
        receitas.put("1600130000", 6);
        receitas.put("1600160000", 6);
        receitas.put("1600260000", 6);
        // Also the row that receives the receitasDePara classifications in preencherReceita, which
        // reads it with get and unboxes the result, so it must stay in the table.
        receitas.put("1600990000", 6);

//RECEITAS DE CAPITAL
        receitas.put("1700000000", 2);
//Operações de credito
        receitas.put("1720000000", 3);
        receitas.put("1721000000", 4);
        receitas.put("1721010000", 6);
        receitas.put("1721010200", 8);
        receitas.put("1721010300", 8);
        receitas.put("1721010400", 8);
        receitas.put("1721010500", 8);
        receitas.put("1721013000", 8);
        receitas.put("1721013200", 8);
        receitas.put("1721220000", 6);
        receitas.put("1721221100", 8);
        receitas.put("1721222000", 8);
        receitas.put("1721223000", 8);
        receitas.put("1721224000", 8);
        receitas.put("1721225000", 8);
        receitas.put("1721227000", 8);
        receitas.put("1721229000", 8);
        receitas.put("1721330000", 6);
        receitas.put("1721340000", 6);
        receitas.put("1721350000", 6);
        receitas.put("1721360000", 6);
        receitas.put("1721370000", 6);
        receitas.put("1721990000", 6);
//Alienação de bens
        receitas.put("1722000000", 4);
        receitas.put("1722010000", 6);
        receitas.put("1722010100", 8);
        receitas.put("1722010200", 8);
        receitas.put("1722010400", 8);
        receitas.put("1722011300", 8);
        receitas.put("1722019900", 8);
        receitas.put("1722220000", 6);
        receitas.put("1722221100", 8);
        receitas.put("1722222000", 8);
        receitas.put("1722223000", 8);
        receitas.put("1722229000", 8);
        receitas.put("1722330000", 6);

        receitas.put("1722370000", 6);
        receitas.put("1722990000", 6);
        receitas.put("1723000000", 4);
        receitas.put("1723010000", 6);
        receitas.put("1723370000", 6);
        receitas.put("1723990000", 6);
        receitas.put("1724000000", 4);
        receitas.put("1724010000", 6);
        receitas.put("1724020000", 6);
        receitas.put("1724990000", 6);

        receitas.put("1730000000", 3);
        receitas.put("1740000000", 3);
        receitas.put("1750000000", 3);
        receitas.put("1760000000", 3);
//Transferencias de capital 
        receitas.put("1761000000", 4);
        receitas.put("1761010000", 6);
        receitas.put("1761020000", 6);
        receitas.put("1761030000", 6);
        receitas.put("1761040000", 6);
        receitas.put("1761050000", 6);
        receitas.put("1761990000", 6);
//Transferencias da união 
        receitas.put("1762000000", 4);
        receitas.put("1762010000", 6);
        receitas.put("1762020000", 6);
        receitas.put("1762990000", 6);

        receitas.put("1763000000", 4);
        receitas.put("1763010000", 6);
        receitas.put("1763020000", 6);
        receitas.put("1763990000", 6);

        receitas.put("1764000000", 4);
        receitas.put("1765000000", 4);
        receitas.put("1770000000", 3);
        receitas.put("1771000000", 4);
        receitas.put("1772000000", 4);
        receitas.put("1773000000", 4);
//Outras receitas de capital
        receitas.put("1774000000", 4);
//DEDUÇÃO DE RECEITA
        receitas.put("1900000000", 2);
        receitas.put("1910000000", 3);
//de imposto
        receitas.put("1911000000", 4);
        receitas.put("1911010000", 6);
        receitas.put("1911020000", 6);
        receitas.put("1911030000", 6);
        receitas.put("1911040000", 6);
        receitas.put("1911070000", 6);
        receitas.put("1911080000", 6);
        receitas.put("1911200000", 6);
        receitas.put("1911310000", 6);
        receitas.put("1911320000", 6);
        receitas.put("1911330000", 6);
        receitas.put("1911340000", 6);
        receitas.put("1911350000", 6);
        receitas.put("1911360000", 6);
        receitas.put("1911370000", 6);
        receitas.put("1911380000", 6);
        receitas.put("1911390000", 6);
        receitas.put("1911400000", 6);
        receitas.put("1911410000", 6);
        receitas.put("1911420000", 6);
        receitas.put("1911980000", 6);
        receitas.put("1911990000", 6);
//de taxas
        receitas.put("1912000000", 4);
        receitas.put("1912010000", 6);
        receitas.put("1912020000", 6);
        receitas.put("1912030000", 6);
        receitas.put("1912070000", 6);
        receitas.put("1912100000", 6);
        receitas.put("1912290000", 6);
        receitas.put("1912300000", 6);
        receitas.put("1912310000", 6);
        receitas.put("1912320000", 6);
        receitas.put("1912340000", 6);
        receitas.put("1912350000", 6);
        receitas.put("1912360000", 6);
        receitas.put("1912510000", 6);
        receitas.put("1912520000", 6);
        receitas.put("1912530000", 6);
        receitas.put("1912540000", 6);
        receitas.put("1912550000", 6);
        receitas.put("1912560000", 6);
        receitas.put("1912990000", 6);
//de contribuiçao de melhoria
        receitas.put("1913000000", 4);
        receitas.put("1913010000", 6);
        receitas.put("1913020000", 6);
        receitas.put("1913030000", 6);
        receitas.put("1913040000", 6);
        receitas.put("1913070000", 6);
        receitas.put("1913080000", 6);
        receitas.put("1913090000", 6);
        receitas.put("1913100000", 6);
        receitas.put("1913110000", 6);
        receitas.put("1913120000", 6);
        receitas.put("1913130000", 6);
        receitas.put("1913140000", 6);
        receitas.put("1913150000", 6);
        receitas.put("1913160000", 6);
        receitas.put("1913200000", 6);
        receitas.put("1913350000", 6);
        receitas.put("1913990000", 6);
//de contribuiçoes 
        receitas.put("1914000000", 4);
//de contribuiçao para constribuicao de garantia,previdenci e assistencial
        receitas.put("1915000000", 4);
        receitas.put("1915010000", 6);
        receitas.put("1915020000", 6);
        receitas.put("1915030000", 6);
        receitas.put("1915040000", 6);
        receitas.put("1915050000", 6);
        receitas.put("1915060000", 6);
        receitas.put("1915070000", 6);
        receitas.put("1915080000", 6);
        receitas.put("1915090000", 6);
        receitas.put("1915100000", 6);
        receitas.put("1915110000", 6);
        receitas.put("1915120000", 6);
        receitas.put("1915130000", 6);
        receitas.put("1915140000", 6);
        receitas.put("1915150000", 6);
        receitas.put("1915160000", 6);
        receitas.put("1915170000", 6);
        receitas.put("1915180000", 6);
        receitas.put("1915190000", 6);
        receitas.put("1915200000", 6);
        receitas.put("1915990000", 6);
//de receit patrimonial
        receitas.put("1918000000", 4);
        receitas.put("1918010000", 6);
        receitas.put("1918020000", 6);
        receitas.put("1918030000", 6);
        receitas.put("1918040000", 6);
        receitas.put("1918050000", 6);
        receitas.put("1918060000", 6);
        receitas.put("1918070000", 6);
        receitas.put("1918080000", 6);
        receitas.put("1918090000", 6);
        receitas.put("1918100000", 6);
        receitas.put("1918110000", 6);
        receitas.put("1918120000", 6);
        receitas.put("1918140000", 6);
        receitas.put("1918150000", 6);
        receitas.put("1918160000", 6);
        receitas.put("1918170000", 6);
        receitas.put("1918180000", 6);
        receitas.put("1918190000", 6);
        receitas.put("1918200000", 6);
        receitas.put("1918210000", 6);
        receitas.put("1918230000", 6);
        receitas.put("1918240000", 6);
        receitas.put("1918250000", 6);
        receitas.put("1918260000", 6);
        receitas.put("1918270000", 6);
        receitas.put("1918990000", 6);

//de receita agropecuari
        receitas.put("1919000000", 4);
        receitas.put("1920000000", 3);
        receitas.put("1921000000", 4);
//de trasnferencia corrente
        receitas.put("1922000000", 4);
        receitas.put("1922010000", 6);
        receitas.put("1922020000", 6);
        receitas.put("1922030000", 6);
        receitas.put("1922040000", 6);
        receitas.put("1922050000", 6);
        receitas.put("1922060000", 6);
        receitas.put("1922070000", 6);
        receitas.put("1922080000", 6);
        receitas.put("1922090000", 6);
        receitas.put("1922100000", 6);
        receitas.put("1922110000", 6);
        receitas.put("1922200000", 6);
        receitas.put("1922220000", 6);
        receitas.put("1922230000", 6);
        receitas.put("1922300000", 6);
        receitas.put("1922990000", 6);


        receitas.put("1930000000", 3);
//de outras receitas correntes
        receitas.put("1931000000", 4);
        receitas.put("1931070000", 6);
        receitas.put("1931050000", 6);
        receitas.put("1931030000", 6);
        receitas.put("1931060000", 6);
        receitas.put("1931080000", 6);
        receitas.put("1931010000", 6);
        receitas.put("1931040000", 6);
        receitas.put("1931020000", 6);
        receitas.put("1931090000", 6);
        receitas.put("1931110000", 6);
        receitas.put("1931120000", 6);
        receitas.put("1931130000", 6);
        receitas.put("1931140000", 6);
        receitas.put("1931150000", 6);
        receitas.put("1931200000", 6);
        receitas.put("1931350000", 6);
        receitas.put("1931360000", 6);
        receitas.put("1931980000", 6);
        receitas.put("1931990000", 6);

        receitas.put("1932000000", 4);
        receitas.put("1932010000", 6);
        receitas.put("1932020000", 6);
        receitas.put("1932030000", 6);
        receitas.put("1932040000", 6);
        receitas.put("1932050000", 6);
        receitas.put("1932060000", 6);
        receitas.put("1932070000", 6);
        receitas.put("1932080000", 6);
        receitas.put("1932090000", 6);
        receitas.put("1932100000", 6);
        receitas.put("1932110000", 6);
        receitas.put("1932120000", 6);
        receitas.put("1932130000", 6);
        receitas.put("1932140000", 6);
        receitas.put("1932150000", 6);
        receitas.put("1932160000", 6);
        receitas.put("1932170000", 6);
        receitas.put("1932180000", 6);
        receitas.put("1932190000", 6);
        receitas.put("1932200000", 6);
        receitas.put("1932210000", 6);
        receitas.put("1932220000", 6);
        receitas.put("1932230000", 6);
        receitas.put("1932240000", 6);
        receitas.put("1932250000", 6);
        receitas.put("1932260000", 6);
        receitas.put("1932270000", 6);
        receitas.put("1932280000", 6);
        receitas.put("1932290000", 6);
        receitas.put("1932300000", 6);
        receitas.put("1932310000", 6);
        receitas.put("1932320000", 6);
        receitas.put("1932330000", 6);
        receitas.put("1932340000", 6);
        receitas.put("1932350000", 6);
        receitas.put("1932360000", 6);
        receitas.put("1932370000", 6);
        receitas.put("1932380000", 6);
        receitas.put("1932390000", 6);
        receitas.put("1932400000", 6);
        receitas.put("1932410000", 6);
        receitas.put("1932420000", 6);
        receitas.put("1932430000", 6);
        receitas.put("1932440000", 6);
        receitas.put("1932450000", 6);
        receitas.put("1932460000", 6);
        receitas.put("1932470000", 6);
        receitas.put("1932990000", 6);

          receitas.put("1940000000", 3);
        receitas.put("1950000000", 3);
        receitas.put("1990000000", 3);
// Outras Deducoes da receita corrente
        receitas.put("1990010000", 6);
        receitas.put("1990020000", 6);
        receitas.put("1990030000", 6);
        receitas.put("1990040000", 6);
        receitas.put("1990050000", 6);
        receitas.put("1990060000", 6);
        receitas.put("1990070000", 6);
        receitas.put("1990080000", 6);
        receitas.put("1990100000", 6);
        receitas.put("1990160000", 6);
        receitas.put("1990180000", 6);
        receitas.put("1990190000", 6);
        receitas.put("1990200000", 6);
        receitas.put("1990210000", 6);
        receitas.put("1990240000", 6);
        receitas.put("1990250000", 6);
        receitas.put("1990260000", 6);
        receitas.put("1990270000", 6);
        receitas.put("1990280000", 6);
        receitas.put("1990960000", 6);
        receitas.put("1990980000", 6);
        receitas.put("1990990000", 6);

        // Second root; it sits in both totals and matches every classification starting with 2.
        receitas.put("2000000000", 1);
        receitas.put("2100000000", 2);
        receitas.put("2110000000", 3);
        receitas.put("2120000000", 3);
        receitas.put("2200000000", 2);
        receitas.put("2210000000", 3);
        receitas.put("2220000000", 3);
        receitas.put("2300000000", 2);
        receitas.put("2400000000", 2);
        receitas.put("2420000000", 3);

        receitas.put("2421000000", 4);
        receitas.put("2421010000", 6);
        receitas.put("2421020000", 6);
        receitas.put("2421370000", 6);
        receitas.put("2421990000", 6);
        receitas.put("2422000000", 4);

        receitas.put("2422010000", 6);
        receitas.put("2422020000", 6);
        receitas.put("2422370000", 6);
        receitas.put("2422990000", 6);
        receitas.put("2423000000", 4);

        receitas.put("2423010000", 6);
        receitas.put("2423020000", 6);
        receitas.put("2423370000", 6);
        receitas.put("2423990000", 6);

        receitas.put("2430000000", 3);
        receitas.put("2440000000", 3);
        receitas.put("2450000000", 3);
        receitas.put("2460000000", 3);
        receitas.put("2470000000", 3);

        receitas.put("2471000000", 4);
        receitas.put("2471010000", 6);
        receitas.put("2471020000", 6);
        receitas.put("2471030000", 6);
        receitas.put("2471040000", 6);
        receitas.put("2471050000", 6);
        receitas.put("2471990000", 6);
        receitas.put("2472000000", 4);

        receitas.put("2472010000", 6);
        receitas.put("2472020000", 6);
        receitas.put("2472030000", 6);
        receitas.put("2472040000", 6);
        receitas.put("2472050000", 6);
        receitas.put("2472990000", 6);
        receitas.put("2473000000", 4);

        receitas.put("2473010000", 6);
        receitas.put("2473020000", 6);
        receitas.put("2473990000", 6);
        receitas.put("2474000000", 4);
        receitas.put("2475000000", 4);
        receitas.put("2480000000", 3);
        receitas.put("2481000000", 4);
        receitas.put("2482000000", 4);
        receitas.put("2483000000", 4);
        receitas.put("2484000000", 4);
        receitas.put("2500000000", 2);
        receitas.put("2520000000", 3);
        receitas.put("2550000000", 3);
        receitas.put("2570000000", 3);
        receitas.put("2580000000", 3);
        receitas.put("2590000000", 3);

        // Codes starting with 7, like those starting with 8, become RI rows in preencherLista
        // rather than RO.
        receitas.put("7000000000", 1);
        receitas.put("7100000000", 2);
        receitas.put("7200000000", 2);
        receitas.put("7210000000", 3);
        receitas.put("7210290000", 6);
        receitas.put("7210290100", 8);
        receitas.put("7210290200", 8);
        receitas.put("7210290300", 8);
        receitas.put("7210290400", 8);
        receitas.put("7210290500", 8);
        receitas.put("7210290600", 8);
        receitas.put("7210291600", 8);
        receitas.put("7210299900", 8);
        receitas.put("7210990000", 6);
        receitas.put("7220000000", 3);
        receitas.put("7230000000", 3);
        receitas.put("7300000000", 2);
        receitas.put("7400000000", 2);
        receitas.put("7500000000", 2);
        receitas.put("7600000000", 2);
        receitas.put("7700000000", 2);
        receitas.put("7900000000", 2);
        // Last root, and the only code here starting with 8, so it alone holds every
        // classification with that first digit.
        receitas.put("8000000000", 1);
    }
   
   /**
    * Classifications compared whole against getClassificacaoEconomicaReceita; a match on a 6212 or
    * 6213 account is added to row 1600990000 as well as to its prefix rows. The list has 38
    * entries.
    */
   private List<String> receitasDePara(){
        List<String> receitasDePara = new ArrayList<>();
        receitasDePara.add("16000101");
        receitasDePara.add("16000102");
        receitasDePara.add("16000103");
        receitasDePara.add("16000106");
        receitasDePara.add("16000110");
        receitasDePara.add("16000199");
        receitasDePara.add("16000600");
        receitasDePara.add("16000700");
        receitasDePara.add("16000900");
        receitasDePara.add("16001000");
        receitasDePara.add("16001199");
        receitasDePara.add("16001200");
        receitasDePara.add("16001400");
        receitasDePara.add("16001500");
        receitasDePara.add("16001700");
        receitasDePara.add("16001800");
        receitasDePara.add("16001900");
        receitasDePara.add("16002000");
        receitasDePara.add("16002100");
        receitasDePara.add("16002200");
        receitasDePara.add("16002399");
        receitasDePara.add("16002400");
        receitasDePara.add("16002500");
        receitasDePara.add("16002700");
        receitasDePara.add("16002800");
        receitasDePara.add("16002900");
        receitasDePara.add("16003000");
        receitasDePara.add("16003900");
        receitasDePara.add("16004100");
        receitasDePara.add("16004200");
        receitasDePara.add("16004300");
        receitasDePara.add("16004400");
        receitasDePara.add("16004500");
        receitasDePara.add("16004600");
        receitasDePara.add("16004700");
        receitasDePara.add("16004800");
        receitasDePara.add("16005000");
        receitasDePara.add("16007000");
    return receitasDePara;
}
}
