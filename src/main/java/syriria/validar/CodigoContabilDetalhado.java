/*
 * Checks whether an account code belongs to the detailed chart of accounts of a given fiscal year.
 * isContaValida turns the first nine characters of the code into an int and looks it up in a set
 * of plan ids for that year. Each set is loaded from the database on first use by an iniciar
 * method and kept in a static field for later calls. Years 2010 to 2019 each have their own class
 * and field, with 2012 split into two variants picked by subver. Years 2020 to 2023 share one slot
 * that holds only the last year requested.
 */
package syriria.validar;

public class CodigoContabilDetalhado {
    /**
     * Each field stays null until the first lookup for its year, then keeps the loaded set for
     * every later call.
     */
    private static CodigoContabilDetalhado2010 contasContabeis2010;
    private static CodigoContabilDetalhado2011 contasContabeis2011;
    private static CodigoContabilDetalhado2012A contasContabeis2012A;
    private static CodigoContabilDetalhado2012B contasContabeis2012B;
    private static CodigoContabilDetalhado2013 contasContabeis2013;
    private static CodigoContabilDetalhado2014 contasContabeis2014;
    private static CodigoContabilDetalhado2015 contasContabeis2015;
    private static CodigoContabilDetalhado2016 contasContabeis2016;
    private static CodigoContabilDetalhado2017 contasContabeis2017;
    private static CodigoContabilDetalhado2018 contasContabeis2018;
    private static CodigoContabilDetalhado2019 contasContabeis2019;
    /**
     * Shared by 2020 to 2023; it holds the set for the year in exercicioContasContabeis only, so
     * asking for another year replaces it.
     */
    private static CodigoContabilDetalhadoPorAno contasContabeis;
    // Exercício cujo plano está carregado em contasContabeis
    private static int exercicioContasContabeis;

    /**
     * Loads the 2010 set only while the field is null, so the query runs once until clear resets
     * it; the other fixed-year iniciar methods follow the same rule.
     */
    private static void iniciar2010() {
        if (contasContabeis2010 == null) {
            contasContabeis2010 = new CodigoContabilDetalhado2010();
        }
    }

    private static void iniciar2011() {
        if (contasContabeis2011 == null) {
            contasContabeis2011 = new CodigoContabilDetalhado2011();
        }
    }

    private static void iniciar2012A() {
        if (contasContabeis2012A == null) {
            contasContabeis2012A = new CodigoContabilDetalhado2012A();
        }
    }

    private static void iniciar2012B() {
        if (contasContabeis2012B == null) {
            contasContabeis2012B = new CodigoContabilDetalhado2012B();
        }
    }

    private static void iniciar2013() {
        if (contasContabeis2013 == null) {
            contasContabeis2013 = new CodigoContabilDetalhado2013();
        }
    }

    private static void iniciar2014() {
        if (contasContabeis2014 == null) {
            contasContabeis2014 = new CodigoContabilDetalhado2014();
        }
    }

    private static void iniciar2015() {
        if (contasContabeis2015 == null) {
            contasContabeis2015 = new CodigoContabilDetalhado2015();
        }
    }

    private static void iniciar2016() {
        if (contasContabeis2016 == null) {
            contasContabeis2016 = new CodigoContabilDetalhado2016();
        }
    }

    private static void iniciar2017() {
        if (contasContabeis2017 == null) {
            contasContabeis2017 = new CodigoContabilDetalhado2017();
        }
    }

    private static void iniciar2018() {
        if (contasContabeis2018 == null) {
            contasContabeis2018 = new CodigoContabilDetalhado2018();
        }
    }

    private static void iniciar2019() {
        if (contasContabeis2019 == null) {
            contasContabeis2019 = new CodigoContabilDetalhado2019();
        }
    }

    /**
     * Rebuilds the shared set whenever it is empty or loaded for a different year, so calls for
     * 2021, 2022 and then 2021 again run three queries, while repeated calls for one year run one.
     */
    private static void iniciarPorAno(int idExercicio) {
        if (contasContabeis == null || exercicioContasContabeis != idExercicio) {
            contasContabeis = new CodigoContabilDetalhadoPorAno(idExercicio);
            exercicioContasContabeis = idExercicio;
        }
    }

