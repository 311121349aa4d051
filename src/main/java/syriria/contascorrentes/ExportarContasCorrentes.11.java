package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.LogInterface;
import syriria.TipoBalancete;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascorrentes.xml.DetalheMovimentoMensal_;

import componente.Acesso;
import componente.EddyConnection;
import java.util.HashSet;
import java.util.Map;

public class ExportarContasCorrentes extends ExportarSyririaAbstrato {

    /**
     * Builds a new set on every call, so a caller may add or remove entries without affecting
     * later calls. Each call pays for allocating and filling the set again. Lookups match the
     * exact text of the nine-digit code, so a value with spaces, missing leading digits or another
     * length never matches.
     */
    private static HashSet<String> getDomicilioBancario2018() {
        HashSet<String> domicilio = new HashSet<String>();
        
        domicilio.add("111110200");
        domicilio.add("111110601");
        domicilio.add("111110602");
        domicilio.add("111110603");
        domicilio.add("111110604");
        domicilio.add("111111900");
        domicilio.add("111113000");
        domicilio.add("111115001");
        domicilio.add("111115002");
        domicilio.add("111115003");
        domicilio.add("111115004");
        domicilio.add("111115099");
        domicilio.add("111120000");
        domicilio.add("113510600");
        domicilio.add("113510700");
        domicilio.add("114110901");
        domicilio.add("114110902");
        domicilio.add("114110903");
        domicilio.add("114110904");
        domicilio.add("114110905");
        domicilio.add("114110906");
        domicilio.add("114110907");
        domicilio.add("114110908");
        domicilio.add("114110909");
        domicilio.add("114110910");
        domicilio.add("114111001");
        domicilio.add("114111002");
        domicilio.add("114111003");
        domicilio.add("114111004");
        domicilio.add("114111005");
        domicilio.add("114111006");
        domicilio.add("114111101");
        domicilio.add("114111201");
        domicilio.add("114111301");
        domicilio.add("114111401");
        domicilio.add("114111500");
        domicilio.add("114119900");
        domicilio.add("895110200");

        // The set is returned as a plain mutable HashSet. Changes made by the caller stay in that
        // caller's copy, because the next call builds a new one.
        return domicilio;
    }

    /**
     * Same contract as getDomicilioBancario2018: a new mutable set on each call, with exact string
     * matching on nine-digit codes. Iteration order follows HashSet hashing, not the order of the
     * add calls below.
     */
    private static HashSet<String> getContasCorrentesMortas2018() {
        HashSet<String> contasCorrentesMortas = new HashSet<String>();

        contasCorrentesMortas.add("892100000");
        contasCorrentesMortas.add("892110000");
        contasCorrentesMortas.add("892200000");
        contasCorrentesMortas.add("892210000");
        contasCorrentesMortas.add("892000000");
        contasCorrentesMortas.add("211110106");

        contasCorrentesMortas.add("113210200");
        contasCorrentesMortas.add("113210300");
        contasCorrentesMortas.add("113210400");
        contasCorrentesMortas.add("113210500");
        contasCorrentesMortas.add("113210600");
        contasCorrentesMortas.add("113210700");
        contasCorrentesMortas.add("113210800");
        contasCorrentesMortas.add("113210900");
        contasCorrentesMortas.add("113211000");
        contasCorrentesMortas.add("113211100");
        contasCorrentesMortas.add("113211200");
        contasCorrentesMortas.add("113211300");
        contasCorrentesMortas.add("113211400");
        contasCorrentesMortas.add("113219900");
        contasCorrentesMortas.add("113220700");
        contasCorrentesMortas.add("113220900");
        contasCorrentesMortas.add("113221000");
        contasCorrentesMortas.add("113221400");
        contasCorrentesMortas.add("113229900");
        contasCorrentesMortas.add("113819900");
        // "114111500" is also in the set from getDomicilioBancario2018. A code can belong to more
        // than one of these sets, so a caller that checks several of them gets a match from each.
        contasCorrentesMortas.add("114111500");

        contasCorrentesMortas.add("894000000");
        contasCorrentesMortas.add("894100000");
        contasCorrentesMortas.add("894110000");
        contasCorrentesMortas.add("894200000");
        contasCorrentesMortas.add("894210000");
        contasCorrentesMortas.add("894220000");
        contasCorrentesMortas.add("894220100");
        contasCorrentesMortas.add("894220101");
        contasCorrentesMortas.add("894220102");
        contasCorrentesMortas.add("894220103");
        contasCorrentesMortas.add("894220300");
        contasCorrentesMortas.add("894700000");
        contasCorrentesMortas.add("894720000");
        contasCorrentesMortas.add("218929900");
        contasCorrentesMortas.add("812311900");
        return contasCorrentesMortas;

    }

