package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;

import componente.Acesso;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds two static tables that replace account codes for the two 2015 stages. Neither method reads
 * instance fields or the Acesso argument, so the results are the same on every call.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato{
    

    /**
     * Mapa do código de conta antigo para o código novo (2015, etapa 1).
     * @return mapa conta antiga -> conta nova
     */
    public static Map<String, String> getMapaContas2015Etapa1(Acesso acesso) {
        // A new HashMap is created on each call. Callers may change the returned map without
        // affecting later calls. Iteration order is not defined. Lookups match the exact
        // nine-digit string, so a code with dots, spaces or different padding finds no entry.
        HashMap<String, String> mapContas = new HashMap<String, String>();
        
        
        mapContas.put("113810800", "113811200");
        
        
        mapContas.put("223110300", "223110200");
        mapContas.put("223110303", "223110201");
        mapContas.put("223110302", "223110202");
        mapContas.put("223110304", "223110203");
        mapContas.put("223110301", "223110204");
        
        
        // Keys and values are all nine-digit strings. A code with no entry has no replacement: get
        // returns null for it.
        mapContas.put("121310102", "121310199");
        mapContas.put("113110105", "113110101");
        mapContas.put("113211200", "113219900");
        mapContas.put("113211300", "113211200");
        mapContas.put("113410200", "113410100");
        mapContas.put("113110102", "113110104");
        mapContas.put("113810600", "113811000");
        mapContas.put("113810900", "113811400");
        mapContas.put("113811100", "113811600");
        mapContas.put("113811500", "113812700");
        mapContas.put("113811800", "113819900");
        // 115610700 and 115610800 map to each other, so applying this map twice returns the
        // original code. Only a single pass per code keeps the swap meaningful. 115610900 also
        // maps to 115610800, so that target has two possible sources.
        mapContas.put("115610700", "115610800");
        mapContas.put("115610800", "115610700");
        mapContas.put("115610900", "115610800");
        mapContas.put("121110302", "121110303");
        mapContas.put("121119901", "121119902");
        mapContas.put("121119904", "121119905");
        mapContas.put("121129901", "121129902");
        mapContas.put("121129904", "121129905");
        mapContas.put("121219804", "121219809");
        mapContas.put("121219805", "121219810");
        // Both 121219901 and 121219902 become 121219998, while 121219903 takes over 121219902. A
        // result of 121219902 therefore came from 121219903, never from the old 121219902.
        mapContas.put("121219901", "121219998");
        mapContas.put("121219902", "121219998");
        mapContas.put("121219903", "121219902");
        mapContas.put("123110505", "123110506");
        mapContas.put("123210407", "123210408");
        mapContas.put("123210409", "123210410");
        mapContas.put("123210411", "123210412");
        mapContas.put("123210413", "123210414");
        mapContas.put("123219905", "123219906");
        mapContas.put("211420300", "211420200");
        mapContas.put("211430105", "211430102");
        mapContas.put("211430500", "211430400");
        mapContas.put("211430600", "211430500");
        mapContas.put("211431000", "211430800");
        mapContas.put("212110101", "212110111");
        mapContas.put("212110201", "212110211");
        mapContas.put("212130101", "212130111");
        mapContas.put("212130201", "212130211");
        mapContas.put("212140101", "212140111");
        mapContas.put("212140201", "212140211");
        mapContas.put("212150101", "212150111");
        mapContas.put("212150201", "212150211");
        mapContas.put("212210101", "212210102");
        mapContas.put("212210201", "212210202");
        mapContas.put("212510100", "212511100");
        mapContas.put("212540100", "212541100");
        mapContas.put("212550100", "212551100");
        mapContas.put("212610100", "212611100");
        mapContas.put("213110301", "213110201");
        mapContas.put("213110101", "213110111");
        mapContas.put("213110401", "213110211");
        mapContas.put("213110402", "213110212");
        mapContas.put("213110403", "213110213");
        mapContas.put("213210101", "213210111");
        mapContas.put("218810403", "218819900");
        mapContas.put("218910502", "218911400");
        // These three codes are renumbered in one rotation: 221110201 becomes 221110205, 221110202
        // becomes 221110201, and 221110203 becomes 221110202. Each line depends on the old codes
        // being looked up once, not on the output of the line above.
        mapContas.put("221110201", "221110205");
        mapContas.put("221110202", "221110201");
        mapContas.put("221110203", "221110202");
        mapContas.put("221419900", "221410200");
        // Several old codes map to the same new code, for example 224110100 and 224110200 both to
        // 224119900. The map cannot be inverted to recover the old code from the new one.
        mapContas.put("224110100", "224119900");
        mapContas.put("224110200", "224119900");
        mapContas.put("224130100", "224139900");
        mapContas.put("224130200", "224139900");
        mapContas.put("224210100", "224219900");
        mapContas.put("224310100", "224319900");
        mapContas.put("224320100", "224329900");
        
        
        mapContas.put("112450000", "112450101");
        mapContas.put("218910800", "218910000");
        
        mapContas.put("218910802", "218911200");
        // A value here can also be a key in the same map, and a single lookup does not follow it.
        // For example, 841000000 gives 841100000 and stops there; it does not go on to 841190000.
        // Looking a code up repeatedly until nothing changes would merge these two steps into one.
        mapContas.put("841000000", "841100000");
        mapContas.put("841100000", "841190000");
        
        // This entry maps the code to itself, so a lookup of 218900000 finds a key and returns the
        // same code unchanged. Removing the entry would make the lookup miss instead.
        mapContas.put("218900000", "218900000");
        mapContas.put("218930000", "218930100");
        
        
        // Returns the full stage one table. Each distinct key appears once, however many put calls
        // named it.
        return mapContas;
    }
        
        
    /**
     * Mapa do código de conta antigo para o código novo (2015, etapa 2).
     * @return mapa conta antiga -> conta nova
     */
    public static Map<String, String> getMapaContas2015Etapa2(Acesso acesso) {
        // This builds a new map on every call, separate from the stage one map. Some codes appear
        // in both stages. For example, 113810400 becomes 113810800 here, and stage one maps
        // 113810800 to 113811200. The final code therefore depends on which stage is applied and
        // whether one stage is applied to the output of the other.
        HashMap<String, String> mapContas = new HashMap<String, String>();
        
        
        mapContas.put("113810400", "113810800");
        
        mapContas.put("111110200", "111111900");
        mapContas.put("111110400", "111115000");
        mapContas.put("111110401", "111115002");
        mapContas.put("111110402", "111115003");
        mapContas.put("111110409", "111115099");
        
        mapContas.put("112110000", "112110199");
        mapContas.put("112120000", "112120199");
        mapContas.put("112130000", "112130199");
        mapContas.put("112140000", "112140199");
        mapContas.put("112150000", "112150199");
        
        mapContas.put("112210200", "112210100");
        mapContas.put("112220200", "112220100");
        mapContas.put("112330000", "112330102");
        mapContas.put("112340000", "112340101");
        mapContas.put("112410100", "112410101");
        mapContas.put("112410200", "112410201");
        mapContas.put("112410300", "112410301");
        mapContas.put("112430100", "112430101");
        mapContas.put("112430200", "112430201");
        mapContas.put("112430300", "112430301");
        
        
        mapContas.put("112440000", "112440101");
        mapContas.put("112510100", "112510500");
        mapContas.put("112510200", "112510600");
        mapContas.put("112520100", "112529900");
        mapContas.put("112520200", "112529900");
        mapContas.put("112530100", "112539900");
        mapContas.put("112530200", "112539900");
        mapContas.put("112540000", "112549900");
        mapContas.put("112550000", "112559900");
        mapContas.put("112610000", "112610100");
       mapContas.put("112620000", "112620100");
       mapContas.put("112910200", "112910101");
       mapContas.put("112910100", "112910201");
       mapContas.put("112910300", "112910402");
       mapContas.put("112910400", "112910500");
        // This key starts with 1139 while its value starts with 1129. The entry crosses from one
        // code group to another rather than renumbering within a group.
        mapContas.put("113910200", "112910500");
       mapContas.put("112920200", "112920101");
       mapContas.put("112920100", "112920201");
       mapContas.put("112930200", "112930101");
       mapContas.put("112930100", "112930201");
       mapContas.put("112920300", "112920401");
       mapContas.put("112930300", "112930401");
       mapContas.put("112920400", "112920500");
       mapContas.put("112930400", "112930500");
        mapContas.put("112940200", "112940101");
       mapContas.put("112940100", "112940201");
       mapContas.put("112940300", "112940401");
       mapContas.put("112940400", "112940500");
       mapContas.put("112950200", "112950101");
       mapContas.put("112950100", "112950201");
       mapContas.put("112950300", "112950401");
       mapContas.put("112950400", "112950500");
       mapContas.put("113110101", "113110102");
    mapContas.put("113110103", "113110105");
    mapContas.put("113110200", "113119900");
    mapContas.put("113211400", "113211300");
    mapContas.put("113310000", "113310100");
    // 113310000 and 113610100 both end up as 113310100. Two different starting codes merge into
    // the same account after this stage.
    mapContas.put("113610100", "113310100");
    mapContas.put("113410300", "113410100");
    mapContas.put("113410400", "113410100");
    mapContas.put("113410500", "113410100");
    mapContas.put("113410600", "113410100");
    mapContas.put("113410700", "113410100");
    mapContas.put("113610200", "113410100");
    mapContas.put("113419900", "113410200");
    mapContas.put("113510400", "113510800");
    mapContas.put("113510500", "113510800");
    mapContas.put("113510100", "113519900");
        mapContas.put("113510200", "113519900");
       mapContas.put("113510300", "113519900");
       mapContas.put("113610300", "113810100");
       mapContas.put("113810300", "113810600");
       mapContas.put("113810500", "113810900");
       mapContas.put("113810700", "113811100");
       mapContas.put("113811000", "113811500");
       
       mapContas.put("113811300", "113811800");
       mapContas.put("113811600", "113812800");
       mapContas.put("113811700", "113812900");
       mapContas.put("113812001", "113813001");
       mapContas.put("113812002", "113813002");
       mapContas.put("113811900", "113819900");
       mapContas.put("113910100", "113910401");
       mapContas.put("115110101", "115110100");
       mapContas.put("115510000", "115500100");
       mapContas.put("115611000", "115610900");
       mapContas.put("121110100", "121110101");
       mapContas.put("121110202", "121110201");
       mapContas.put("121110303", "121110302");
       // This is the reverse of the stage one entry that maps 121119901 to 121119902. Running a
       // code through both stages in sequence brings it back to where it started.
       mapContas.put("121119902", "121119901");
       mapContas.put("121119903", "121119904");
       mapContas.put("121120202", "121120201");
       mapContas.put("121120303", "121120302");
       mapContas.put("121129902", "121129901");
       mapContas.put("121129903", "121129904");
       mapContas.put("121130303", "121130302");
       mapContas.put("121210100", "121210101");
       mapContas.put("121210500", "121210501");
       mapContas.put("121219802", "121219804");
       mapContas.put("121219803", "121219805");
       mapContas.put("121219806", "121219811");
       mapContas.put("121219807", "121219812");
       mapContas.put("121219808", "121219813");
       mapContas.put("121219904", "121219901");
       mapContas.put("121219905", "121219903");
       mapContas.put("121310103", "121310102");
       // 121310101 and 121310106 both become 121310199, while 121310103 becomes 121310102. Stage
       // one separately sends 121310102 to 121310199.
       mapContas.put("121310101", "121310199");
       mapContas.put("121310106", "121310199");
       mapContas.put("121319902", "121319901");
       mapContas.put("122110104", "122110106");
       mapContas.put("122110105", "122110106");
       mapContas.put("122110103", "122110107");
       mapContas.put("122110102", "122110108");
       mapContas.put("122110101", "122110195");
       mapContas.put("122110202", "122110203");
       mapContas.put("122120104", "122120106");
       mapContas.put("122120105", "122120106");
       mapContas.put("122120103", "122120107");
       mapContas.put("122120102", "122120108");
       mapContas.put("122120101", "122120195");
       mapContas.put("122120202", "122120203");
       mapContas.put("122130104", "122130106");
       mapContas.put("122130105", "122130106");
       mapContas.put("122130103", "122130107");
       mapContas.put("122130102", "122130108");
       mapContas.put("122130101", "122130195");
       mapContas.put("122130202", "122130203");
       mapContas.put("122140100", "122140101");
       mapContas.put("122140200", "122140299");
       mapContas.put("122150100", "122140101");
       mapContas.put("122150200", "122150299");
       mapContas.put("122210100", "122210101");
       mapContas.put("122210200", "122210201");
       mapContas.put("122710600", "122710200");
       mapContas.put("122710500", "122710400");
       mapContas.put("122810100", "122810199");
       mapContas.put("122910100", "122910101");
       mapContas.put("122910200", "122910201");
       mapContas.put("123110121", "123110199");
       mapContas.put("123110122", "123110199");
       // This is the reverse of the stage one entry that maps 123110505 to 123110506. Applying
       // both stages in sequence leaves these codes unchanged overall.
       mapContas.put("123110506", "123110505");
       mapContas.put("123210200", "123210100");
       mapContas.put("123210201", "123210101");
       mapContas.put("123210215", "123210102");
       mapContas.put("123210216", "123210102");
      mapContas.put("123210202", "123210103");
      mapContas.put("123210203", "123210104");
      mapContas.put("123210204", "123210105");
      mapContas.put("123210205", "123210108");
      mapContas.put("123210206", "123210109");
      mapContas.put("123210207", "123210110");
      mapContas.put("123210208", "123210111");
      mapContas.put("123210209", "123210115");
      mapContas.put("123210210", "123210116");
      mapContas.put("123210211", "123210118");
      mapContas.put("123210212", "123210119");
      mapContas.put("123210213", "123210120");
      mapContas.put("123210214", "123210121");
      mapContas.put("123210217", "123210122");
      mapContas.put("123210218", "123210122");
      mapContas.put("123210298", "123210198");
      mapContas.put("123210406", "123210407");
      mapContas.put("123210408", "123210409");
      mapContas.put("123210410", "123210411");
      mapContas.put("123210412", "123210413");
      mapContas.put("123210414", "123210416");
      mapContas.put("123210415", "123210418");
      mapContas.put("123219904", "123219905");
      mapContas.put("123219903", "123219999");
      mapContas.put("123810100", "123810199");
      mapContas.put("123810200", "123810299");
      mapContas.put("123910100", "123910101");
      mapContas.put("123910200", "123910201");
      mapContas.put("124110200", "124110100");
      mapContas.put("124210200", "124210100");
      mapContas.put("211110304", "211110306");
      mapContas.put("211110404", "211110406");
      mapContas.put("211210304", "211210306");
      mapContas.put("211210404", "211210406");
      mapContas.put("211220000", "211220500");
      mapContas.put("211230000", "211230500");
      mapContas.put("211240000", "211240500");
      mapContas.put("211250000", "211250500");
      mapContas.put("211420401", "211420100");
      mapContas.put("211420402", "211420100");
      mapContas.put("211420403", "211420100");
      mapContas.put("211420101", "211420200");
      mapContas.put("211420102", "211420200");
      mapContas.put("211420103", "211420200");
      mapContas.put("211420104", "211420200");
      mapContas.put("211420500", "211420200");
      mapContas.put("211420600", "211420200");
      mapContas.put("211420900", "211420200");
      mapContas.put("211421900", "211420200");
      mapContas.put("211429800", "211420200");
      mapContas.put("211420404", "211420300");
      mapContas.put("211420105", "211429900");
      mapContas.put("211430300", "211430200");
      mapContas.put("211430402", "211430301");
      mapContas.put("211430401", "211430302");
      mapContas.put("211430404", "211430304");
      mapContas.put("211430403", "211430600");
      mapContas.put("211431900", "211430900");
      mapContas.put("211439800", "211431000");
      mapContas.put("211431100", "211431200");
      mapContas.put("211439900", "211431400");
      mapContas.put("211440000", "211440700");
      mapContas.put("211450000", "211450700");
      mapContas.put("212110103", "212110101");
      mapContas.put("212110203", "212110201");
      mapContas.put("212130103", "212130101");
      mapContas.put("212130203", "212130201");
      mapContas.put("212140103", "212140101");
      mapContas.put("212140203", "212140201");
      mapContas.put("212150103", "212150101");
      mapContas.put("212150203", "212150201");
      mapContas.put("212210103", "212210101");
      mapContas.put("212210203", "212210201");
      mapContas.put("212310300", "212310109");
      mapContas.put("212310100", "212310198");
      mapContas.put("212330300", "212330109");
      mapContas.put("212330100", "212330198");
      mapContas.put("212340300", "212340109");
      mapContas.put("212340100", "212340198");
      mapContas.put("212350300", "212350101");
      mapContas.put("212350100", "212350102");
      mapContas.put("212410300", "212410101");
      mapContas.put("212410100", "212410111");
      mapContas.put("212510300", "212510100");
      mapContas.put("212530300", "212530100");
      mapContas.put("212540300", "212540100");
      mapContas.put("212550300", "212550100");
      mapContas.put("212610300", "212610100");
      mapContas.put("212810000", "212811100");
      mapContas.put("212830000", "212831100");
      mapContas.put("212840000", "212841100");
      mapContas.put("212850000", "212851100");
      mapContas.put("212910000", "212910100");
      mapContas.put("213110200", "213110101");
      mapContas.put("213110302", "213110202");
      mapContas.put("213110303", "213110203");
      mapContas.put("213110305", "213110204");
      mapContas.put("213110304", "213110205");
      mapContas.put("213110405", "213110214");
      mapContas.put("213110404", "213110215");
      mapContas.put("213110500", "213110300");
      mapContas.put("213110503", "213110301");
      mapContas.put("213110501", "213110311");
      mapContas.put("213110601", "213110401");
      mapContas.put("213110602", "213110402");
      mapContas.put("213110603", "213110403");
      mapContas.put("213110604", "213110404");
      mapContas.put("213110701", "213110411");
      mapContas.put("213110702", "213110412");
      mapContas.put("213110703", "213110413");
      mapContas.put("213110704", "213110414");
      mapContas.put("213210200", "213210101");
      mapContas.put("214110700", "214111900");
      mapContas.put("214210400", "214210900");
      mapContas.put("214219900", "214210900");
      mapContas.put("214319900", "214310900");
       mapContas.put("218310000", "218310100");
       mapContas.put("218410000", "218410900");
       mapContas.put("218510000", "218510100");
       mapContas.put("218810406", "218810403");
       mapContas.put("218910401", "218910103");
       mapContas.put("218910402", "218910103");
       mapContas.put("218910499", "218910103");
       mapContas.put("218910600", "218910103");
       mapContas.put("218910701", "218910103");
       mapContas.put("218910702", "218910103");
       // Most of the 21891xxxx codes in this block collapse into 218910103. 218919900 goes to
       // 218910100 instead.
       mapContas.put("218919900", "218910100");
       mapContas.put("218919902", "218910103");
       mapContas.put("218919906", "218910103");
       mapContas.put("218919907", "218910103");
       mapContas.put("218911100", "218910500");
       mapContas.put("218911102", "218910502");
       mapContas.put("218910900", "218911400");
       mapContas.put("218910501", "218911400");
       // Stage one maps 221110201 to 221110205, and this entry maps 221110205 to 221110203.
       // Applying stage one and then stage two takes 221110201 to 221110203.
       mapContas.put("221110205", "221110203");
       mapContas.put("221110206", "221110204");
       // 221410100 becomes 221410000, while 221410101 and 221410201 become 221410100. A single
       // lookup of 221410101 gives 221410100, not 221410000.
       mapContas.put("221410100", "221410000");
       mapContas.put("221410101", "221410100");
       mapContas.put("221410201", "221410100");
       mapContas.put("221419800", "221419900");
       mapContas.put("221420201", "221420100");
       mapContas.put("221420101", "221429900");
       mapContas.put("221429800", "221429900");
       mapContas.put("221450000", "221459900");
       mapContas.put("221430201", "221439900");
       mapContas.put("221430300", "221439900");
       mapContas.put("221439800", "221439900");
       mapContas.put("221440000", "221449900");
       mapContas.put("222110200", "222110298");
       mapContas.put("222130103", "222130102");
       mapContas.put("222130199", "222130198");
       mapContas.put("222130200", "222130298");
       mapContas.put("222140103", "222140102");
       mapContas.put("222140199", "222140198");
       mapContas.put("222140200", "222140298");
       mapContas.put("222150103", "222150102");
       mapContas.put("222150199", "222150198");
       mapContas.put("222150200", "222150298");
       mapContas.put("222310100", "222310101");
       mapContas.put("222310200", "222310102");
       mapContas.put("222310300", "222310198");
       mapContas.put("222410100", "222410101");
       mapContas.put("222510100", "222510101");
       mapContas.put("222510200", "222510301");
       mapContas.put("222610100", "222610101");
       mapContas.put("222610200", "222610301");
       mapContas.put("222810000", "222810200");
       mapContas.put("222910000", "222910100");
       mapContas.put("223210200", "223210101");
       mapContas.put("224110300", "224110100");
       mapContas.put("224110600", "224110200");
       mapContas.put("224110400", "224119900");
       mapContas.put("224110500", "224119900");
       mapContas.put("224120000", "224129900");
       mapContas.put("224130300", "224130100");
       mapContas.put("224130600", "224130200");
       mapContas.put("224130400", "224139900");
       mapContas.put("224130500", "224139900");
       mapContas.put("224210300", "224210100");
       mapContas.put("224210200", "224219900");
       mapContas.put("224210400", "224219900");
       mapContas.put("224220000", "224229900");
       mapContas.put("224310300", "224310100");
       mapContas.put("224310200", "224319900");
       mapContas.put("224310400", "224319900");
       mapContas.put("224320300", "224320100");
       mapContas.put("224320200", "224329900");
       mapContas.put("224320400", "224329900");
        mapContas.put("227310000", "227310101");
        mapContas.put("227410000", "227410100");
        mapContas.put("227910000", "227919900");
        mapContas.put("228810000", "228819900");
        mapContas.put("233919800", "233919900");
        mapContas.put("233929800", "233929900");
        mapContas.put("233939800", "233939900");
        mapContas.put("631700000", "631100000");
        mapContas.put("711100100", "711110101");
        mapContas.put("711100200", "711110102");
        mapContas.put("711100300", "711110103");
        mapContas.put("711100400", "711110104");
        mapContas.put("711100700", "711110105");
        mapContas.put("711100500", "711110107");
        mapContas.put("711100600", "711110108");
        mapContas.put("711100800", "711110199");
        mapContas.put("711200000", "711210000");
        mapContas.put("711200200", "711210100");
        // This repeats the key 711200000 with the same value. A second put on a HashMap replaces
        // the earlier value, so the map keeps one entry. If the two values ever differ, this later
        // line wins.
        mapContas.put("711200000", "711210000");
        mapContas.put("711200100", "711219900");
        mapContas.put("711300100", "711310100");
        mapContas.put("711300200", "711310200");
        mapContas.put("711300300", "711310300");
        mapContas.put("711300400", "711310400");
        mapContas.put("711300500", "711310500");
        mapContas.put("711300600", "711319900");
        mapContas.put("712100100", "712110101");
        mapContas.put("712100200", "712110102");
        mapContas.put("712100300", "712110103");
        mapContas.put("712100400", "712110104");
        mapContas.put("712100500", "712110105");
        mapContas.put("712100600", "712110199");
        mapContas.put("712200200", "712210100");
        mapContas.put("712200100", "712219900");
        mapContas.put("712300100", "712310100");
        mapContas.put("712300200", "712310200");
        mapContas.put("712300300", "712310300");
        mapContas.put("712300400", "712310400");
        mapContas.put("712300500", "712310500");
        mapContas.put("712300600", "712310600");
        mapContas.put("712300700", "712310700");
        mapContas.put("712309900", "712319900");
        mapContas.put("732000000", "732110000");
        mapContas.put("741100000", "741190000");
        mapContas.put("811100101", "811110101");
        mapContas.put("811100200", "811110100");
        mapContas.put("811100201", "811110103");
        mapContas.put("811100300", "811110100");
        mapContas.put("811100301", "811110105");
        mapContas.put("811100400", "811110100");
        mapContas.put("811100401", "811110107");
        mapContas.put("811100701", "811110109");
        mapContas.put("811100501", "811110113");
        mapContas.put("811100601", "811110115");
        mapContas.put("811100801", "811110198");
        mapContas.put("811200200", "811210100");
        mapContas.put("811200201", "811210101");
        mapContas.put("811200100", "811219900");
        mapContas.put("811200101", "811219901");
        mapContas.put("811300101", "811310101");
        mapContas.put("811300200", "811310200");
        mapContas.put("811300201", "811310201");
        mapContas.put("811300300", "811310300");
        mapContas.put("811300301", "811310301");
        mapContas.put("811300400", "811310400");
        mapContas.put("811300401", "811310401");
        mapContas.put("811300500", "811310500");
        mapContas.put("811300501", "811310501");
        mapContas.put("811300601", "811319901");
        mapContas.put("811900100", "811910100");
        mapContas.put("812100101", "812110101");
        mapContas.put("812100201", "812110104");
        mapContas.put("812100301", "812110107");
        mapContas.put("812100401", "812110110");
        mapContas.put("812100501", "812110113");
        mapContas.put("812100601", "812110119");
        mapContas.put("812200200", "812210100");
        mapContas.put("812200201", "812210101");
        mapContas.put("812200100", "812219900");
        mapContas.put("812200101", "812219901");
        mapContas.put("812300100", "812310100");
        mapContas.put("812300101", "812310101");
        mapContas.put("812300200", "812310200");
        mapContas.put("812300201", "812310201");
        mapContas.put("812300300", "812310300");
        mapContas.put("812300301", "812310301");
        mapContas.put("812300400", "812310400");
        mapContas.put("812300401", "812310401");
        mapContas.put("812300500", "812310500");
        mapContas.put("812300501", "812310501");
        mapContas.put("812300601", "812310601");
        mapContas.put("812300701", "812310701");
        mapContas.put("812309900", "812319900");
        mapContas.put("812309901", "812319901");
        mapContas.put("812900100", "812910100");
        mapContas.put("821130000", "821130100");
        mapContas.put("832310000", "832310100");
        mapContas.put("832320000", "832320100");
        
        // Returns the full stage two table. It is independent of the stage one map, which this
        // method neither reads nor changes.
        return mapContas;
    }
        
      
}
