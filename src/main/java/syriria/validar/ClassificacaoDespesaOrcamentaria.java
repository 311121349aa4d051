/*
 * Decides whether an expense code is accepted for a given fiscal year by looking up the first
 * eight characters of the code in one of three fixed sets of integer codes. A static initializer
 * fills all three sets once, when the class is first used, and nothing in the class changes them
 * afterwards. The only public method, isDespesaValida, parses the code's prefix, picks a set from
 * the year and answers with a membership test. It returns false instead of throwing for any input
 * it cannot parse.
 */
package syriria.validar;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds only static state and a static check, so callers use
 * ClassificacaoDespesaOrcamentaria.isDespesaValida directly without an instance.
 */
public class ClassificacaoDespesaOrcamentaria {
    /**
     * Codes accepted for 2010 and for every earlier year, including zero or negative values,
     * because isDespesaValida falls back to this set when neither of its year ranges matches. It
     * has no initializer here; the static block creates and fills it.
     */
    private static Set<Integer> setDespesa2010;
    /**
     * Private so no instance can be made; every member is static.
     */
    private ClassificacaoDespesaOrcamentaria() {
    }
    
    /**
     * Codes accepted for 2011 through 2019 inclusive. It is created here rather than in the static
     * block, and that works because Java runs static field initializers and static blocks in the
     * order they appear, so this set already exists when the block below starts adding to it.
     */
    private static Set<Integer> setDespesa2011 = new HashSet<Integer>();
    /**
     * Codes accepted for every year after 2019, with no upper bound: 2020, 2030 and any later year
     * all use this set.
     */
    private static Set<Integer> setDespesa2020;
    static {
        // Runs once, before isDespesaValida can first be called. Each value is compared with
        // Integer.parseInt of the input's first eight characters, so the parsed value is at most
        // 99999999, and any value added here above that can never match.
        setDespesa2011.add(31711100);
        setDespesa2011.add(31711300);
        setDespesa2011.add(31719100);
        setDespesa2011.add(31719200);
        setDespesa2011.add(31719400);
        setDespesa2011.add(31719600);
        setDespesa2011.add(31900100);
        setDespesa2011.add(31900300);
        setDespesa2011.add(31900400);
        setDespesa2011.add(31900500);
        setDespesa2011.add(31900700);
        setDespesa2011.add(31900800);
        setDespesa2011.add(31900900);
        setDespesa2011.add(31901100);
        setDespesa2011.add(31901300);
        setDespesa2011.add(31901600);
        setDespesa2011.add(31906700);
        setDespesa2011.add(31909100);
        setDespesa2011.add(31909200);
        setDespesa2011.add(31909400);
        setDespesa2011.add(31909600);
        setDespesa2011.add(31910400);
        setDespesa2011.add(31910700);
        setDespesa2011.add(31911300);
        setDespesa2011.add(31919100);
        setDespesa2011.add(31919200);
        setDespesa2011.add(31919400);
        setDespesa2011.add(31919600);
        setDespesa2011.add(32902100);
        setDespesa2011.add(32902200);
        setDespesa2011.add(32902300);
        setDespesa2011.add(32909100);
        setDespesa2011.add(32909200);
        setDespesa2011.add(32912100);
        setDespesa2011.add(32912200);
        setDespesa2011.add(33200100);
        setDespesa2011.add(33200300);
        setDespesa2011.add(33710400);
        setDespesa2011.add(33710500);
        setDespesa2011.add(33711300);
        setDespesa2011.add(33711400);
        setDespesa2011.add(33713000);
        setDespesa2011.add(33713300);
        setDespesa2011.add(33713500);
        setDespesa2011.add(33713600);
        setDespesa2011.add(33713700);
        setDespesa2011.add(33713800);
        setDespesa2011.add(33713900);
        setDespesa2011.add(33714600);
        setDespesa2011.add(33714700);
        setDespesa2011.add(33714900);
        setDespesa2011.add(33719100);
        setDespesa2011.add(33719200);
        setDespesa2011.add(33719300);
        setDespesa2011.add(33900400);
        setDespesa2011.add(33900800);
        setDespesa2011.add(33900900);
        setDespesa2011.add(33901400);
        setDespesa2011.add(33903000);
        setDespesa2011.add(33903300);
        setDespesa2011.add(33903500);
        setDespesa2011.add(33903600);
        setDespesa2011.add(33903700);
        setDespesa2011.add(33903800);
        setDespesa2011.add(33903900);
        setDespesa2011.add(33904600);
        setDespesa2011.add(33904700);
        setDespesa2011.add(33904900);
        setDespesa2011.add(33909100);
        setDespesa2011.add(33909200);
        setDespesa2011.add(33909300);
        setDespesa2011.add(33913000);
        setDespesa2011.add(33913500);
        setDespesa2011.add(33913700);
        setDespesa2011.add(33913800);
        setDespesa2011.add(33913900);
        setDespesa2011.add(33914700);
        setDespesa2011.add(33919100);
        setDespesa2011.add(33919200);
        setDespesa2011.add(33919300);
        setDespesa2011.add(44715100);
        setDespesa2011.add(44715200);
        setDespesa2011.add(44716100);
        setDespesa2011.add(44719100);
        setDespesa2011.add(44719200);
        setDespesa2011.add(44719300);
        setDespesa2011.add(44905100);
        setDespesa2011.add(44905200);
        setDespesa2011.add(44906100);
        setDespesa2011.add(44909100);
        setDespesa2011.add(44909200);
        setDespesa2011.add(44909300);
        setDespesa2011.add(44915100);
        setDespesa2011.add(44915200);
        setDespesa2011.add(44919100);
        setDespesa2011.add(44919200);
        setDespesa2011.add(45905200);
        setDespesa2011.add(45906100);
        setDespesa2011.add(45906500);
        setDespesa2011.add(45909100);
        setDespesa2011.add(45909200);
        setDespesa2011.add(45916100);
        setDespesa2011.add(45916500);
        setDespesa2011.add(45919100);
        setDespesa2011.add(45919200);
        setDespesa2011.add(46907100);
        setDespesa2011.add(46907700);
        setDespesa2011.add(46909100);
        setDespesa2011.add(46909200);
        setDespesa2011.add(46909300);
        setDespesa2011.add(46917100);
        setDespesa2011.add(46917700);
        setDespesa2011.add(46919100);
        setDespesa2011.add(46919200);
        setDespesa2011.add(46919300);
        setDespesa2011.add(77999900);
        setDespesa2011.add(99999900);
        
        // Added apart from the sorted run above but part of the same 2011–2019 set; its position
        // among these calls has no effect, since a HashSet keeps no insertion order.
        setDespesa2011.add(33904000);
        
        // Assigned before its first add; if the add calls ran against the still-null field, class
        // initialization would fail with an ExceptionInInitializerError and every later use of the
        // class would fail too.
        setDespesa2010=new HashSet<>();
        setDespesa2010.add(31209100);
setDespesa2010.add(31309100);
setDespesa2010.add(31409100);
setDespesa2010.add(31509100);
setDespesa2010.add(31710400);
setDespesa2010.add(31710700);
setDespesa2010.add(31710900);
setDespesa2010.add(31711100);
setDespesa2010.add(31711300);
setDespesa2010.add(31713400);
setDespesa2010.add(31719100);
setDespesa2010.add(31719200);
setDespesa2010.add(31719400);
setDespesa2010.add(31719600);
setDespesa2010.add(31900100);
setDespesa2010.add(31900300);
setDespesa2010.add(31900400);
setDespesa2010.add(31900700);
setDespesa2010.add(31900900);
setDespesa2010.add(31901100);
setDespesa2010.add(31901300);
setDespesa2010.add(31901600);
setDespesa2010.add(31903400);
setDespesa2010.add(31906700);
setDespesa2010.add(31909100);
setDespesa2010.add(31909200);
setDespesa2010.add(31909400);
setDespesa2010.add(31909600);
setDespesa2010.add(31910400);
setDespesa2010.add(31910700);
setDespesa2010.add(31911300);
setDespesa2010.add(31913400);
setDespesa2010.add(31919100);
setDespesa2010.add(31919200);
setDespesa2010.add(31919400);
setDespesa2010.add(31919600);
setDespesa2010.add(32712100);
setDespesa2010.add(32712200);
setDespesa2010.add(32712300);
setDespesa2010.add(32719100);
setDespesa2010.add(32719200);
setDespesa2010.add(32902100);
setDespesa2010.add(32902200);
setDespesa2010.add(32902300);
setDespesa2010.add(32909100);
setDespesa2010.add(32909200);
setDespesa2010.add(32912100);
setDespesa2010.add(32912200);
setDespesa2010.add(32912300);
setDespesa2010.add(32919100);
setDespesa2010.add(32919200);
setDespesa2010.add(33200100);
setDespesa2010.add(33200300);
setDespesa2010.add(33209100);
setDespesa2010.add(33309100);
setDespesa2010.add(33409100);
setDespesa2010.add(33710400);
setDespesa2010.add(33710500);
setDespesa2010.add(33711300);
setDespesa2010.add(33711400);
setDespesa2010.add(33713000);
setDespesa2010.add(33713300);
setDespesa2010.add(33713500);
setDespesa2010.add(33713600);
setDespesa2010.add(33713700);
setDespesa2010.add(33713800);
setDespesa2010.add(33713900);
setDespesa2010.add(33714600);
setDespesa2010.add(33714700);
setDespesa2010.add(33714900);
setDespesa2010.add(33719100);
setDespesa2010.add(33719200);
setDespesa2010.add(33719300);
setDespesa2010.add(33900100);
setDespesa2010.add(33900300);
setDespesa2010.add(33900400);
setDespesa2010.add(33900500);
setDespesa2010.add(33900800);
setDespesa2010.add(33900900);
setDespesa2010.add(33901400);
setDespesa2010.add(33903000);
setDespesa2010.add(33903300);
setDespesa2010.add(33903500);
setDespesa2010.add(33903600);
setDespesa2010.add(33903700);
setDespesa2010.add(33903800);
setDespesa2010.add(33903900);
setDespesa2010.add(33904600);
setDespesa2010.add(33904700);
setDespesa2010.add(33904900);
setDespesa2010.add(33909100);
setDespesa2010.add(33909200);
setDespesa2010.add(33909300);
setDespesa2010.add(33910400);
setDespesa2010.add(33910500);
setDespesa2010.add(33913000);
setDespesa2010.add(33913300);
setDespesa2010.add(33913500);
setDespesa2010.add(33913700);
setDespesa2010.add(33913800);
setDespesa2010.add(33913900);
setDespesa2010.add(33914600);
setDespesa2010.add(33914700);
setDespesa2010.add(33914900);
setDespesa2010.add(33919100);
setDespesa2010.add(33919200);
setDespesa2010.add(33919300);
setDespesa2010.add(44209100);
setDespesa2010.add(44309100);
setDespesa2010.add(44409100);
setDespesa2010.add(44715100);
setDespesa2010.add(44715200);
setDespesa2010.add(44716100);
setDespesa2010.add(44719100);
setDespesa2010.add(44719200);
setDespesa2010.add(44719300);
setDespesa2010.add(44905100);
setDespesa2010.add(44905200);
setDespesa2010.add(44906100);
setDespesa2010.add(44909100);
setDespesa2010.add(44909200);
setDespesa2010.add(44909300);
setDespesa2010.add(44915100);
setDespesa2010.add(44915200);
setDespesa2010.add(44916100);
setDespesa2010.add(44919100);
setDespesa2010.add(44919200);
setDespesa2010.add(44919300);
setDespesa2010.add(45905200);
setDespesa2010.add(45906100);
setDespesa2010.add(45906500);
setDespesa2010.add(45909100);
setDespesa2010.add(45909200);
setDespesa2010.add(45916100);
setDespesa2010.add(45916500);
setDespesa2010.add(45919100);
setDespesa2010.add(45919200);
setDespesa2010.add(46907100);
setDespesa2010.add(46907700);
setDespesa2010.add(46909100);
setDespesa2010.add(46909200);
setDespesa2010.add(46909300);
setDespesa2010.add(46917100);
setDespesa2010.add(46917700);
setDespesa2010.add(46919100);
setDespesa2010.add(46919200);
setDespesa2010.add(46919300);
setDespesa2010.add(77999900);
setDespesa2010.add(99999900);    
// The list for this set continues past 99999900 with more codes, some of which already appear
// above. Adding a value the set already holds leaves it unchanged, so the final contents depend
// only on which distinct values are listed.
setDespesa2010.add(32719100);
setDespesa2010.add(32719200);
setDespesa2010.add(32719300);
setDespesa2010.add(32719900);
setDespesa2010.add(32802100);
setDespesa2010.add(32802200);
setDespesa2010.add(32809900);
setDespesa2010.add(32902100);
setDespesa2010.add(32902200);
setDespesa2010.add(32902300);
setDespesa2010.add(32902400);
setDespesa2010.add(32902500);
setDespesa2010.add(32909100);
setDespesa2010.add(32909200);
setDespesa2010.add(32909300);
setDespesa2010.add(32909900);
setDespesa2010.add(32912100);
setDespesa2010.add(32912200);
setDespesa2010.add(32912300);
setDespesa2010.add(32912400);
setDespesa2010.add(32912500);
setDespesa2010.add(32919100);
setDespesa2010.add(32919200);
setDespesa2010.add(32919300);
setDespesa2010.add(32919900);
setDespesa2010.add(33200100);
setDespesa2010.add(33200300);
setDespesa2010.add(33201400);
setDespesa2010.add(33201800);
setDespesa2010.add(33201900);
setDespesa2010.add(33202000);
setDespesa2010.add(33202700);
setDespesa2010.add(33202800);
setDespesa2010.add(33203000);
setDespesa2010.add(33203100);
setDespesa2010.add(33203200);
setDespesa2010.add(33203300);
setDespesa2010.add(33203500);
setDespesa2010.add(33203600);
setDespesa2010.add(33203700);
setDespesa2010.add(33203800);
setDespesa2010.add(33203900);
setDespesa2010.add(33204100);
setDespesa2010.add(33204300);

// Filled last and, like the 2010 set, assigned before its adds. Some codes here, such as 31959400
// and 45925200, are in neither earlier set, and some codes from those sets are absent: 31711100 is
// accepted for 2015 but rejected for 2020.
setDespesa2020=new HashSet<>();
setDespesa2020.add(31900100);
setDespesa2020.add(31900300);
setDespesa2020.add(31900400);
setDespesa2020.add(31900500);
setDespesa2020.add(31900700);
setDespesa2020.add(31901100);
setDespesa2020.add(31901300);
setDespesa2020.add(31901600);
setDespesa2020.add(31906700);
setDespesa2020.add(31909100);
setDespesa2020.add(31909200);
setDespesa2020.add(31909400);
setDespesa2020.add(31909600);
setDespesa2020.add(31910400);
setDespesa2020.add(31911300);
setDespesa2020.add(31919100);
setDespesa2020.add(31919200);
setDespesa2020.add(31919400);
setDespesa2020.add(31919600);
setDespesa2020.add(31959400);
setDespesa2020.add(31969400);
setDespesa2020.add(32902100);
setDespesa2020.add(32902200);
setDespesa2020.add(32902300);
setDespesa2020.add(32902400);
setDespesa2020.add(32902500);
setDespesa2020.add(32909100);
setDespesa2020.add(32909200);
setDespesa2020.add(32912100);
setDespesa2020.add(32912200);
setDespesa2020.add(33303000);
setDespesa2020.add(33403000);
setDespesa2020.add(33503900);
setDespesa2020.add(33900400);
setDespesa2020.add(33900600);
setDespesa2020.add(33900800);
setDespesa2020.add(33901400);
setDespesa2020.add(33903000);
setDespesa2020.add(33903200);
setDespesa2020.add(33903300);
setDespesa2020.add(33903500);
setDespesa2020.add(33903600);
setDespesa2020.add(33903700);
setDespesa2020.add(33903800);
setDespesa2020.add(33903900);
setDespesa2020.add(33904000);
setDespesa2020.add(33904500);
setDespesa2020.add(33904600);
setDespesa2020.add(33904700);
setDespesa2020.add(33904800);
setDespesa2020.add(33904900);
setDespesa2020.add(33908300);
setDespesa2020.add(33909100);
setDespesa2020.add(33909200);
setDespesa2020.add(33909300);
setDespesa2020.add(33910400);
setDespesa2020.add(33913000);
setDespesa2020.add(33913500);
setDespesa2020.add(33913900);
setDespesa2020.add(33914000);
setDespesa2020.add(33914700);
setDespesa2020.add(33919100);
setDespesa2020.add(33919200);
setDespesa2020.add(33919300);
setDespesa2020.add(44503900);
setDespesa2020.add(44905100);
setDespesa2020.add(44905200);
setDespesa2020.add(44906100);
setDespesa2020.add(44909100);
setDespesa2020.add(44909200);
setDespesa2020.add(44909300);
setDespesa2020.add(44915100);
setDespesa2020.add(44915200);
setDespesa2020.add(44919100);
setDespesa2020.add(44919200);
setDespesa2020.add(45906100);
setDespesa2020.add(45906500);
setDespesa2020.add(45908200);
setDespesa2020.add(45908300);
setDespesa2020.add(45909100);
setDespesa2020.add(45909200);
setDespesa2020.add(45916100);
setDespesa2020.add(45916500);
setDespesa2020.add(45919100);
setDespesa2020.add(45919200);
setDespesa2020.add(45925200);
setDespesa2020.add(45926100);
setDespesa2020.add(45928300);
setDespesa2020.add(46907100);
setDespesa2020.add(46907200);
setDespesa2020.add(46907600);
setDespesa2020.add(46907700);
setDespesa2020.add(46909100);
setDespesa2020.add(46909200);
setDespesa2020.add(46909300);
setDespesa2020.add(46917100);
setDespesa2020.add(46917700);
setDespesa2020.add(46919100);
setDespesa2020.add(46919200);
setDespesa2020.add(46919300);
setDespesa2020.add(99999900);

    }
    
