package syriria.contascontabeis;

import syriria.ExportarSyririaAbstrato;
import syriria.contascontabeis.xml.CodigoContabil_;
import syriria.contascontabeis.xml.MovimentoMensal_;
import java.util.HashMap;
import java.util.Map;

/**
 * Exporter for accounting accounts; the static helper below remaps previous-period movements so
 * that old and new account codes can both be looked up.
 */
public class ExportarContasContabeis extends ExportarSyririaAbstrato {

    private Map mapaAnterior;

    // Builds a new map from the previous-period movements: every movement is kept under its
    // own account code, and movements whose account code has a 2014 counterpart are also
    // added as a clone under that mapped code.
    public static Map<CodigoContabil_, MovimentoMensal_> prepararMapaAnterior2014(Map<CodigoContabil_, MovimentoMensal_> mapaAnterior) {
        // Sized to the input count, but the result can hold up to twice as many entries, one clone
        // plus the original per movement, so the HashMap may still resize. With 100 input
        // movements the capacity rounds to 128 with a resize threshold of 96, while up to 200
        // entries can be stored. An empty input returns an empty map; a null map fails here with a
        // NullPointerException.
        Map<CodigoContabil_, MovimentoMensal_> novoMapa = new HashMap<CodigoContabil_, MovimentoMensal_>(mapaAnterior.size());
        // Only the values are read: each movement is keyed by its own CodigoContabil, never by the
        // key it had in the input map. If the two differ, the returned map will not mirror the
        // input keys.
        for (MovimentoMensal_ mm : mapaAnterior.values()) {
            // Codes are compared as exact strings, with no trimming or padding, so only an exact
            // nine-character match is remapped. The call is made on the stored value, so a
            // movement whose CodigoContabil or account number is null throws a
            // NullPointerException here. Only the first branch whose code matches runs, so each
            // movement gets at most one extra clone.
            if (mm.getCodigoContabil().getContaContabil().equals("832500000")) {
                // The code is changed on a clone, not on mm, because mm itself is stored again
                // below under its own code and must keep it.
                MovimentoMensal_ MM = mm.clonar();
                // The code is set before the put because the CodigoContabil object is the map key.
                // If its hashCode depends on the account number, changing it after insertion would
                // leave the entry in the bucket of the old code, where lookups would miss it.
                MM.getCodigoContabil().setContaContabil("832510000");
                // A put under a code already in the map replaces that entry. This happens if
                // another movement, as an original or as a clone, ends up with the same code.
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("832300000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("832320000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            } else if (mm.getCodigoContabil().getContaContabil().equals("121150500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121150500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121150300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121150400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121140200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121140100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121130200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121130100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110400")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110500");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110302")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110402");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110301")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110401");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110400");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110599")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110399");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110504")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110304");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110503")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110303");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110502")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110302");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110501")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110301");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110500")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110199")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110299");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110102")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110202");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110101")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110201");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("121110200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("121110100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112420000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112620000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112410000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112610000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112400000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112600000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112350000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112550000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112340000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112540000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112330000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112530000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112320000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112520000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112310000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112510000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112300000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112500000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112650000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112450000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112640000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112440000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112630000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112430000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610702")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410702");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610701")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410701");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610700")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410700");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610300")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410300");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112610000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112410000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112600000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112400000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112550000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112350000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112540000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112340000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112530000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112330000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112500000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112300000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            } else if (mm.getCodigoContabil().getContaContabil().equals("112129000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112229000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120900")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220900");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112120000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112220000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112119000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112219000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110900")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210900");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110200")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210200");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110100")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210100");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112110000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112210000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112100000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112200000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112250000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112150000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112240000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112140000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112230000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112130000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112220000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112120000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112210000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112110000");
                novoMapa.put(MM.getCodigoContabil(), MM);
            } else if (mm.getCodigoContabil().getContaContabil().equals("112200000")) {
                MovimentoMensal_ MM = mm.clonar();
                MM.getCodigoContabil().setContaContabil("112100000");
                novoMapa.put(MM.getCodigoContabil(), MM);

            }
            // Every movement is always stored under its own code, whether or not it was cloned.
            // Because this put comes after the clone's put in the same iteration, a real movement
            // replaces any clone already stored under its code. A clone created in a later
            // iteration can still replace it.
            novoMapa.put(mm.getCodigoContabil(), mm);
        }
        // The result holds between n and 2n entries for n input movements, fewer when codes
        // collide. For example, 3 movements with one of them under 832400000 give 4 entries: the 3
        // originals plus a clone under 832410000.
        return novoMapa;
    }
}
