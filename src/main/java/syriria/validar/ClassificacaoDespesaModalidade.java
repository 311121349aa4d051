/*
 * Checks whether an expense code is valid for a fiscal year. The year is mapped to one of six
 * lookup objects, and that object is asked whether it contains the code's first eight digits. Each
 * lookup object is kept in a static field and built only the first time its year group is needed.
 * clear() drops all of them, so the next check rebuilds whichever one it uses.
 */
package syriria.validar;

public class ClassificacaoDespesaModalidade {

    /**
     * The constructor is private and never called here, so the class is used only through its
     * static methods.
     */
    private ClassificacaoDespesaModalidade() {
    }

    /**
     * Each field stays null until a year that uses it is checked, and returns to null after
     * clear().
     */
    private static ClassificacaoDespesaModalidade2010 classificacaoDespesaModalidade2010;
    private static ClassificacaoDespesaModalidade2011 classificacaoDespesaModalidade2011;
    private static ClassificacaoDespesaModalidade2012 classificacaoDespesaModalidade2012;
    private static ClassificacaoDespesaModalidade2020 classificacaoDespesaModalidade2020;
    private static ClassificacaoDespesaModalidade2021 classificacaoDespesaModalidade2021;
    private static ClassificacaoDespesaModalidade2022 classificacaoDespesaModalidade2022;

    /**
     * The table is built once, on first need, and later calls reuse it; each iniciar method must
     * run before its field is read below.
     */
    private static void iniciar2010() {
        if (classificacaoDespesaModalidade2010 == null) {
            classificacaoDespesaModalidade2010 = new ClassificacaoDespesaModalidade2010();
        }
    }

    private static void iniciar2011() {
        if (classificacaoDespesaModalidade2011 == null) {
            classificacaoDespesaModalidade2011 = new ClassificacaoDespesaModalidade2011();
        }
    }

    private static void iniciar2012() {
        if (classificacaoDespesaModalidade2012 == null) {
            classificacaoDespesaModalidade2012 = new ClassificacaoDespesaModalidade2012();
        }
    }

    private static void iniciar2020() {
        if (classificacaoDespesaModalidade2020 == null) {
            classificacaoDespesaModalidade2020 = new ClassificacaoDespesaModalidade2020();
        }
    }

    private static void iniciar2021() {
        if (classificacaoDespesaModalidade2021 == null) {
            classificacaoDespesaModalidade2021 = new ClassificacaoDespesaModalidade2021();
        }
    }

    private static void iniciar2022() {
        if (classificacaoDespesaModalidade2022 == null) {
            classificacaoDespesaModalidade2022 = new ClassificacaoDespesaModalidade2022();
        }
    }

    /**
     * The code is parsed before the year is examined, so an unreadable code returns false even
     * when the year is unsupported.
     */
    public static boolean isDespesaValida(String id_despesa, int id_exercicio) {
        int codigoDespesa = 0;
        try {
            // Only the first eight characters count: "33903900123" becomes 33903900. A null, a
            // string shorter than eight characters or non-digit text throws inside the try and
            // gives false.
            codigoDespesa = Integer.parseInt(id_despesa.substring(0, 8));
        } catch (Exception ex) {
            return false;
        }

        // Years 2012 to 2019 all read the 2012 table, and 2022 and 2023 share the 2022 table.
        switch (id_exercicio) {
            case 2010:
                iniciar2010();
                return classificacaoDespesaModalidade2010.contains(codigoDespesa);
            case 2011:
                iniciar2011();
                return classificacaoDespesaModalidade2011.contains(codigoDespesa);
            case 2012:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2013:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2014:
            case 2015:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2016:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2017:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2018:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2019:
                iniciar2012();
                return classificacaoDespesaModalidade2012.contains(codigoDespesa);
            case 2020:
                iniciar2020();
                return classificacaoDespesaModalidade2020.contains(codigoDespesa);
            case 2021:
                iniciar2021();
                return classificacaoDespesaModalidade2021.contains(codigoDespesa);
            case 2022:
            case 2023:
                iniciar2022();
                return classificacaoDespesaModalidade2022.contains(codigoDespesa);
            default:
                // Any year outside 2010–2023 throws instead of returning false, so callers must
                // handle this exception separately.
                throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }
    }

    /**
     * Releases every table; the next isDespesaValida call rebuilds only the table its year needs.
     */
    public static void clear() {
        classificacaoDespesaModalidade2010 = null;
        classificacaoDespesaModalidade2011 = null;
        classificacaoDespesaModalidade2012 = null;
        classificacaoDespesaModalidade2020 = null;
        classificacaoDespesaModalidade2021 = null;
        classificacaoDespesaModalidade2022 = null;
    }

}
