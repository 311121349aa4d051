/*
 * Builds the entity, period and context objects for an XML report from three static settings plus
 * Global.exercicio, and supplies two fixed, ordered code tables. getEntity wraps codigoIBGE in an
 * identifier. getPeriod turns mes and bimestral into a start and end date, or into a year-end
 * instant. getContext joins an entity with that period under an id built from a counter, and
 * criarContext first adds a one-dimension segment to a fresh entity. The settings are static, so
 * every instance shares them, and they must be set before these methods run for a given report.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;

import componente.Util;

import contabil.Global;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class EstruturaContext {

    /**
     * Read by getEntity at call time and placed as the text of the entity identifier, so it must
     * hold the right code before any context is built.
     */
    public static String codigoIBGE = "";
    /**
     * Selects the reporting window in getPeriod: 0 means the whole year, and 2, 4, 6, 8, 10 or 12
     * mean the window ending in that month. Any other value matches no branch and leaves the
     * Period without dates.
     */
    public static int mes = 0;
    /**
     * Only affects mes values 6 and 12, where true selects the two-month window ending in that
     * month and false selects the six-month half-year window.
     */
    public static boolean bimestral = false;
    
    /**
     * Returns a new Entity on each call, so callers may attach a segment to it without touching
     * other contexts. The identifier carries a single scheme attribute and codigoIBGE as its text.
     */
    public Entity getEntity() {
        FieldValue fv = new FieldValue();
        fv.setAttribute( "scheme" );
        fv.setAttributeValue( "http://dallelix.tesouro.gov.br");
        fv.setValue( codigoIBGE );
        
        Entity entidade = new Entity();
        entidade.setIdentifier(fv);
        
        return entidade;
    }
    
    /**
     * Dates are built by concatenating Global.exercicio with a fixed "-MM-DD" suffix, giving
     * ISO-style strings such as "2023-03-01". The instant flag wins over mes. Otherwise the first
     * matching branch sets both a start date and an end date.
     */
    public Period getPeriod(boolean instant) {
        Period periodo = new Period();
        
        // Year-end instant: for exercicio 2023 this gives "2023-12-31" no matter what mes or
        // bimestral hold.
        if (instant){
            periodo.setInstant( Global.exercicio + "-12-31" );
        } else if (mes == 0) { // anual
            periodo.setStartDate( Global.exercicio + "-01-01" );
            periodo.setEndDate( Global.exercicio + "-12-31" );
        } else if (mes == 2) { // 1º bimestre
            periodo.setStartDate( Global.exercicio + "-01-01" );
            // February's last day depends on the year: isLeapYear(2024) is true, giving
            // "2024-02-29", while for 2023 the result is "2023-02-28".
            periodo.setEndDate( Global.exercicio + (new GregorianCalendar().isLeapYear(Global.exercicio) ? "-02-29" : "-02-28") );            
        } else if (mes == 4) { // 2º bimestre
            periodo.setStartDate( Global.exercicio + "-03-01" );
            periodo.setEndDate( Global.exercicio + "-04-30" );            
        } else if (mes == 6 && bimestral) { // 3º bimestre
            periodo.setStartDate( Global.exercicio + "-05-01" );
            periodo.setEndDate( Global.exercicio + "-06-30" );
        } else if (mes == 6) { // 1º semestre
            periodo.setStartDate( Global.exercicio + "-01-01" );
            periodo.setEndDate( Global.exercicio + "-06-30" );
        } else if (mes == 8) { // 4º bimestre
            periodo.setStartDate( Global.exercicio + "-07-01" );
            periodo.setEndDate( Global.exercicio + "-08-31" );
        } else if (mes == 10) { // 5º bimestre
            periodo.setStartDate( Global.exercicio + "-09-01" );
            periodo.setEndDate( Global.exercicio + "-10-31" );            
        } else if (mes == 12 && bimestral) { // 6º bimestre
            periodo.setStartDate( Global.exercicio + "-11-01" );
            periodo.setEndDate( Global.exercicio + "-12-31" );            
        } else if (mes == 12) { // 2º semestre
            periodo.setStartDate( Global.exercicio + "-07-01" );
            periodo.setEndDate( Global.exercicio + "-12-31" );
        }
        
        // With instant false and mes outside 0, 2, 4, 6, 8, 10 and 12, the returned Period has no
        // instant and no dates set.
        return periodo;
    }

    /**
     * The context id depends only on contContext, so two calls with the same counter produce the
     * same id. Callers must pass a distinct counter for each context in a document.
     */
    public Context getContext(Entity entidade, boolean instant, int contContext) {
        Context contexto = new Context();
        // The id is "C" followed by whatever Util.Texto.strZero returns for the counter with width
        // argument 4.
        contexto.setId(new Attribute("C" + Util.Texto.strZero(contContext, 4)));
        contexto.setEntity(entidade);
        // The period is computed fresh from the current static mes and bimestral on every call, so
        // changing them between calls changes later contexts only.
        contexto.setPeriod(getPeriod(instant));

        return contexto;
    }

    /**
     * Always builds a duration context, because instant is passed as false. The entity is new for
     * each call, so the one-dimension segment added here is not shared with other contexts.
     */
    public Context criarContext(String valorDimensao, String dimensao, int contContext) {
        Entity entidade = getEntity();

        List<FieldValue> dimensoes = new ArrayList<FieldValue>();
        // The segment list holds exactly one FieldValue, built from the literal "dimension" plus
        // the two caller-supplied strings. This is the only path here that gives an entity a
        // segment.
        dimensoes.add( new FieldValue( "dimension", valorDimensao, dimensao ) );
        entidade.setSegment(dimensoes);

        return getContext(entidade, false, contContext);
    }
    
    /**
     * Returns a new map on each call, so callers may modify their copy. Entries are grouped by
     * two-digit key: the two-digit key itself, then five-digit keys that begin with those two
     * digits, then a "DemaisSubfuncoes" key with the same two-digit suffix.
     */
    public Map<String, String> getSubfuncoes() {
        // LinkedMap keeps insertion order, so iteration walks each group in the order written
        // below. A HashMap would scramble that grouping.
        Map<String, String> lista = new LinkedMap();
        
        // Two-digit keys map to "FU" plus the key. For example, "01" gives "FU01".
        lista.put( "01", "FU01" );
        // Five-digit keys map to "SF" plus the full key. For example, "01031" gives "SF01031".
        lista.put( "01031", "SF01031" ); 
        lista.put( "01032", "SF01032" ); 
        // The catch-all entry for a group maps "DemaisSubfuncoes" plus the two digits to
        // "DemaisSubfuncoesFU" plus the same two digits.
        lista.put( "DemaisSubfuncoes01", "DemaisSubfuncoesFU01" );
        lista.put( "02", "FU02" );
        lista.put( "02061", "SF02061" ); 
        lista.put( "02062",  "SF02062" ); 
        lista.put( "DemaisSubfuncoes02",  "DemaisSubfuncoesFU02" );
        lista.put( "03", "FU03" );
        lista.put( "03091", "SF03091" ); 
        lista.put( "03092",  "SF03092" ); 
        lista.put( "DemaisSubfuncoes03",  "DemaisSubfuncoesFU03" );
        lista.put( "04",  "FU04" );
        lista.put( "04121",  "SF04121" ); 
        lista.put( "04122",  "SF04122" ); 
        lista.put( "04123",  "SF04123" ); 
        lista.put( "04124", "SF04124" ); 
        lista.put( "04125",  "SF04125" ); 
        lista.put( "04126",  "SF04126" ); 
        lista.put( "04127",  "SF04127" ); 
        lista.put( "04128",  "SF04128" ); 
        lista.put( "04129",  "SF04129" ); 
        lista.put( "04130",  "SF04130" ); 
        lista.put( "04131",  "SF04131" ); 
        lista.put( "DemaisSubfuncoes04",  "DemaisSubfuncoesFU04" );
        lista.put( "05", "FU05" );
        lista.put( "05151",  "SF05151" ); 
        lista.put( "05152",  "SF05152" ); 
        lista.put( "05153",  "SF05153" ); 
        lista.put( "DemaisSubfuncoes05",  "DemaisSubfuncoesFU05" );
        lista.put( "06",  "FU06" );
        lista.put( "06181",  "SF06181" ); 
        lista.put( "06182",  "SF06182" ); 
        lista.put( "06183",  "SF06183" ); 
        lista.put( "DemaisSubfuncoes06",  "DemaisSubfuncoesFU06" );
        lista.put( "07",  "FU07" );
        lista.put( "07211", "SF07211" ); 
        lista.put( "07212", "SF07212" ); 
        lista.put( "DemaisSubfuncoes07", "DemaisSubfuncoesFU07" );
        lista.put( "08", "FU08" );
        lista.put( "08241",  "SF08241" ); 
        lista.put( "08242",  "SF08242" ); 
        lista.put( "08243",  "SF08243" ); 
        lista.put( "08244",  "SF08244" ); 
        lista.put( "DemaisSubfuncoes08",  "DemaisSubfuncoesFU08" );
        lista.put( "09", "FU09" );
        lista.put( "09271", "SF09271" ); 
        lista.put( "09272",  "SF09272" ); 
        lista.put( "09273",  "SF09273" ); 
        lista.put( "09274",  "SF09274" ); 
        lista.put( "DemaisSubfuncoes09",  "DemaisSubfuncoesFU09" );
        lista.put( "10",  "FU10" );
        lista.put( "10301",  "SF10301" ); 
        lista.put( "10302",  "SF10302" ); 
        lista.put( "10303",  "SF10303" ); 
        lista.put( "10304",  "SF10304" ); 
        lista.put( "10305",  "SF10305" ); 
        lista.put( "10306",  "SF10306" ); 
        lista.put( "DemaisSubfuncoes10",  "DemaisSubfuncoesFU10" );
        lista.put( "11",  "FU11" );
        lista.put( "11331", "SF11331" ); 
        lista.put( "11332",  "SF11332" ); 
        lista.put( "11333",  "SF11333" ); 
        lista.put( "11334", "SF11334" ); 
        lista.put( "DemaisSubfuncoes11", "DemaisSubfuncoesFU11" );
        lista.put( "12",  "FU12" );
        lista.put( "12361",  "SF12361" ); 
        lista.put( "12362",  "SF12362" ); 
        lista.put( "12363",  "SF12363" ); 
        lista.put( "12364",  "SF12364" ); 
        lista.put( "12365", "SF12365" ); 
        lista.put( "12366",  "SF12366" ); 
        lista.put( "12367",  "SF12367" ); 
        lista.put( "12368",  "SF12368" ); 
        lista.put( "DemaisSubfuncoes12",  "DemaisSubfuncoesFU12" );
        lista.put( "13",  "FU13" );
        lista.put( "13391",  "SF13391" ); 
        lista.put( "13392",  "SF13392" ); 
        lista.put( "DemaisSubfuncoes13",  "DemaisSubfuncoesFU13" );
        lista.put( "14",  "FU14" );
        lista.put( "14421",  "SF14421" ); 
        lista.put( "14422",  "SF14422" ); 
        lista.put( "14423",  "SF14423" ); 
        lista.put( "DemaisSubfuncoes14",  "DemaisSubfuncoesFU14" );
        lista.put( "15",  "FU15" );
        lista.put( "15451", "SF15451" ); 
        lista.put( "15452",  "SF15452" ); 
        lista.put( "15453", "SF15453" ); 
        lista.put( "DemaisSubfuncoes15", "DemaisSubfuncoesFU15" );
        lista.put( "16",  "FU16" );
        lista.put( "16481",  "SF16481" ); 
        lista.put( "16482",  "SF16482" ); 
        lista.put( "DemaisSubfuncoes16",  "DemaisSubfuncoesFU16" );
        lista.put( "17",  "FU17" );
        lista.put( "17511", "SF17511" ); 
        lista.put( "17512", "SF17512" ); 
        lista.put( "DemaisSubfuncoes17", "DemaisSubfuncoesFU17" );
        lista.put( "18",  "FU18" );
        lista.put( "18541",  "SF18541" ); 
        lista.put( "18542",  "SF18542" ); 
        lista.put( "18543",  "SF18543" ); 
        lista.put( "18544",  "SF18544" ); 
        lista.put( "18545", "SF18545" ); 
        lista.put( "DemaisSubfuncoes18", "DemaisSubfuncoesFU18" );
        lista.put( "19",  "FU19" );
        lista.put( "19571",  "SF19571" ); 
        lista.put( "19572",  "SF19572" ); 
        lista.put( "19573",  "SF19573" ); 
        lista.put( "DemaisSubfuncoes19",  "DemaisSubfuncoesFU19" );
        lista.put( "20",  "FU20" );
        lista.put( "20605",  "SF20605" ); 
        lista.put( "20606",  "SF20606" ); 
        lista.put( "20607",  "SF20607" ); 
        lista.put( "20608",  "SF20608" ); 
        lista.put( "20609",  "SF20609" ); 
        lista.put( "DemaisSubfuncoes20",  "DemaisSubfuncoesFU20" );
        lista.put( "21",  "FU21" );
        lista.put( "21631",  "SF21631" ); 
        lista.put( "21632",  "SF21632" ); 
        lista.put( "DemaisSubfuncoes21",  "DemaisSubfuncoesFU21" );
        lista.put( "22",  "FU22" );
        lista.put( "22661",  "SF22661" ); 
        lista.put( "22662",  "SF22662" ); 
        lista.put( "22663",  "SF22663" ); 
        lista.put( "22664",  "SF22664" ); 
        lista.put( "22665",  "SF22665" ); 
        lista.put( "DemaisSubfuncoes22",  "DemaisSubfuncoesFU22" );
        lista.put( "23",  "FU23" );
        lista.put( "23691",  "SF23691" ); 
        lista.put( "23692",  "SF23692" ); 
        lista.put( "23693",  "SF23693" ); 
        lista.put( "23694",  "SF23694" ); 
        lista.put( "23695",  "SF23695" ); 
        lista.put( "DemaisSubfuncoes23",  "DemaisSubfuncoesFU23" );
        lista.put( "24",  "FU24" );
        lista.put( "24721",  "SF24721" ); 
        lista.put( "24722",  "SF24722" ); 
        lista.put( "DemaisSubfuncoes24",  "DemaisSubfuncoesFU24" );
        lista.put( "25",  "FU25" );
        lista.put( "25751",  "SF25751" ); 
        lista.put( "25752",  "SF25752" ); 
        lista.put( "25753",  "SF25753" ); 
        lista.put( "25754",  "SF25754" ); 
        lista.put( "DemaisSubfuncoes25",  "DemaisSubfuncoesFU25" );
        lista.put( "26",  "FU26" );
        lista.put( "26781",  "SF26781" ); 
        lista.put( "26782", "SF26782" ); 
        lista.put( "26783",  "SF26783" ); 
        lista.put( "26784", "SF26784" ); 
        lista.put( "26785",  "SF26785" ); 
        lista.put( "DemaisSubfuncoes26",  "DemaisSubfuncoesFU26" );
        lista.put( "27",  "FU27" );
        lista.put( "27811",  "SF27811" ); 
        lista.put( "27812",  "SF27812" ); 
        lista.put( "27813",  "SF27813" ); 
        lista.put( "DemaisSubfuncoes27",  "DemaisSubfuncoesFU27" );
        lista.put( "28",  "FU28" );
        lista.put( "28841",  "SF28841" ); 
        lista.put( "28842",  "SF28842" ); 
        lista.put( "28843",  "SF28843" ); 
        lista.put( "28844",  "SF28844" ); 
        lista.put( "28845",  "SF28845" ); 
        lista.put( "28846",  "SF28846" ); 
        lista.put( "28847",  "SF28847" ); 
        lista.put( "DemaisSubfuncoes28",  "DemaisSubfuncoesFU28" );
        // These two final keys break the "SF" plus full key pattern. "99997" maps to "SF997" and
        // "99999" maps to "SF999", so code that derives values from keys must treat them as
        // exceptions.
        lista.put( "99997",  "SF997" ); 
        lista.put( "99999",  "SF999" ); 
        
        return lista;
    }
    
    /**
     * Returns a new ordered map from ten-digit codes to small integers. In the entries here, the
     * integer is the number of leading digits after which the rest of the code is all zeros. For
     * example, "3100000000" maps to 2, "3120000000" maps to 4 (so the digit count includes the
     * zero at position four), and "3190130100" maps to 8.
     */
    public Map<String, Integer> getDespesas() {
        // LinkedHashMap keeps insertion order, and each shorter-prefix entry is inserted before
        // the longer codes that extend it. Iteration therefore visits a broader code before the
        // codes under it.
        Map<String, Integer> despesas = new LinkedHashMap<String, Integer>();
        
        // Top-level entries such as this one have value 1 and are followed by their two-digit
        // groups with value 2, for example "3100000000".
        despesas.put("3000000000", 1);
        despesas.put("3100000000", 2);
        despesas.put("3120000000", 4);
        despesas.put("3130000000", 4);
        despesas.put("3140000000", 4);
        despesas.put("3150000000", 4);
        despesas.put("3171000000", 4);
        despesas.put("3173000000", 4);
        despesas.put("3174000000", 4);
        despesas.put("3180000000", 4);
        despesas.put("3190000000", 4);
        despesas.put("3190010000", 6);
        despesas.put("3190030000", 6);
        despesas.put("3190040000", 6);
        despesas.put("3190050000", 6);
        despesas.put("3190070000", 6);
        despesas.put("3190080000", 6);
        despesas.put("3190090000", 6);
        despesas.put("3190110000", 6);
        despesas.put("3190120000", 6);
        despesas.put("3190130000", 6);
        // Eight-digit entries follow the six-digit entry they extend. Here "3190130100" through
        // "3190139900" all come after "3190130000".
        despesas.put("3190130100", 8);
        despesas.put("3190130200", 8);
        despesas.put("3190130800", 8);
        despesas.put("3190139900", 8);
        despesas.put("3190160000", 6);
        despesas.put("3190170000", 6);
        despesas.put("3190670000", 6);
        despesas.put("3190910000", 6);
        despesas.put("3190920000", 6);
        despesas.put("3190940000", 6);
        despesas.put("3190960000", 6);
        despesas.put("3190990000", 6);
        despesas.put("3191000000", 4);
        despesas.put("3191040000", 6);
        despesas.put("3191130000", 6);
        despesas.put("3191130300", 8);
        despesas.put("3191139900", 8);
        despesas.put("3191910000", 6);
        despesas.put("3191920000", 6);
        despesas.put("3191940000", 6);
        despesas.put("3191960000", 6);
        despesas.put("3191990000", 6);
        despesas.put("3195000000", 4);
        despesas.put("3196000000", 4);
        despesas.put("3199000000", 4);
        despesas.put("3199990000", 6);
        despesas.put("3200000000", 2);
        despesas.put("3271000000", 4);
        despesas.put("3273000000", 4);
        despesas.put("3274000000", 4);
        despesas.put("3290000000", 4);
        despesas.put("3290210000", 6);
        despesas.put("3290220000", 6);
        despesas.put("3290230000", 6);
        despesas.put("3290240000", 6);
        despesas.put("3290250000", 6);
        despesas.put("3290910000", 6);
        despesas.put("3290920000", 6);
        despesas.put("3290930000", 6);
        despesas.put("3290990000", 6);
        despesas.put("3295000000", 4);
        despesas.put("3296000000", 4);
        despesas.put("3299000000", 4);
        despesas.put("3300000000", 2);
        despesas.put("3320000000", 4);
        despesas.put("3322000000", 4);
        despesas.put("3330000000", 4);
        despesas.put("3330410000", 6);
        despesas.put("3330810000", 6);
        despesas.put("3330990000", 6);
        despesas.put("3331000000", 4);
        despesas.put("3332000000", 4);
        despesas.put("3335000000", 4);
        despesas.put("3336000000", 4);
        despesas.put("3340000000", 4);
        despesas.put("3341000000", 4);
        despesas.put("3342000000", 4);
        despesas.put("3345000000", 4);
        despesas.put("3346000000", 4);
        despesas.put("3350000000", 4);
        despesas.put("3360000000", 4);
        despesas.put("3370000000", 4);
        despesas.put("3371000000", 4);
        despesas.put("3372000000", 4);
        despesas.put("3373000000", 4);
        despesas.put("3374000000", 4);
        despesas.put("3375000000", 4);
        despesas.put("3376000000", 4);
        despesas.put("3380000000", 4);
        despesas.put("3390000000", 4);
        despesas.put("3390010000", 6);
        despesas.put("3390030000", 6);
        despesas.put("3390040000", 6);
        despesas.put("3390050000", 6);
        despesas.put("3390060000", 6);
        despesas.put("3390080000", 6);
        despesas.put("3390090000", 6);
        despesas.put("3390100000", 6);
        despesas.put("3390140000", 6);
        despesas.put("3390150000", 6);
        despesas.put("3390180000", 6);
        despesas.put("3390190000", 6);
        despesas.put("3390200000", 6);
        despesas.put("3390260000", 6);
        despesas.put("3390270000", 6);
        despesas.put("3390280000", 6);
        despesas.put("3390290000", 6);
        despesas.put("3390300000", 6);
        despesas.put("3390310000", 6);
        despesas.put("3390320000", 6);
        despesas.put("3390330000", 6);
        despesas.put("3390340000", 6);
        despesas.put("3390350000", 6);
        despesas.put("3390360000", 6);
        despesas.put("3390370000", 6);
        despesas.put("3390380000", 6);
        despesas.put("3390390000", 6);
        despesas.put("3390410000", 6);
        despesas.put("3390430000", 6);
        despesas.put("3390450000", 6);
        despesas.put("3390460000", 6);
        despesas.put("3390470000", 6);
        despesas.put("3390480000", 6);
        despesas.put("3390490000", 6);
        despesas.put("3390530000", 6);
        despesas.put("3390540000", 6);
        despesas.put("3390550000", 6);
        despesas.put("3390560000", 6);
        despesas.put("3390570000", 6);
        despesas.put("3390580000", 6);
        despesas.put("3390590000", 6);
        despesas.put("3390670000", 6);
        despesas.put("3390910000", 6);
        despesas.put("3390920000", 6);
        despesas.put("3390930000", 6);
        despesas.put("3390950000", 6);
        despesas.put("3390960000", 6);
        despesas.put("3390980000", 6);
        despesas.put("3390990000", 6);
        despesas.put("3391000000", 4);
        despesas.put("3393000000", 4);
        despesas.put("3394000000", 4);
        despesas.put("3395000000", 4);
        despesas.put("3396000000", 4);
        despesas.put("3399000000", 4);
        // The second top-level block starts here with value 1 and repeats the same nesting of 2,
        // 4, 6 and 8 digit entries.
        despesas.put("4000000000", 1);
        despesas.put("4400000000", 2);
        despesas.put("4420000000", 4);
        despesas.put("4422000000", 4);
        despesas.put("4430000000", 4);
        despesas.put("4431000000", 4);
        despesas.put("4432000000", 4);
        despesas.put("4435000000", 4);
        despesas.put("4436000000", 4);
        despesas.put("4440000000", 4);
        despesas.put("4441000000", 4);
        despesas.put("4442000000", 4);
        despesas.put("4445000000", 4);
        despesas.put("4446000000", 4);
        despesas.put("4450000000", 4);
        despesas.put("4460000000", 4);
        despesas.put("4470000000", 4);
        despesas.put("4471000000", 4);
        despesas.put("4472000000", 4);
        despesas.put("4473000000", 4);
        despesas.put("4474000000", 4);
        despesas.put("4475000000", 4);
        despesas.put("4476000000", 4);
        despesas.put("4480000000", 4);
        despesas.put("4490000000", 4);
        despesas.put("4490040000", 6);
        despesas.put("4490140000", 6);
        despesas.put("4490150000", 6);
        despesas.put("4490170000", 6);
        despesas.put("4490180000", 6);
        despesas.put("4490200000", 6);
        despesas.put("4490300000", 6);
        despesas.put("4490330000", 6);
        despesas.put("4490350000", 6);
        despesas.put("4490360000", 6);
        despesas.put("4490370000", 6);
        despesas.put("4490390000", 6);
        despesas.put("4490470000", 6);
        despesas.put("4490510000", 6);
        despesas.put("4490519100", 8);
        despesas.put("4490519900", 8);
        despesas.put("4490520000", 6);
        despesas.put("4490610000", 6);
        despesas.put("4490910000", 6);
        despesas.put("4490920000", 6);
        despesas.put("4490930000", 6);
        despesas.put("4490990000", 6);
        despesas.put("4491000000", 4);
        despesas.put("4493000000", 4);
        despesas.put("4494000000", 4);
        despesas.put("4495000000", 4);
        despesas.put("4496000000", 4);
        despesas.put("4499000000", 4);
        despesas.put("4500000000", 2);
        despesas.put("4520000000", 4);
        despesas.put("4530000000", 4);
        despesas.put("4532000000", 4);
        despesas.put("4540000000", 4);
        despesas.put("4542000000", 4);
        despesas.put("4550000000", 4);
        despesas.put("4560000000", 4);
        despesas.put("4571000000", 4);
        despesas.put("4572000000", 4);
        despesas.put("4573000000", 4);
        despesas.put("4574000000", 4);
        despesas.put("4580000000", 4);
        despesas.put("4590000000", 4);
        despesas.put("4590270000", 6);
        despesas.put("4590610000", 6);
        despesas.put("4590620000", 6);
        despesas.put("4590630000", 6);
        despesas.put("4590640000", 6);
        despesas.put("4590650000", 6);
        despesas.put("4590660000", 6);
        despesas.put("4590670000", 6);
        despesas.put("4590910000", 6);
        despesas.put("4590920000", 6);
        despesas.put("4590930000", 6);
        despesas.put("4590990000", 6);
        despesas.put("4591000000", 4);
        despesas.put("4595000000", 4);
        despesas.put("4596000000", 4);
        despesas.put("4599000000", 4);
        despesas.put("4600000000", 2);
        despesas.put("4671000000", 4);
        despesas.put("4673000000", 4);
        despesas.put("4674000000", 4);
        despesas.put("4690000000", 4);
        despesas.put("4690710000", 6);
        despesas.put("4690720000", 6);
        despesas.put("4690730000", 6);
        despesas.put("4690740000", 6);
        despesas.put("4690750000", 6);
        despesas.put("4690760000", 6);
        despesas.put("4690770000", 6);
        despesas.put("4690910000", 6);
        despesas.put("4690920000", 6);
        despesas.put("4690930000", 6);
        despesas.put("4690990000", 6);
        despesas.put("4695000000", 4);
        despesas.put("4696000000", 4);
        despesas.put("4699000000", 4);
        
        // Keys are unique strings, so a repeated put would silently overwrite the earlier value
        // while keeping its original position.
        return despesas;
    }
    
}
