/*
 * Computes the figures of an education spending report by summing accounting journal amounts from
 * the database and storing each result in a caller-supplied map under a fixed key. exibirRelatorio
 * runs quadro1, quadro2 and quadro3 in turn. Each of them builds extra SQL filter text for
 * application, function, subfunction and expense codes and passes it to getDiarioOrcada or
 * getDiarioEmpenhado. Those two methods run one query for credits and one for debits and return
 * the signed difference. montaWhere turns comma-separated code lists into prefix-match clauses for
 * those queries, and the map given to the constructor is filled in place and returned as the
 * report's single row.
 */
package relatorio.reo;

import componente.Acesso;
import componente.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_despesa_2021 {
    
    /**
     * Runs the SQL built by the summing methods; only the first column of the first returned row
     * is read.
     */
    private final Acesso acesso;
    /**
     * Pasted as is inside "in ( ... )" in every query, so it must hold a comma-separated list of
     * ID_ORGAO values that is valid as SQL.
     */
    private String orgao = "";
    private final int exercicio;
    /**
     * Compared directly against d.MES, so journal rows of every month number up to this value are
     * summed.
     */
    private final int bimestre;
    /**
     * Shared output: every quadro method writes its results here, and exibirRelatorio returns this
     * same map object.
     */
    private final Map param;
    
    public RptAnexoVIII_ensino_despesa_2021(Acesso acesso, Map parametros, int bimestre, int exercicio, String orgao) {
        this.acesso = acesso;
        this.param = parametros;
        this.bimestre = bimestre;
        this.exercicio = exercicio;
        this.orgao = orgao;
    }
    
    /**
     * The keys written by the three quadro methods are all distinct, so their order does not
     * change any value. The returned list always holds exactly one element, the filled parameter
     * map.
     */
    public List exibirRelatorio() {
        List<Map> lista = new ArrayList<Map>();
        
        quadro1();
        quadro2();
        quadro3();
        
        lista.add(param);
        return lista;
    }

    /**
     * The c keys get the net debit of accounts 52211, 52212 and 52213 minus the net credit of
     * 52219. The d keys get the net credit of 622920101. Keys starting 10 use expense group 31,
     * and keys starting 11 use groups 32, 33, 44 and 45.
     */
    private void quadro1() {
        // Both clauses require function 12 and differ only in the subfunction list. Each starts
        // with a newline and "and" because it is appended right after another clause.
        String educacao_infantil_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('365') ";
        String educacao_fundamental_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('361', '366', '367') ";
        // The creche and preescola filters work on the ID_APLICACAO text. "from 6 for 4" is cast
        // to integer, so those four characters must be numeric, or the query fails.
        String creche
                = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('266', '268', '271', '273')\n"
                + " or (substring(d.ID_APLICACAO from 3 for 3) = '261' and cast(substring(d.ID_APLICACAO from 6 for 4) as integer) = 0))\n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        String preescola
                = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('267', '269', '272', '274')\n"
                + " or (substring(d.ID_APLICACAO from 3 for 3) = '264' and cast(substring(d.ID_APLICACAO from 6 for 4) as integer) = 0))\n"
                + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        double vl1;
        double vl2;
        double vl3;
        // getDiarioOrcada with D returns debits minus credits, and with C it returns credits minus
        // debits. If 52211, 52212 and 52213 net 1000 in debit and 52219 nets 150 in credit, 1011c
        // becomes 1000 - 150 = 850.
        vl1 = getDiarioOrcada("52211,52212,52213", "31", educacao_infantil_funcao + creche, true, true, "D");
        vl2 = getDiarioOrcada("52219", "31", educacao_infantil_funcao + creche, true, true, "C");
        param.put("1011c", vl1 - vl2);
        vl3 = getDiarioEmpenhado("622920101", "31", educacao_infantil_funcao + creche, true, true, "C");
        param.put("1011d", vl3);

        vl1 = getDiarioOrcada("52211,52212,52213", "31", educacao_infantil_funcao + preescola, true, true, "D");
        vl2 = getDiarioOrcada("52219", "31", educacao_infantil_funcao + preescola, true, true, "C");
        param.put("1012c", vl1 - vl2);
        param.put("1012d", getDiarioEmpenhado("622920101", "31", educacao_infantil_funcao + preescola, true, true, "C"));

        // This pairs the fundamental subfunction list with the preescola application filter.
        vl1 = getDiarioOrcada("52211,52212,52213", "31", educacao_fundamental_funcao + preescola, true, true, "D");
        vl2 = getDiarioOrcada("52219", "31", educacao_fundamental_funcao + preescola, true, true, "C");
        param.put("102c", vl1 - vl2);
        param.put("102d", getDiarioEmpenhado("622920101", "31", educacao_fundamental_funcao + preescola, true, true, "C"));

        // From here the same three steps repeat with groups 32,33,44,45, each matched by
        // montaWhere as a two-character prefix of ID_DESPESA.
        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45", educacao_infantil_funcao + creche, true, true, "D");
        // The reductions here use the same expense groups as the matching budget line,
        // 32,33,44,45.
        vl2 = getDiarioOrcada("52219", "32,33,44,45", educacao_infantil_funcao + creche, true, true, "C");
        param.put("1111c", vl1 - vl2);
        vl3 = getDiarioEmpenhado("622920101", "32,33,44,45", educacao_infantil_funcao + creche, true, true, "C");
        param.put("1111d", vl3);

        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45", educacao_infantil_funcao + preescola, true, true, "D");
        vl2 = getDiarioOrcada("52219", "32,33,44,45", educacao_infantil_funcao + preescola, true, true, "C");
        param.put("1112c", vl1 - vl2);
        param.put("1112d", getDiarioEmpenhado("622920101", "32,33,44,45", educacao_infantil_funcao + preescola, true, true, "C"));

        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45", educacao_fundamental_funcao + preescola, true, true, "D");
        // The reductions use the same expense groups as the budget list.
        vl2 = getDiarioOrcada("52219", "32,33,44,45", educacao_fundamental_funcao + preescola, true, true, "C");
        param.put("112c", vl1 - vl2);
        param.put("112d", getDiarioEmpenhado("622920101", "32,33,44,45", educacao_fundamental_funcao + preescola, true, true, "C"));
    }

    /**
     * Fills items 1.4 to 1.8 with the net credit of account 622920101 over expense codes starting
     * with 3, 4 or 7, each under its own application filter.
     */
    private void quadro2() {
        // Keeps rows that meet all of these: an application code with 2 as its third character,
        // function 12, a subfunction outside the listed codes, an expense code whose second
        // character is 1, and fifth and sixth characters that are not 91.
        String fundeb_transferencia_impostos
          = "\nand substring(d.ID_APLICACAO , 3 , 1) in ('2') \n"
          + "and substring(fu.ID_FUNCAO , 1 , 2) = '12' \n"
          + "and substring(sf.ID_FUNCAO , 1 , 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') \n"
          + "and substring(de.ID_DESPESA , 2 , 1) = '1' \n"
          + "and substring(de.ID_DESPESA , 5 , 2) <> '91' ";
        // Item 1.4
        param.put("14", getDiarioEmpenhado("622920101", "3,4,7", fundeb_transferencia_impostos, true, true, "C"));

        // A row matches on either the three characters from position 3 or the seven characters
        // 2607001 or 2620001. The parentheses keep this OR inside the surrounding AND chain.
        String fundeb_VAAF = "\nand (substring(d.ID_APLICACAO , 3 , 3) in ('261', '263', '271', '272', '273', '274') OR substring(d.ID_APLICACAO , 3 , 7) in ('2607001', '2620001'))"; // nao soma despesas que sao especificas do VAAT
        // Item 1.5
        param.put("15", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAF, true, true, "C"));

        // Uses the same three-character codes as fundeb_VAAF in another order; only the
        // seven-character codes differ, ending in 002 instead of 001.
        String fundeb_VAAT = "\nand (substring(d.ID_APLICACAO , 3 , 3) in ('261', '263', '271', '273', '272', '274') OR substring(d.ID_APLICACAO , 3 , 7) in ('2607002', '2620002'))"; // nao soma despesas que sao especificas do VAAF
        // Item 1.6
        param.put("16", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAT, true, true, "C"));

        // Leaves out the shared three-character list, so only the two seven-character codes count.
        String fundeb_VAAT_infantil = "\nand substring(d.ID_APLICACAO , 3 , 7) in ('2607002', '2620002')"; // nao soma despesas que sao especificas do VAAF
        // Item 1.7 (VAAT EDUCACAO INFANTIL)
        param.put("17", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAT_infantil, true, true, "C"));

        // The clause text equals fundeb_VAAT, so item 1.8 gets the same sum as item 1.6 for the
        // same data.
        String fundeb_VAAT_capital = "\nand (substring(d.ID_APLICACAO , 3 , 3) in ('261', '263', '271', '273', '272', '274') OR substring(d.ID_APLICACAO , 3 , 7) in ('2607002', '2620002'))"; // nao soma despesas que sao especificas do VAAF
        // Item 1.8 (VAAT RECURSOS DE CAPITAL)
        param.put("18", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAT_capital, true, true, "C"));
    }

    private void quadro3() {
        double vl1;
        double vl2;
        String where1
          = "\nand substring(d.ID_APLICACAO, 1, 5) in ('02266', '02268', '02271', '02273', '02275') \n"
          + "and substring(fu.ID_FUNCAO, 1, 2) = '12' \n" // Filtra a funcao principal educacao
          + "and substring(sf.ID_FUNCAO, 1, 3) in ('365') \n" // filtra a subfuncao educacao infantil
          + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
          + "and substring(de.ID_DESPESA, 5, 2) <> '91' ";

        // VAAF + VAAT Ed. Infantil LINHA 24 (C)
        vl1 = getDiarioOrcada("52211,52212,52213", "31", where1, true, true, "D");
        // 241c = (debit - credit on 52211, 52212, 52213) - (credit - debit on 52219).
        vl2 = getDiarioOrcada("52219", "31", where1, true, true, "C");
        param.put("241c", vl1 - vl2);

        // where2 has the same text as where1, so the two line-24 values differ only in accounts,
        // expense groups and method.
        String where2
          = "\nand substring(d.ID_APLICACAO, 1, 5) in ('02266', '02268', '02271', '02273', '02275') \n"
          + "and substring(fu.ID_FUNCAO, 1, 2) = '12' \n" // Filtra a funcao principal educacao
          + "and substring(sf.ID_FUNCAO, 1, 3) in ('365') \n" // filtra a subfuncao educacao infantil
          + "and substring(de.ID_DESPESA, 2, 1) = '1' \n"
          + "and substring(de.ID_DESPESA, 5, 2) <> '91' ";

        // VAAF + VAAT Ed. Infantil LINHA 24 (D)
        param.put("241d", getDiarioEmpenhado("622920101", "3,4,7", where2, true, true, "C"));
    }

    /**
     * When a flag is true, the matching side is summed over CONTABIL_DIARIO, joining the plan
     * account through ID_CREDORA for credit or ID_DEVEDORA for debit. When a flag is false, that
     * side stays 0. Rows are limited to the exercise, months up to bimestre, the orgao list, the
     * account and expense prefixes, and the recursos text. recursos is appended with no separator,
     * so it must start with whitespace and "and".
     */
    private double getDiarioOrcada(String contas, String despesas, String recursos, boolean credito, boolean debito, String natureza) {
        double vlcredito = 0d;
        double vldebito = 0d;
        String where_despesa = montaWhere(despesas, "de.ID_DESPESA");
        String where_recurso = recursos;
        if (credito) {
            String where_credito = montaWhere(contas, "pc.ID_PLANO");
            String sql
                    = "select coalesce(sum(d.VALOR),0) \n"
                    + "from CONTABIL_DIARIO d \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
                    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
                    + "where d.ID_EXERCICIO = " + exercicio
                    + "\nand d.MES <= " + bimestre 
                    + "\nand d.ID_ORGAO in ( " + orgao + ")" 
                    + where_credito
                    + where_recurso
                    + where_despesa;
            // coalesce turns an empty sum into 0 instead of null. An aggregate without grouping
            // yields one row, so v.get(0) always has a value.
            Vector v = acesso.getVector(sql,true);
            vlcredito = Util.extrairDouble(((Object[])v.get(0))[0]);
        }
        
        if (debito) {
        	String where_debito = montaWhere(contas, "pd.ID_PLANO");
            String sql
                    = "select coalesce(sum(d.VALOR),0) \n"
                    + "from CONTABIL_DIARIO d \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
                    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
                    + "where d.ID_EXERCICIO = " + exercicio
                    + "\nand d.MES <= " + bimestre
                    + "\nand d.ID_ORGAO in ( " + orgao + ")"
                    + where_debito
                    + where_recurso
                    + where_despesa;
            
            Vector v = acesso.getVector(sql,true);
            vldebito = Util.extrairDouble(((Object[])v.get(0))[0]);
        }
        // Any natureza other than D, C included, gives credit minus debit. For example, credits of
        // 300 and debits of 100 give 200 for C and -200 for D.
        return natureza.equals("D") ? vldebito - vlcredito : vlcredito - vldebito ;
    }
    
    /**
     * Builds and runs the same two queries as getDiarioOrcada, with the same flags and sign rule.
     * All callers use it with account 622920101.
     */
    private double getDiarioEmpenhado(String contas, String despesas, String recursos, boolean credito, boolean debito, String natureza) {
        double vlcredito = 0d;
        double vldebito = 0d;
        String where_despesa = montaWhere(despesas, "de.ID_DESPESA");
        String where_recurso = recursos;
        if (credito) {
            String where_credito = montaWhere(contas, "pc.ID_PLANO");
            String sql
                    = "select coalesce(sum(d.VALOR),0) \n"
                    + "from CONTABIL_DIARIO d \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
                    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
                    + "where d.ID_EXERCICIO = " + exercicio
                    + "\nand d.MES <= " + bimestre 
                    + "\nand d.ID_ORGAO in ( " + orgao + ")" 
                    + where_credito
                    + where_recurso
                    + where_despesa;
            Vector v = acesso.getVector(sql,true);
            vlcredito = Util.extrairDouble(((Object[])v.get(0))[0]);
        }
        
        if (debito) {
            String where_debito = montaWhere(contas, "pd.ID_PLANO");
            String sql
                    = "select coalesce(sum(d.VALOR),0) \n"
                    + "from CONTABIL_DIARIO d \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
                    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
                    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
                    + "where d.ID_EXERCICIO = " + exercicio
                    + "\nand d.MES <= " + bimestre
                    + "\nand d.ID_ORGAO in ( " + orgao + ")"
                    + where_debito
                    + where_recurso
                    + where_despesa;
            
            Vector v = acesso.getVector(sql,true);
            vldebito = Util.extrairDouble(((Object[])v.get(0))[0]);
        }
        return natureza.equals("D") ? vldebito - vlcredito : vlcredito - vldebito ;
    }
    
    /**
     * Each comma-separated item becomes a prefix test whose length is the item's trimmed length.
     * The last four characters, the trailing " OR ", are cut off, and the rest is wrapped as a new
     * AND group. For example, montaWhere("32,33", "de.ID_DESPESA") yields a newline then AND
     * (substring(de.ID_DESPESA, 1, 2) = '32' OR substring(de.ID_DESPESA, 1, 2) = '33').
     */
    private String montaWhere(String where, String field) {
        String resultado = "";
        String[] list = where.split(",");
        for (String item : list) {
            // The length comes from the trimmed item, but the quoted literal keeps the item as
            // given. Every caller here passes lists with no spaces after the commas.
            resultado += "substring(" + field + ", 1, " + item.trim().length() + ") = '" + item + "' OR ";
        }
        return "\nAND (" + resultado.substring(0, resultado.length() - 4) + ")";
    }

}
