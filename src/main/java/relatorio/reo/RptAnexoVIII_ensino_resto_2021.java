/*
 * Computes report totals by summing journal entries in CONTABIL_DIARIO and storing each result
 * under a string key in a parameter map supplied by the caller. The quadro methods build SQL
 * filter fragments for function, subfunction and application codes. They pass these, with account
 * and expense code lists, to getDiarioOrcada and getDiarioEmpenhado and write the differences or
 * totals into param. Both query helpers turn comma-separated code lists into prefix filters
 * through montaWhere, and restrict rows by the exercise, by month up to bimestre and by the orgao
 * list held in fields. exibirRelatorio hands back that same map wrapped in a one-element list.
 */
package relatorio.reo;

import componente.Acesso;
import componente.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_resto_2021 {

    private final Acesso acesso;
    /**
     * Pasted unquoted inside an SQL IN list by both query helpers, so it must already be formatted
     * as the contents of that list.
     */
    private String orgao = "";
    private final int exercicio;
    /**
     * Compared directly against d.MES, so entries with a month number up to and including this
     * value are summed.
     */
    private final int bimestre;
    /**
     * The caller's map, held by reference; results put here by the quadro methods are visible to
     * the caller through its own reference.
     */
    private final Map param;

    /**
     * bimestre comes before exercicio in the argument list and both are int, so swapping them at a
     * call site still compiles.
     */
    public RptAnexoVIII_ensino_resto_2021(Acesso acesso, Map parametros, int bimestre, int exercicio, String orgao) {
	this.acesso = acesso;
	this.param = parametros;
	this.bimestre = bimestre;
	this.exercicio = exercicio;
	this.orgao = orgao;
    }

    /**
     * The single element is param itself, so any keys already put into it by the quadro methods
     * reach the report.
     */
    public List exibirRelatorio() {
	List<Map> lista = new ArrayList<Map>();
	lista.add(param);
	return lista;
    }

    /**
     * Fills six pairs of keys for three combinations of function and application filter. Each c
     * key is the debit-nature balance of accounts 52211, 52212 and 7531 minus the credit-nature
     * balance of 52219. Each d key is the credit total of 6221202 and 8532. Expense prefixes 31
     * and 3171 feed keys 1011, 1012 and 102, while 4471, 4571 and 4671 feed 1111, 1112 and 112.
     */
    private void quadro1() {

	// RESTOS A PAGAR NÃO PROCESSADOS//
	String educacao_infantil_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('365') ";
	// Both function fragments begin with a newline and "and" so they can be appended after other
	// conditions, and they use the fu and sf aliases that exist only in the helpers' joins.
	String educacao_fundamental_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('361', '366', '367') ";

	// ---------------------------------------//
	String creche = "\nand substring(d.ID_APLICACAO from 3 for 3) in ('266', '268', '271', '273')";
	// Characters 3 to 5 of d.ID_APLICACAO are matched, so an application code whose third to fifth
	// characters are 267 falls under preescola.
	String preescola = "\nand substring(d.ID_APLICACAO from 3 for 3) in ('267', '269', '272', '274')";

	// Obervar o ID das contas que são usadas nos seguintes blocks//
	// ------------------------------ CRECHE -------------------------------------//
	double vl1 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, true, "D");
	// vl2 uses natureza C, so it is credit minus debit. With vl1 = 1000 (debits 1200, credits 200)
	// and vl2 = 250 (credits 300, debits 50), 1011c becomes 750.
	double vl2 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, true, "C");
	// Bloco1-Bloco2
	param.put("1011c", vl1 - vl2);
	// Passing credito true and debito false with natureza C returns only the credit-side sum of
	// accounts 6221202 and 8532; the debit query is not run.
	double vl3 = getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, false, "C");
	param.put("1011d", vl3);

	// ---------------------------------------//

	double vl4 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, true, "D");
	double vl5 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, true, "C");
	param.put("1012c", vl4 - vl5);

	param.put("1012d", getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, false, "C"));

	// ------------------------------------//

	double vl6 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, true, "D");
	double vl7 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, true, "C");
	// The 102 keys combine the subfunction list 361, 366, 367 with the preescola application
	// codes.
	param.put("102c", vl6 - vl7);

	param.put("102d", getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, false, "C"));

	// -------------------------//

	double vl8 = getDiarioOrcada(("52211,52212,7531"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ creche), true, true, "D");
	// From here the expense filter switches to prefixes 4471, 4571 and 4671, while the account
	// lists and sign rules stay as above.
	double vl9 = getDiarioOrcada(("52219"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ creche), true, true, "C");
	param.put("1111c", vl8 - vl9);

	double vl33 = getDiarioEmpenhado(("6221202,8532"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ creche), true, false, "C");
	param.put("1111d", vl33);

	// ---------------------------------------------//

	double vl41 = getDiarioOrcada(("52211,52212,7531"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ preescola), true, true, "D");
	double vl51 = getDiarioOrcada(("52219"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ preescola), true, true, "C");
	param.put("1112c", vl41 - vl51);

	param.put("1112d", getDiarioEmpenhado(("6221202,8532"), ("4471,4571,4671"), (educacao_infantil_funcao
		+ preescola), true, false, "C"));

	// -----------------------------------//

	double vl34 = getDiarioOrcada(("52211,52212,7531"), ("4471,4571,4671"), (educacao_fundamental_funcao
		+ preescola), true, true, "D");
	double vl35 = getDiarioOrcada(("52219"), ("4471,4571,4671"), (educacao_fundamental_funcao
		+ preescola), true, true, "C");
	param.put("112c", vl34 - vl35);

	param.put("112d",
		getDiarioEmpenhado(("6221202,8532"), ("4471,4571,4671"), (educacao_fundamental_funcao
			+ preescola), true, false, "C"));
    }

    // **************************************************************

    private void quadro2() {
	// Repeats the first three calculations of quadro1 with the same filters and accounts, but
	// under keys 1111c, 1111d, 1012c, 1012d and 102d. Because param is shared, a key that quadro1
	// also writes keeps the value of whichever method ran last.
	String educacao_infantil_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('365') ";
	String educacao_fundamental_funcao = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('361', '366', '367') ";

	// ---------------------------------------//
	String creche = "\nand substring(d.ID_APLICACAO from 3 for 3) in ('266', '268', '271', '273')";
	String preescola = "\nand substring(d.ID_APLICACAO from 3 for 3) in ('267', '269', '272', '274')";

	// Obervar o ID das contas que são usadas nos seguintes blocks//

	// ------------------------------ CRECHE -------------------------------------//
	double vl1 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, true, "D");
	double vl2 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, true, "C");
	// Bloco1-Bloco2
	param.put("1111c", vl1 - vl2);
	double vl3 = getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_infantil_funcao
		+ creche), true, false, "C");
	param.put("1111d", vl3);

	// ---------------------------------------//

	double vl4 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, true, "D");
	double vl5 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, true, "C");
	param.put("1012c", vl4 - vl5);

	param.put("1012d", getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_infantil_funcao
		+ preescola), true, false, "C"));

	// ------------------------------------//

	double vl6 = getDiarioOrcada(("52211,52212,7531"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, true, "D");
	double vl7 = getDiarioOrcada(("52219"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, true, "C");
	param.put("102d", vl6 - vl7);

	param.put("102d", getDiarioEmpenhado(("6221202,8532"), ("31,3171"), (educacao_fundamental_funcao
		+ preescola), true, false, "C"));
    }

    /**
     * Runs up to two sum queries. With credito, it sums entries whose credit account (ID_CREDORA)
     * has an ID_PLANO starting with one of contas. With debito, it does the same for the debit
     * account (ID_DEVEDORA). Natureza D returns debit minus credit and any other value returns
     * credit minus debit; a side whose query is skipped counts as 0. Example: credit 200, debit
     * 1200 and D give 1000.
     */
    private double getDiarioOrcada(String contas, String despesas, String recursos, boolean credito, boolean debito,
	    String natureza) {

	String sql = "";
	// despesas becomes prefix tests on de.ID_DESPESA, while recursos is appended as is, so it must
	// be valid SQL that starts with its own newline and AND.
	String where_despesa = montaWhere(despesas, "de.ID_DESPESA");
	String where_recurso = recursos;
	String where_credito;
	String where_debito;
	Vector v;

	double vlcredito = 0;
	double vldebito = 0;

	if (credito) {
	    where_credito = montaWhere(contas, "pc.ID_PLANO");
	    // An aggregate without GROUP BY yields exactly one row, and coalesce turns an empty match
	    // into 0, so v.get(0) below always has a value to read.
	    sql = "select coalesce(sum(d.VALOR),0) \n"
		    + "from CONTABIL_DIARIO d \n"
		    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
		    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
		    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
		    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
		    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
		    + "where d.ID_EXERCICIO = " + exercicio
		    + "\n"
		    + "and d.MES <= "
		    + bimestre
		    + "\n"
		    + "and d.ID_ORGAO in ( " + orgao + ")"
		    + where_credito + where_recurso + where_despesa;
	    v = acesso.getVector(sql, true);
	    // The row arrives as an Object[]; its first column is converted to double by
	    // Util.extrairDouble.
	    vlcredito = Util.extrairDouble(((Object[]) v.get(0))[0]);
	}

	if (debito) {
	    // The debit query aliases the plan table as pd and joins on ID_DEVEDORA, so the prefix
	    // filter must name pd.ID_PLANO here.
	    where_debito = montaWhere(contas, "pd.ID_PLANO");
	    sql = "select coalesce(sum(d.VALOR),0) \n"
		    + "from CONTABIL_DIARIO d \n"
		    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
		    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
		    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
		    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
		    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
		    + "where d.ID_EXERCICIO = " + exercicio
		    + "\n"
		    + "and d.MES <= "
		    + bimestre
		    + "\n"
		    + "and d.ID_ORGAO in ( " + orgao + ")"
		    + where_debito + where_recurso + where_despesa;
	    v = acesso.getVector(sql, true);
	    vldebito = Util.extrairDouble(((Object[]) v.get(0))[0]);
	}

	return natureza.equals("D") ? vldebito - vlcredito : vlcredito - vldebito;
    }

    /**
     * Builds the same two queries and applies the same sign rule as getDiarioOrcada. The calls
     * shown pass credito true, debito false and natureza C, which yields just the credit-side sum.
     */
    private double getDiarioEmpenhado(String contas, String despesas, String recursos, boolean credito, boolean debito,
	    String natureza) {
	String sql = "";
	String where_despesa = montaWhere(despesas, "de.ID_DESPESA");
	String where_recurso = recursos;
	String where_credito;
	String where_debito;
	Vector v;

	double vlcredito = 0;
	double vldebito = 0;

	if (credito) {
	    where_credito = montaWhere(contas, "pc.ID_PLANO");
	    sql = "select coalesce(sum(d.VALOR),0) \n"
		    + "from CONTABIL_DIARIO d \n"
		    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
		    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
		    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
		    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
		    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
		    + "where d.ID_EXERCICIO = " + exercicio
		    + "\n"
		    + "and d.MES <= "
		    + bimestre
		    + "\n"
		    + "and d.ID_ORGAO in ( " + orgao + ")"
		    + where_credito + where_recurso + where_despesa;
	    v = acesso.getVector(sql, true);
	    vlcredito = Util.extrairDouble(((Object[]) v.get(0))[0]);
	}

	if (debito) {
	    where_debito = montaWhere(contas, "pd.ID_PLANO");
	    sql = "select coalesce(sum(d.VALOR),0) \n"
		    + "from CONTABIL_DIARIO d \n"
		    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
		    + "inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO \n"
		    + "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA \n"
		    + "inner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO \n"
		    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE \n"
		    + "where d.ID_EXERCICIO = " + exercicio
		    + "\n"
		    + "and d.MES <= "
		    + bimestre
		    + "\n"
		    + "and d.ID_ORGAO in ( " + orgao + ")"
		    + where_debito + where_recurso + where_despesa;
	    v = acesso.getVector(sql, true);
	    vldebito = Util.extrairDouble(((Object[]) v.get(0))[0]);
	}

	return natureza.equals("D") ? vldebito - vlcredito : vlcredito - vldebito;
    }

    // Monta um filtro por prefixo para cada código da lista separada por vírgulas
    private String montaWhere(String where, String field) {
	String resultado = "";
	for (String item : where.split(",")) {
	    // For "31,3171" on de.ID_DESPESA this builds substring(de.ID_DESPESA, 1, 2) = '31' OR
	    // substring(de.ID_DESPESA, 1, 4) = '3171' OR, with the prefix length taken from each code.
	    resultado += "substring(" + field + ", 1, " + item.trim().length() + ") = '" + item + "' OR ";
	}
	// Dropping the last four characters removes the trailing " OR ". The leading newline and AND
	// let the result be appended straight after other conditions.
	return "\nAND (" + resultado.substring(0, resultado.length() - 4) + ")";
    }

}