    /**
     * Holds a single code, but callers test membership with contains the same way as for the
     * larger sets. Adding more codes needs no change on the caller's side.
     */
    private static HashSet<String> getArrecadacaoDiariaAlteradas2018() {
        HashSet<String> arrecadacao = new HashSet<String>();

        arrecadacao.add("895110100");

        return arrecadacao;
    }

    /**
     * New mutable set on each call, matched by exact text. The add calls are not in strict numeric
     * order, and repeated codes collapse into one entry. The size of the set can therefore be
     * smaller than the number of calls.
     */
    private static HashSet<String> getIdentificadorReceitaAlteradas2018() {
        HashSet<String> identificadoReceita = new HashSet<String>();

        identificadoReceita.add("112110101");
        identificadoReceita.add("112110106");
        identificadoReceita.add("112110105");
        identificadoReceita.add("112110107");
        identificadoReceita.add("112110108");
        identificadoReceita.add("112110199");
        identificadoReceita.add("112110201");
        identificadoReceita.add("112110202");
        identificadoReceita.add("112110301");
        identificadoReceita.add("112110401");
        identificadoReceita.add("112117000");
        identificadoReceita.add("112120101");
        identificadoReceita.add("112120105");
        identificadoReceita.add("112120106");
        identificadoReceita.add("112120107");
        identificadoReceita.add("112120108");
        identificadoReceita.add("112120199");
        identificadoReceita.add("112120201");
        identificadoReceita.add("112120202");
        identificadoReceita.add("112120301");
        identificadoReceita.add("112120401");
        identificadoReceita.add("112127000");
        identificadoReceita.add("112130101");
        identificadoReceita.add("112130105");
        identificadoReceita.add("112130106");
        identificadoReceita.add("112130107");
        identificadoReceita.add("112130108");
        identificadoReceita.add("112130199");
        identificadoReceita.add("112130201");
        identificadoReceita.add("112130202");
        identificadoReceita.add("112130301");
        identificadoReceita.add("112130401");
        identificadoReceita.add("112137000");
        identificadoReceita.add("112140101");
        identificadoReceita.add("112140105");
        identificadoReceita.add("112140106");
        identificadoReceita.add("112140107");
        identificadoReceita.add("112140108");
        identificadoReceita.add("112140199");
        identificadoReceita.add("112140201");
        identificadoReceita.add("112140202");
        identificadoReceita.add("112140301");
        identificadoReceita.add("112140401");
        identificadoReceita.add("112147000");
        identificadoReceita.add("112150101");
        identificadoReceita.add("112150105");
        identificadoReceita.add("112150106");
        identificadoReceita.add("112150107");
        identificadoReceita.add("112150108");
        identificadoReceita.add("112150199");
        identificadoReceita.add("112150201");
        identificadoReceita.add("112150202");
        identificadoReceita.add("112150301");
        identificadoReceita.add("112150401");
        identificadoReceita.add("112157000");
        identificadoReceita.add("112510101");
        identificadoReceita.add("112510105");
        identificadoReceita.add("112510106");
        identificadoReceita.add("112510107");
        identificadoReceita.add("112510108");
        identificadoReceita.add("112510201");
        identificadoReceita.add("112510202");
        identificadoReceita.add("112510301");
        identificadoReceita.add("112510401");
        identificadoReceita.add("112510500");
        identificadoReceita.add("112510600");
        identificadoReceita.add("112519900");
        identificadoReceita.add("112520101");
        identificadoReceita.add("112520105");
        identificadoReceita.add("112520106");
        identificadoReceita.add("112520107");
        identificadoReceita.add("112520108");
        identificadoReceita.add("112520201");
        identificadoReceita.add("112520202");
        identificadoReceita.add("112520301");
        identificadoReceita.add("112520401");
        identificadoReceita.add("112529900");
        identificadoReceita.add("112530101");
        identificadoReceita.add("112530105");
        identificadoReceita.add("112530106");
        identificadoReceita.add("112530107");
        identificadoReceita.add("112530108");
        identificadoReceita.add("112530201");
        identificadoReceita.add("112530202");
        identificadoReceita.add("112530301");
        identificadoReceita.add("112530401");
        identificadoReceita.add("112539900");
        identificadoReceita.add("112540101");
        identificadoReceita.add("112540105");
        identificadoReceita.add("112540106");
        identificadoReceita.add("112540107");
        identificadoReceita.add("112540108");
        identificadoReceita.add("112540201");
        identificadoReceita.add("112540202");
        identificadoReceita.add("112540301");
        identificadoReceita.add("112540401");
        identificadoReceita.add("112549900");
        identificadoReceita.add("112550101");
        identificadoReceita.add("112550105");
        identificadoReceita.add("112550106");
        identificadoReceita.add("112550107");
        identificadoReceita.add("112550108");
        identificadoReceita.add("112550201");
        identificadoReceita.add("112550202");
        identificadoReceita.add("112550301");
        identificadoReceita.add("112550401");
        identificadoReceita.add("112559900");
        identificadoReceita.add("121110101");
        identificadoReceita.add("121110102");
        identificadoReceita.add("121110103");
        identificadoReceita.add("121110104");
        identificadoReceita.add("121110170");
        identificadoReceita.add("121110401");
        identificadoReceita.add("121120100");
        identificadoReceita.add("121120400");
        identificadoReceita.add("121130100");
        identificadoReceita.add("121130400");
        identificadoReceita.add("121140100");
        identificadoReceita.add("121140400");
        identificadoReceita.add("121150100");
        identificadoReceita.add("121150400");
        identificadoReceita.add("832110000");
        // "112510401" was already added above. HashSet keeps one copy, so this call changes
        // nothing and the set ends with one entry fewer than the number of add calls.
        identificadoReceita.add("112510401");
        identificadoReceita.add("832310100");
        identificadoReceita.add("832310200");
        identificadoReceita.add("832410100");
        identificadoReceita.add("832410200");
        identificadoReceita.add("832510100");
        identificadoReceita.add("832510200");

        return identificadoReceita;
    }

    // Overload that passes false for the extra boolean argument.
    public static DetalheMovimentoMensal_ exportar(Acesso acesso,
            EddyConnection transacao, boolean validar,
            Map<String, ContaCorrente> mapaContasCorrentesAnterior, int mes,
            TipoBalancete tipoBalancete, LogInterface log,
            DetalheMovimentoMensal_[] balancetesAconsolidar,
            Map<CodigoContabil_, Object> mapExportado, String subver) {
        // The literal false fills the boolean parameter between balancetesAconsolidar and
        // mapExportado. Every other argument passes through unchanged, and the result of the full
        // overload is returned as is.
        return exportar(acesso, transacao, validar,
                mapaContasCorrentesAnterior, mes, tipoBalancete, log,
                balancetesAconsolidar, false, mapExportado, subver);
    }

}
