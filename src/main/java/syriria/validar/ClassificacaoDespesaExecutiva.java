/*
 * Checks an expense code against the executive classification table for a fiscal year. Each table
 * is created on the first query for its year, kept in a static field and reused until clear()
 * nulls it. isDespesaValida turns the first eight characters into an int and picks the table by
 * year: the years 2014 to 2019 reuse the 2013 table, 2023 reuses 2022, and 2012 chooses version A
 * or B from subver.
 */
package syriria.validar;

public class ClassificacaoDespesaExecutiva
{
    /**
     * Null means that year's table has not been built yet; the matching iniciar method fills it on
     * first use.
     */
    private static ClassificacaoDespesaExecutiva2010 classificacaoDespesaExecutiva2010 = null;
    private static ClassificacaoDespesaExecutiva2011 classificacaoDespesaExecutiva2011 = null;
    private static ClassificacaoDespesaExecutiva2012A classificacaoDespesaExecutiva2012A = null;
    private static ClassificacaoDespesaExecutiva2012B classificacaoDespesaExecutiva2012B = null;
    private static ClassificacaoDespesaExecutiva2013 classificacaoDespesaExecutiva2013 = null;
    private static ClassificacaoDespesaExecutiva2020 classificacaoDespesaExecutiva2020 = null;
    private static ClassificacaoDespesaExecutiva2021 classificacaoDespesaExecutiva2021 = null;
    private static ClassificacaoDespesaExecutiva2022 classificacaoDespesaExecutiva2022 = null;
    /**
     * The private constructor blocks instantiation, since all state and access are static.
     */
    private ClassificacaoDespesaExecutiva()
    {
    }


    /**
     * Each iniciar method creates its table only when the field is null, so repeated queries share
     * one instance.
     */
    private static void iniciar2010()
    {
        if (classificacaoDespesaExecutiva2010 == null) {
            classificacaoDespesaExecutiva2010 = new ClassificacaoDespesaExecutiva2010();
        }
    }

    private static void iniciar2011()
    {
        if (classificacaoDespesaExecutiva2011 == null) {
            classificacaoDespesaExecutiva2011 = new ClassificacaoDespesaExecutiva2011();
        }
    }

    private static void iniciar2012A()
    {
        if (classificacaoDespesaExecutiva2012A == null) {
            classificacaoDespesaExecutiva2012A = new ClassificacaoDespesaExecutiva2012A();
        }
    }

    private static void iniciar2012B()
    {
        if (classificacaoDespesaExecutiva2012B == null) {
            classificacaoDespesaExecutiva2012B = new ClassificacaoDespesaExecutiva2012B();
        }
    }

    private static void iniciar2013()
    {
        if (classificacaoDespesaExecutiva2013 == null) {
            classificacaoDespesaExecutiva2013 = new ClassificacaoDespesaExecutiva2013();
        }
    }

    private static void iniciar2020()
    {
        if (classificacaoDespesaExecutiva2020 == null) {
            classificacaoDespesaExecutiva2020 = new ClassificacaoDespesaExecutiva2020();
        }
    }

    private static void iniciar2021()
    {
        if (classificacaoDespesaExecutiva2021 == null) {
            classificacaoDespesaExecutiva2021 = new ClassificacaoDespesaExecutiva2021();
        }
    }

    private static void iniciar2022()
    {
        if (classificacaoDespesaExecutiva2022 == null) {
            classificacaoDespesaExecutiva2022 = new ClassificacaoDespesaExecutiva2022();
        }
    }
    public static boolean isDespesaValida(String id_despesa, int id_exercicio, String subver)
    {
        int d;
        try {
            // A null id, an id shorter than eight characters or non-digit text throws here and
            // yields false; for example, "33909199" gives 33909199, while "3390919" gives false.
            // Only the first eight characters are read, so any trailing text is ignored, and eight
            // digits top out at 99,999,999, well inside the int range.
            d = Integer.parseInt(id_despesa.substring(0, 8));
        } catch (Exception ex) {
            return false;
        }
        switch (id_exercicio) {
            case 2010:
                iniciar2010();
                return classificacaoDespesaExecutiva2010.contains(d);
            case 2011:
                iniciar2011();
                return classificacaoDespesaExecutiva2011.contains(d);
            case 2012:
                // Null or exactly "A" selects table A; any other value, including lowercase "a",
                // selects table B.
                if (subver == null || subver.equals("A")) {
                    iniciar2012A();
                    return classificacaoDespesaExecutiva2012A.contains(d);
                } else {
                    iniciar2012B();
                    return classificacaoDespesaExecutiva2012B.contains(d);
                }
            case 2013:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            // The years 2014 through 2019 all check against the 2013 table.
            case 2014:
            case 2015:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            case 2016:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            case 2017:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            case 2018:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            case 2019:
                iniciar2013();
                return classificacaoDespesaExecutiva2013.contains(d);
            case 2020:
                iniciar2020();
                return classificacaoDespesaExecutiva2020.contains(d);
            case 2021:
                iniciar2021();
                return classificacaoDespesaExecutiva2021.contains(d);
            // 2022 and 2023 share one table.
            case 2022:
            case 2023:
                iniciar2022();
                return classificacaoDespesaExecutiva2022.contains(d);
            // Any year outside 2010–2023 ends in this exception, not in false, so callers must
            // handle it.
            default:
                throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }
    }

    /**
     * Sets the listed table fields to null, so the next query for those years builds a fresh table
     * through its iniciar method.
     */
    public static void clear()
    {
        classificacaoDespesaExecutiva2010 = null;
        classificacaoDespesaExecutiva2011 = null;
        classificacaoDespesaExecutiva2012A = null;
        classificacaoDespesaExecutiva2013 = null;
        classificacaoDespesaExecutiva2020 = null;
        classificacaoDespesaExecutiva2021 = null;
        classificacaoDespesaExecutiva2022 = null;
    }
}
