package relatorio.balancete.mcasp;

import componente.Acesso;
import componente.EddyDataSource;

import contabil.Global;

import eddydata.modelo.janela.DlgProgresso;
import java.util.Map;

public class RptDemonsRestosPagarAnexoXII_1_MCASP_Diario
{

    /**
     * acesso, progress and orgao are read in preenchimento but not assigned in this class, so they
     * have to be set before it runs. Otherwise the first newQuery or setProgress call throws
     * NullPointerException.
     */
    private Acesso acesso;
    /**
     * setProgress is called with values that rise from 1 up to 20, the last one after every value
     * has been stored. Some steps fall between the d and e queries of a row rather than at row
     * boundaries.
     */
    private DlgProgresso progress;
    /**
     * orgao is pasted unquoted between the parentheses of "d.ID_ORGAO in (...)" in both base
     * queries, so it must already be text SQL accepts there, such as 1 or 1, 4. A null value
     * becomes the word null through string concatenation, and "in (null)" matches no row.
     */
    private String orgao;
    /**
     * This is copied from Global.exercicio when the instance is built. A later change to
     * Global.exercicio does not reach an existing instance, so a report for another exercise needs
     * a new one.
     */
    private int id_exercicio = Global.exercicio;
    /**
     * These are running sums over every revenue row. Each is reset with a plain assignment on the
     * first row (c13, d13, e13) and grown with += after that, so a second call to preenchimento
     * starts again from that row's value instead of doubling. total_receita_d also takes d83,
     * while e84 is not added into total_receita_e.
     */
    private double total_receita_c, total_receita_d, total_receita_e;

