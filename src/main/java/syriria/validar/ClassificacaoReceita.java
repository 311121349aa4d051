/*
 * Decides whether a revenue code is accepted for a given fiscal year by parsing its first eight
 * characters and asking that year's classification table whether it contains the value. Each table
 * is built lazily by its iniciar method the first time a matching year is checked, then kept in a
 * static field for later calls. Some years share a table, 2012 picks between two tables by a
 * subversion string, and a year with no table raises an unchecked exception rather than returning
 * false.
 */
package syriria.validar;

/**
 * Classe que contem as classificacoes de receitas
 * 
 * @see ClassificacaoReceita2010
 * 
 */
public class ClassificacaoReceita {

    /**
     * Each field caches one table: null until its iniciar method runs, then shared by all later
     * calls for the years that map to it.
     */
    private static ClassificacaoReceita2010 classificacaoReceita2010=null;
    private static ClassificacaoReceita2011 classificacaoReceita2011=null;
    private static ClassificacaoReceita2012A classificacaoReceita2012A=null;
    private static ClassificacaoReceita2012B classificacaoReceita2012B=null;
    private static ClassificacaoReceita2013 classificacaoReceita2013=null;
    private static ClassificacaoReceita2015 classificacaoReceita2015=null;    
    private static ClassificacaoReceita2016 classificacaoReceita2016=null;    
    private static ClassificacaoReceita2018 classificacaoReceita2018=null;    
    private static ClassificacaoReceita2019 classificacaoReceita2019=null;    
    private static ClassificacaoReceita2020 classificacaoReceita2020=null;
    private static ClassificacaoReceita2021 classificacaoReceita2021=null;
    private static ClassificacaoReceita2022 classificacaoReceita2022=null;
    
    /**
     * Checked exception whose message carries the rejected code, for example "Receita inválida
     * para o Syriria: 11120000".
     */
    public static class ReceitaInvalidaSyriria extends Exception {
        public ReceitaInvalidaSyriria(String cod_receita) {
            super("Receita inválida para o Syriria: "+cod_receita);
        }        
    }
    
    /**
     * Builds the table only while the field is still null, so repeated calls cost one null check;
     * each iniciar method below follows the same pattern.
     */
    private static void iniciar2010() {
        if (classificacaoReceita2010==null) {
            classificacaoReceita2010 = new ClassificacaoReceita2010();
        }
    }
    private static void iniciar2011() {
        if (classificacaoReceita2011==null) {
            classificacaoReceita2011 = new ClassificacaoReceita2011();
        }
    }
    private static void iniciar2012A() {
        if (classificacaoReceita2012A==null) {
            classificacaoReceita2012A = new ClassificacaoReceita2012A();
        }
    }
    private static void iniciar2012B() {
        if (classificacaoReceita2012B==null) {
            classificacaoReceita2012B = new ClassificacaoReceita2012B();
        }
    }  
    private static void iniciar2013() {
        if (classificacaoReceita2013==null) {
            classificacaoReceita2013 = new ClassificacaoReceita2013();
        }
    }       
    private static void iniciar2015() {
        if (classificacaoReceita2015==null) {
            classificacaoReceita2015 = new ClassificacaoReceita2015();
        }
    }
    private static void iniciar2016() {
        if (classificacaoReceita2016==null) {
            classificacaoReceita2016 = new ClassificacaoReceita2016();
        }
    }
    private static void iniciar2018() {
        if (classificacaoReceita2018==null) {
            classificacaoReceita2018 = new ClassificacaoReceita2018();
        }
    }
    private static void iniciar2019() {
        if (classificacaoReceita2019==null) {
            classificacaoReceita2019 = new ClassificacaoReceita2019();
        }
    }
    private static void iniciar2020() {
        if (classificacaoReceita2020==null) {
            classificacaoReceita2020 = new ClassificacaoReceita2020();
        }
    }
    private static void iniciar2021() {
        if (classificacaoReceita2021==null) {
            classificacaoReceita2021 = new ClassificacaoReceita2021();
        }
    }
    private static void iniciar2022() {
        if (classificacaoReceita2022==null) {
            classificacaoReceita2022 = new ClassificacaoReceita2022();
        }
    }
    /**
     * Verifica se a receita é válida naquele exercício.
     *
     * @param id_receita string que indica o código da receita
     * @param id_exercicio código do exercício
     * @param subver subversão usada em 2012; null ou "A" usa a tabela A, outro valor a tabela B
     * @return true se o código é válido
     */
    public static boolean isReceitaValida(String id_receita,int id_exercicio,String subver) {
        // A null code is rejected here, before substring would be called on it.
        if (id_receita==null) return false;
        int r;
        try {
            // A code shorter than eight characters or with a non-numeric prefix makes substring or
            // parseInt throw, and that becomes false. For "1112020000" the lookup value is
            // 11120200.
            r=Integer.parseInt(id_receita.substring(0,8));
        } catch(Exception ex) {
            return false;
        }
        // Limitado aos 8 primeiros digitos
        switch(id_exercicio) {
            case 2010:
                iniciar2010();
                return classificacaoReceita2010.contains(r);
            case 2011:
                iniciar2011();
                return classificacaoReceita2011.contains(r);
            case 2012:
                // Only 2012 has two tables: null or exactly "A" (case-sensitive) picks table A,
                // while any other subver, such as "a" or "B", falls through to table B. For every
                // other year subver is ignored.
                if (subver==null || subver.equals("A")) {
                    iniciar2012A();
                    return classificacaoReceita2012A.contains(r);
                } 
                iniciar2012B();
                return classificacaoReceita2012B.contains(r);
            case 2013:
                iniciar2013();
                return classificacaoReceita2013.contains(r);
            // 2014 has no table of its own and is checked against the 2013 table.
            case 2014:
                iniciar2013();
                return classificacaoReceita2013.contains(r);
            case 2015:
                iniciar2015();
                return classificacaoReceita2015.contains(r);
            // 2016 and 2017 share one table, as do 2022 and 2023 below.
            case 2016:
            case 2017:
                iniciar2016();
                return classificacaoReceita2016.contains(r);
            case 2018 :
                iniciar2018();
                return classificacaoReceita2018.contains(r);
            case 2019 :
                iniciar2019();
                return classificacaoReceita2019.contains(r);
            case 2020 :
                iniciar2020();
                return classificacaoReceita2020.contains(r);
            case 2021 :
                iniciar2021();
                return classificacaoReceita2021.contains(r);
            case 2022 :
            case 2023 :
                iniciar2022();
                return classificacaoReceita2022.contains(r);
        }
        // Reached only for a year with no case above, such as 2009 or 2024. The inputs are printed
        // before the exception so the failing call can be seen in the output.
        System.out.println("Receita: "+id_receita+" Exercicio"+id_exercicio+" Subversão: "+subver);
        throw new UnsupportedOperationException("Exercício não suportado: "+id_exercicio);
    }
    /**
     * Nulls the cached fields listed below so the next check for those years rebuilds their
     * tables; fields not listed here keep their current table.
     */
    public static void clear() {
        classificacaoReceita2010=null;
        classificacaoReceita2011=null;
        classificacaoReceita2012A=null;
        classificacaoReceita2012B=null;
        classificacaoReceita2013=null;
        classificacaoReceita2020=null;
        classificacaoReceita2021=null;
    }
}