    /**
     * No instances: all state and methods are static.
     */
    private CodigoContabilDetalhado() {
    }

    /**
     * Returns false when the first nine characters are not an integer. A code shorter than nine
     * characters is printed and false is returned.
     * A null code throws NullPointerException. Years outside 2010 to 2023 throw
     * UnsupportedOperationException.
     */
    public static boolean isContaValida(String id_conta, int id_exercicio, String subver) {
        int r;
        try {
            // Checked before parsing so substring cannot throw; it also runs before the year is
            // checked, so a short code returns false even for an unsupported year.
            if (id_conta.length() < 9) {
                System.out.println(id_conta);
                return false;
            }
            // Only the first nine characters count: "123456789ABC" yields 123456789, while
            // "12345678X" throws NumberFormatException and gives false. Nine digits always fit in
            // an int, and parseInt accepts a leading sign, so "-12345678" yields -12345678.
            r = Integer.parseInt(id_conta.substring(0, 9));
        } catch (NumberFormatException ex) {
            return false;
        }
        switch (id_exercicio) {
            case 2010:
                CodigoContabilDetalhado.iniciar2010();
                return CodigoContabilDetalhado.contasContabeis2010.contains(r);
            case 2011:
                CodigoContabilDetalhado.iniciar2011();
                return CodigoContabilDetalhado.contasContabeis2011.contains(r);
            case 2012:
                // A null subver or exactly "A" uses variant A; any other value, including "a" or
                // "B", uses variant B.
                if ((subver == null) || (subver.equals("A"))) {
                    iniciar2012A();
                    return contasContabeis2012A.contains(r);
                } else {
                    iniciar2012B();
                    return contasContabeis2012B.contains(r);
                }
            case 2013:
                CodigoContabilDetalhado.iniciar2013();
                return CodigoContabilDetalhado.contasContabeis2013.contains(r);
            case 2014:
                CodigoContabilDetalhado.iniciar2014();
                return CodigoContabilDetalhado.contasContabeis2014.contains(r);
            case 2015:
                CodigoContabilDetalhado.iniciar2015();
                return CodigoContabilDetalhado.contasContabeis2015.contains(r);
            case 2016:
                CodigoContabilDetalhado.iniciar2016();
                return CodigoContabilDetalhado.contasContabeis2016.contains(r);
            case 2017:
                CodigoContabilDetalhado.iniciar2017();
                return CodigoContabilDetalhado.contasContabeis2017.contains(r);
            case 2018:
                CodigoContabilDetalhado.iniciar2018();
                return CodigoContabilDetalhado.contasContabeis2018.contains(r);
            case 2019:
                CodigoContabilDetalhado.iniciar2019();
                return CodigoContabilDetalhado.contasContabeis2019.contains(r);
            case 2020:
                    CodigoContabilDetalhado.iniciarPorAno(id_exercicio);
                    return CodigoContabilDetalhado.contasContabeis.contains(r);
            case 2021:
                    CodigoContabilDetalhado.iniciarPorAno(id_exercicio);
                    return CodigoContabilDetalhado.contasContabeis.contains(r);
            case 2022:
                    CodigoContabilDetalhado.iniciarPorAno(id_exercicio);
                    return CodigoContabilDetalhado.contasContabeis.contains(r);
            case 2023:
                    CodigoContabilDetalhado.iniciarPorAno(id_exercicio);
                    return CodigoContabilDetalhado.contasContabeis.contains(r);

        }
        // Reached for every year without a case above, and only after the code has parsed.
        throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
    }

    /**
     * Drops the cached sets for 2010 to 2013, both 2012 variants included, so the next lookup for
     * those years queries the database again; the sets for later years stay loaded.
     */
    public static void clear() {
        contasContabeis2010 = null;
        contasContabeis2011 = null;
        contasContabeis2012A = null;
        contasContabeis2012B = null;
        contasContabeis2013 = null;
    }
}