    // For each revenue line: column c is the 52111 balance (up to month 13) plus the 52112 balance (month 1 only),
    // column d the 521 balance and column e the 6212/6213 balance (credit minus debit).
    public void preenchimento(Map param)
    {
        // The join ties each entry to the plan row of the account it debits; sql_credor does the
        // same with the credited account. Each entry therefore counts once per side, and debit
        // minus credit gives a balance. The capital P in the ON clause refers to alias p, since
        // unquoted SQL identifiers are not case-sensitive.
        String sql_devedor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_DEVEDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // Both base queries end right after the closing parenthesis of the orgao list. Each
        // where_sql therefore begins with "\n", which keeps its first "and" a separate word.
        String sql_credor = "SELECT sum(d.VALOR) AS TOTAL\n"
                + "from CONTABIL_DIARIO d\n"
                + "join CONTABIL_PLANO_CONTA p on P.ID_REGPLANO = d.ID_CREDORA\n"
                + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                + "and d.ID_ORGAO in (" + orgao + ")";

        // substring(p.ID_PLANO FROM 1 FOR 5) = '52111' selects the same codes as LIKE '52111%'. A
        // plan code shorter than five characters never matches. Every revenue filter pairs a
        // prefix led by 1 or 2 with the same digits led by 7 or 8 (111 with 711), and each key
        // keeps the same pair in all of its filters.
        String where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13";

        // The first row is also where valor_devedor and valor_credor are declared. For c, the
        // 52111 sums are read first and the 52112 sums are then added to them.
        String cmd_sql = sql_devedor + where_sql;
        // The query result variable is rebound before every statement, so each Query is read once,
        // straight after it is made.
        EddyDataSource.Query qry = acesso.newQuery(cmd_sql);

        // An aggregate without GROUP BY returns exactly one row even when nothing matches, with
        // TOTAL set to NULL. So next() is normally true, and the 0 here only applies when no row
        // comes back at all. What getDouble gives for that NULL is decided by Query.
        double valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        double valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The 52112 part stops at MES <= 1, so it counts any month numbered 1 or lower and nothing
        // after. Its month-2-onward entries appear only in d, never in c.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 1";

        // These two queries add to the 52111 sums with +=. Worked: 52111 debits 900 and credits
        // 100, plus month-1 52112 debits 50 and credits 0, gives c13 = (900 + 50) − (100 + 0) =
        // 850.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        // Columns c and d store debit minus credit. Worked: debits 1000 and credits 250 give c13 =
        // 750; the same figures stored as e would give −750.
        param.put("c13", valor_devedor - valor_credor);
        // The plain assignment here is the reset point of total_receita_c; every later key uses
        // +=.
        total_receita_c = valor_devedor - valor_credor;

        progress.setProgress(1);
	
	// Column d uses the three-character prefix 521, which includes every 52111 and 52112 code. So
	// d13 always spans at least the accounts of c13, and it takes 52112 entries from every month
	// up to 13, not only month 1. Worked: a 300 debit on a 52112 account in month 5 raises d13 by
	// 300 and leaves c13 unchanged.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13 ";

        // An entry that debits one 521 account and credits another under the same revenue code
        // adds the same amount to this query and the next. It nets to zero in d13, while c13 may
        // see only one side of it.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // Both sums are zeroed because they still hold the c13 totals. With += instead of =, d13
        // would also include the c13 figures.
        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // d13 follows the same sign as c13, debit minus credit, so the two can be compared
        // directly.
        param.put("d13", valor_devedor - valor_credor);
        // The plain assignment resets total_receita_d for this call.
        total_receita_d = valor_devedor - valor_credor;
	
	// Both OR pairs sit in parentheses because AND binds tighter than OR in SQL. Without them,
	// rows on 6212 plan codes would pass with any revenue code and any month. The same applies to
	// the ID_RECEITA pair.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '111%' or d.ID_RECEITA like '711%')\nand d.MES <= 13 ";

        // Column e reads the 6212 and 6213 plan codes with the same revenue and month filters as c
        // and d.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Column e is credit minus debit, the reverse of c and d. Worked: credits 400 and debits
        // 150 give e13 = 250.
        param.put("e13", valor_credor - valor_devedor);
        // The plain assignment resets total_receita_e; all later e keys add to it.
        total_receita_e = valor_credor - valor_devedor;
	
	// Key 14 repeats the sequence with revenue prefixes 112 and 712. Both prefixes must stay the
	// same in all four filters of the key, or its c, d and e would describe different revenues.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        // This reset comes only before the 52111 queries. The 52112 queries below add with +=, so
        // moving them above this line would lose them.
        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // This covers 52112 up to month 1 for revenue 112 and 712, the second half of c14.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c14", valor_devedor - valor_credor);
        // From here on the c keys add to the total set by c13. Worked: c13 = 850 and c14 = 150
        // leave total_receita_c at 1000.
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d14", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(2);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '112%' or d.ID_RECEITA like '712%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e14", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 15 covers revenue 113 and 713 with the same four-filter layout: 52111, 52112 up to month
	// 1, 521, and 6212 or 6213.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c15", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d15", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '113%' or d.ID_RECEITA like '713%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e15", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Keys move from 15 to 17. Nothing is stored under 16 by this method, and the same holds for
	// 20, 28, 32, 38, 45, 51, 52, 55, 59, 67, 71 to 73, 76 and 79 to 82.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The same prefixes 121 and 721 as the 52111 part above; if they differed, c17 would mix
        // two revenue sets.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c17", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d17", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '121%' or d.ID_RECEITA like '721%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e17", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 18 covers revenue 122 and 722.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c18", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The progress step is reported before d18 is stored; the value reaches param on the next
        // line either way.
        progress.setProgress(3);
	
        param.put("d18", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '122%' or d.ID_RECEITA like '722%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e18", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 19 covers revenue 123 and 723.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c19", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d19", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '123%' or d.ID_RECEITA like '723%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e19", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 21 covers revenue 131 and 731.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Progress is set between the 52111 and 52112 halves of c21. The two halves still combine
        // because valor_devedor and valor_credor are not reset in between.
        progress.setProgress(4);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c21", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d21", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '131%' or d.ID_RECEITA like '731%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e21", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 22 covers revenue 132 and 732.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c22", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d22", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '132%' or d.ID_RECEITA like '732%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e22", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	progress.setProgress(5);
	
	// Key 23 covers revenue 133 and 733.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c23", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d23", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '133%' or d.ID_RECEITA like '733%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e23", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 24 covers revenue 134 and 734.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c24", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d24", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '134%' or d.ID_RECEITA like '734%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e24", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;

        progress.setProgress(6);
	
	// Key 25 covers revenue 135 and 735.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c25", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d25", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '135%' or d.ID_RECEITA like '735%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e25", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 26 covers revenue 136 and 736.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c26", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d26", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '136%' or d.ID_RECEITA like '736%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e26", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 27 covers revenue 139 and 739.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c27", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
        // Progress is reported between c27 and d27. d27 starts from its own reset, so the split
        // does not affect the values.
        progress.setProgress(7);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d27", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '139%' or d.ID_RECEITA like '739%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e27", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 29 covers revenue 141 and 741.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c29", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d29", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '141%' or d.ID_RECEITA like '741%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e29", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 30 covers revenue 142 and 742.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c30", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(8);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d30", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '142%' or d.ID_RECEITA like '742%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e30", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 31 covers revenue 149 and 749.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c31", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d31", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '149%' or d.ID_RECEITA like '749%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e31", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 33 covers revenue 151 and 751.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c33", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d33", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '151%' or d.ID_RECEITA like '751%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e33", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 34 covers revenue 152 and 752.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c34", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(9);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d34", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '152%' or d.ID_RECEITA like '752%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e34", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 35 covers revenue 153 and 753.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c35", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d35", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '153%' or d.ID_RECEITA like '753%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e35", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 36 covers revenue 159 and 759.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c36", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d36", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '159%' or d.ID_RECEITA like '759%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e36", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// The two-digit prefixes 16 and 76 take every revenue code under 16 and 76, while the
	// neighbouring keys use three digits. No other key in this method overlaps that range.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c37", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d37", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '16%' or d.ID_RECEITA like '76%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e37", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 39 covers revenue 172 and 772.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c39", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d39", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '172%' or d.ID_RECEITA like '772%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e39", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 40 covers revenue 173 and 773.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c40", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d40", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '173%' or d.ID_RECEITA like '773%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e40", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 41 covers revenue 174 and 774.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c41", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d41", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '174%' or d.ID_RECEITA like '774%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e41", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 42 covers revenue 175 and 775.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c42", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d42", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '175%' or d.ID_RECEITA like '775%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e42", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 43 covers revenue 176 and 776.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c43", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(11);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d43", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '176%' or d.ID_RECEITA like '776%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e43", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 44 covers revenue 177 and 777.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c44", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d44", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '177%' or d.ID_RECEITA like '777%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e44", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 46 covers revenue 191 and 791.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c46", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	progress.setProgress(12);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d46", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '191%' or d.ID_RECEITA like '791%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e46", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 47 covers revenue 192 and 792.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c47", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d47", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '192%' or d.ID_RECEITA like '792%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e47", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 48 covers revenue 193 and 793.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c48", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d48", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '193%' or d.ID_RECEITA like '793%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e48", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 49 covers revenue 194 and 794.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c49", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d49", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(13);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '194%' or d.ID_RECEITA like '794%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e49", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 50 covers revenue 199 and 799, the last of the keys whose revenue prefixes begin with 1
	// or 7.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c50", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d50", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '199%' or d.ID_RECEITA like '799%')\nand d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e50", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
        // Keys c53, d53 and e53 take revenue codes under 211 and 811, except those whose first
        // four characters are 2111, 8111, 2114 or 8114. Those codes are reported under keys 74 and
        // 75, so the exclusion keeps an entry from landing in two keys and being summed twice into
        // total_receita_c, _d and _e. Worked: a revenue code 21140 counts only in c75, and 21190
        // only in c53. A code shorter than four characters is not in the list and stays in. All
        // three filters of this key carry the same list, so a new four-digit key has to be added
        // in all three.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // The not in list has to match the one in the 52111 filter above; otherwise the two halves
        // of c53 would exclude different codes.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c53", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	// The d53 filter keeps the same exclusion, so d53 and c53 leave out the same revenue codes
	// that keys 74 and 75 report.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d53", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	// The e53 filter keeps the same exclusion, so e53 sums no entry that e74 or e75 already holds.
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '211%' or d.ID_RECEITA like '811%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2111', '8111', '2114', '8114')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e53", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// This uses the same arrangement for 212 and 812. Codes starting 2122, 8122, 2123 or 8123 are
	// left out because keys 77 and 78 report them. If one of the three filters of key 54 lost an
	// entry from the list, c54, d54 and e54 would describe different revenue sets.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // This is the month-1 52112 half of c54, with the identical exclusion list.
        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c54", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;

        progress.setProgress(14);
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d54", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '212%' or d.ID_RECEITA like '812%')\n"
                + "and substring(d.ID_RECEITA from 1 for 4) not in ('2122', '8122', '2123', '8123')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e54", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 56 covers revenue 221 and 821. No exclusion applies, because no four-digit key below
	// uses a 221 or 821 prefix.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c56", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d56", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '221%' or d.ID_RECEITA like '821%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e56", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 57 covers revenue 222 and 822.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c57", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d57", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(15);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '222%' or d.ID_RECEITA like '822%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e57", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// As with key 37, the two-digit prefixes 23 and 83 cover the whole 23 and 83 ranges in one
	// key.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c58", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d58", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '23%' or d.ID_RECEITA like '83%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e58", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 60 covers revenue 242 and 842.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c60", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	// Here d60 uses substring(..., 1 for 3) in ('242', '842'), which selects the same rows as the
	// LIKE pair used for c60 and e60. A NULL ID_RECEITA fails both forms.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and substring(d.ID_RECEITA from 1 for 3) in ('242', '842')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d60", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '242%' or d.ID_RECEITA like '842%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e60", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 61 covers revenue 243 and 843.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c61", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d61", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(16);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '243%' or d.ID_RECEITA like '843%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e61", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 62 covers revenue 244 and 844.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c62", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d62", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '244%' or d.ID_RECEITA like '844%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e62", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 63 covers revenue 245 and 845.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c63", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d63", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(17);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '245%' or d.ID_RECEITA like '845%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e63", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 64 covers revenue 246 and 846.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c64", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d64", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '246%' or d.ID_RECEITA like '846%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e64", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 65 covers revenue 247 and 847.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c65", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d65", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '247%' or d.ID_RECEITA like '847%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e65", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 66 covers revenue 248 and 848.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c66", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d66", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(18);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '248%' or d.ID_RECEITA like '848%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e66", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 68 covers revenue 252 and 852.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c68", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d68", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '252%' or d.ID_RECEITA like '852%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e68", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 69 covers revenue 255 and 855.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c69", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d69", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;

        progress.setProgress(19);
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '255%' or d.ID_RECEITA like '855%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e69", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 70 covers revenue 259 and 859.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c70", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d70", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '259%' or d.ID_RECEITA like '859%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e70", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// The four-digit prefixes 2111 and 8111 make key 74 a subset of the 211 and 811 range. Key 53
	// is kept apart from it only by its not in list.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c74", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d74", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2111%' or d.ID_RECEITA like '8111%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e74", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 75 covers revenue codes starting 2114 or 8114, the second pair that key 53 leaves out.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c75", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d75", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2114%' or d.ID_RECEITA like '8114%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e75", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 77 covers codes starting 2122 or 8122, which key 54 excludes.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c77", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d77", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2122%' or d.ID_RECEITA like '8122%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e77", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// Key 78 covers codes starting 2123 or 8123, the other pair excluded from key 54.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52111' \n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 5) = '52112' \n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 1";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_devedor += qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        if (qry.next())
            valor_credor += qry.getDouble("TOTAL");

        param.put("c78", valor_devedor - valor_credor);
        total_receita_c += valor_devedor - valor_credor;
	
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 3) = '521'\n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d78", valor_devedor - valor_credor);
        total_receita_d += valor_devedor - valor_credor;
	