    /**
     * Only the first eight characters matter: "3390300012" becomes 33903000, which is accepted for
     * 2010, for 2015 (2011 set) and for 2021 (2020 set). Characters after the eighth are never
     * read, so they may be anything.
     */
    public static boolean isDespesaValida(String id_despesa,int id_exercicio) {
        // The try below either assigns this or returns, so it is never read unset.
        int d;
        try {
            // A null code raises NullPointerException and a code shorter than eight characters
            // raises StringIndexOutOfBoundsException. Both, like a non-numeric prefix such as
            // "3390A000", are caught and turned into false rather than reaching the caller.
            // Integer.parseInt also accepts a leading sign, so "-3390300" parses to -3390300,
            // which matches none of the stored codes.
            d=Integer.parseInt(id_despesa.substring(0,8));
        } catch(Exception ex) { return false; }
        // Limitado aos 8 primeiros digitos necessarios para validacao
        if (id_exercicio>=2011 && id_exercicio<=2019) {
            // Years 2011 to 2019, both ends included; 2019 lands here and 2020 does not.
            return setDespesa2011.contains(d);
        } else if (id_exercicio>2019) {
            // Any year from 2020 on.
            return setDespesa2020.contains(d);
        }
        // Reached for 2010 and every year before it, including 0 or a negative year, so an
        // out-of-range year never raises an error here; it is judged against the 2010 set.
        return setDespesa2010.contains(d);
    }
    
    
}