	where_sql = "\nand (p.ID_PLANO like '6212%' or p.ID_PLANO like '6213%')\n"
                + "and (d.ID_RECEITA like '2123%' or d.ID_RECEITA like '8123%')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("e78", valor_credor - valor_devedor);
        total_receita_e += valor_credor - valor_devedor;
	
	// d83 has no revenue filter. It sums every entry on plan codes starting 5221301 for months up
	// to 13, including entries whose ID_RECEITA is NULL, which the LIKE filters of the other keys
	// drop. No c83 or e83 is stored, and the value is added into total_receita_d.
	where_sql = "\nand substring(p.ID_PLANO FROM 1 FOR 7) = '5221301'\n"
                + "and d.MES <= 13 ";

        // The same two base queries are reused, so d83 is still limited to id_exercicio and the
        // orgao list, just not to any revenue code.
        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        param.put("d83", valor_devedor - valor_credor);
        // total_receita_d therefore covers all d keys from 13 to 78 plus d83.
        total_receita_d += valor_devedor - valor_credor;
	
	// This is exact equality on four full plan codes, so a longer code that merely begins with one
	// of them is not counted, unlike the prefix filters elsewhere. There is no revenue filter.
	where_sql = "\nand p.ID_PLANO  in ('522120202', '522120203', '522120302', '522120303')\n"
                + "and d.MES <= 13 ";

        cmd_sql = sql_devedor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_devedor = 0;
        if (qry.next())
            valor_devedor = qry.getDouble("TOTAL");

        cmd_sql = sql_credor + where_sql;
        qry = acesso.newQuery(cmd_sql);

        valor_credor = 0;
        if (qry.next())
            valor_credor = qry.getDouble("TOTAL");

        // Unlike every other e value, e84 is debit minus credit. Worked: debits 500 and credits
        // 200 give e84 = 300, where the e13 formula would give −300. It is not added to
        // total_receita_e.
        param.put("e84", valor_devedor - valor_credor);

        // This is the last progress step, reached only after every key including e84 has been
        // stored.
        progress.setProgress(20);
    }

}
