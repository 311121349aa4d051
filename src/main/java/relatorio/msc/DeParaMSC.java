/*
 * Builds two account-code lookup tables in HashMap fields when an instance is constructed, and
 * hands them out through getters. The constructor runs the replacement loader and then the name
 * loader. Each loader only calls put on its own map, so neither depends on the other. A caller can
 * pass a code through the replacement table and give the result to the name table: 113110111
 * becomes 113110101, which is named SALÁRIOS E ORDENADOS - ADIANTAMENTOS. The getters return the
 * live maps, so a change made through one is seen by every later reader of the same instance.
 */
package relatorio.msc;

import java.util.HashMap;

/**
 * Holds two fixed lookup tables, both keyed by nine-digit account codes kept as strings. One table
 * turns an old code into the code that replaces it. The other gives the Dallelix name for a code.
 * Both are filled when the object is built, so each instance has its own copy. Nothing shown here
 * reads or writes ultimaPasta.
 */
public class DeParaMSC {
    /**
     * Keys are old codes and values are their replacements. Several keys can share one value, so
     * the map cannot be inverted to find a single old code. The map is created here, before the
     * constructor body runs, so it already exists when carregarDePara starts calling put on it.
     * Without this initialiser the first put would throw NullPointerException. The setter further
     * down can swap this reference for another map after construction.
     */
    private HashMap<String, String> mapContaDePara2019 = new HashMap<>();
    /**
     * Maps an account code to its Dallelix name. A name may contain a ';' followed by a suffix such
     * as "P/ F", "P" or "F", or nothing at all. Code that shows only the name has to cut the text
     * at the ';' itself. Different codes can have the same name, for example 214210200 and
     * 214240200, so a name cannot be used to find a code.
     */
    private HashMap<String, String> mapNomeContaDallelix = new HashMap<>();

    /**
     * This field is package-private and not final, so any class in relatorio.msc can read or
     * reassign it directly, and no getter or setter exists for it. It starts as an empty string
     * rather than null, so calling a String method on it before anything assigns it does not throw
     * NullPointerException.
     */
    String ultimaPasta = "";

    /**
     * The constructor takes no arguments and does all its work through the two loaders, so an
     * instance is fully populated when the constructor returns and needs no separate init call.
     * Every new instance repeats all of the several hundred put calls, so building many instances
     * repeats that work once per object.
     */
    public DeParaMSC() {
        // This fills the replacement table first. Nothing in carregarDePara reads the name table,
        // so swapping these two calls would leave both maps with the same contents.
        carregarDePara();
        // carregarNomeDallelix is public, so it can run again after construction. Each put writes
        // the same text for the same key, so a second run restores any name a caller overwrote. It
        // keeps keys a caller added and removes nothing.
        carregarNomeDallelix();
    }

    // Associa cada código de conta de origem ao código de conta de destino
    private void carregarDePara() {
        // In this first block each target keeps the first seven digits, and the last two digits
        // drop by ten: 113110111 goes to 113110101 and 113110115 goes to 113110105. HashMap.put
        // replaces the value already stored for an equal key. So if a code were written twice in
        // this method, only its later target would remain, and a new row for an existing code
        // changes that code's mapping instead of adding a second one.
        mapContaDePara2019.put("113110111", "113110101");
        mapContaDePara2019.put("113110112", "113110102");
        mapContaDePara2019.put("113110113", "113110103");
        mapContaDePara2019.put("113110114", "113110104");
        mapContaDePara2019.put("113110115", "113110105");
        // 113110198 goes to 113110199, which is one higher, not ten lower. The ten-down pattern
        // above is therefore not a rule that arithmetic could use in place of the table, and each
        // code's target comes only from its own row.
        mapContaDePara2019.put("113110198", "113110199");
        mapContaDePara2019.put("113620102", "113620101");
        mapContaDePara2019.put("113620202", "113620201");
        // A row can move a code into a different branch. 113620311 goes to 113630301, and
        // 113630311 two rows below goes to the same 113630301, so two old codes merge into one
        // replacement. After replacement, values from the two can no longer be told apart by code.
        mapContaDePara2019.put("113620311", "113630301");
        mapContaDePara2019.put("113620312", "113630302");
        mapContaDePara2019.put("113630311", "113630301");
        mapContaDePara2019.put("113630312", "113630302");
        mapContaDePara2019.put("113640311", "113640301");
        mapContaDePara2019.put("113650311", "113650301");
        // The run from 114110911 to 114110920 maps one for one onto 114110901 to 114110910,
        // keeping the ten-down shape. For example, 114110920 reaches 114110910, which the name
        // table calls LETRAS IMOBILIÁRIAS GARANTIDAS, and 114110911 reaches 114110901, TÍTULOS DE
        // RESPONSABILIDADE DO TESOURO.
        mapContaDePara2019.put("114110911", "114110901");
        mapContaDePara2019.put("114110912", "114110902");
        mapContaDePara2019.put("114110913", "114110903");
        mapContaDePara2019.put("114110914", "114110904");
        mapContaDePara2019.put("114110915", "114110905");
        mapContaDePara2019.put("114110916", "114110906");
        mapContaDePara2019.put("114110917", "114110907");
        mapContaDePara2019.put("114110918", "114110908");
        mapContaDePara2019.put("114110919", "114110909");
        mapContaDePara2019.put("114110920", "114110910");
        // 114111011 to 114111016 go to 114111001 to 114111006. The four single rows after them,
        // 114111111, 114111211, 114111311 and 114111411, each go to the code ending in 01 within
        // their own group, such as 114111401.
        mapContaDePara2019.put("114111011", "114111001");
        mapContaDePara2019.put("114111012", "114111002");
        mapContaDePara2019.put("114111013", "114111003");
        mapContaDePara2019.put("114111014", "114111004");
        mapContaDePara2019.put("114111015", "114111005");
        mapContaDePara2019.put("114111016", "114111006");
        mapContaDePara2019.put("114111111", "114111101");
        mapContaDePara2019.put("114111211", "114111201");
        mapContaDePara2019.put("114111311", "114111301");
        mapContaDePara2019.put("114111411", "114111401");
        // These ten rows, 123710100 through 123750200, all go to 123910199, named (-) REDUÇÃO A
        // VALOR RECUPERÁVEL DE DEMAIS BENS MÓVEIS. Any total taken by replacement code adds all
        // ten sources into that one code, and a lookup in the other direction has ten candidates.
        mapContaDePara2019.put("123710100", "123910199");
        mapContaDePara2019.put("123710200", "123910199");
        mapContaDePara2019.put("123720100", "123910199");
        mapContaDePara2019.put("123720200", "123910199");
        mapContaDePara2019.put("123730100", "123910199");
        mapContaDePara2019.put("123730200", "123910199");
        mapContaDePara2019.put("123740100", "123910199");
        mapContaDePara2019.put("123740200", "123910199");
        mapContaDePara2019.put("123750100", "123910199");
        mapContaDePara2019.put("123750200", "123910199");
        // 211110111 to 211110115 go to 211110101 to 211110105. In the name table these targets run
        // from SALÁRIOS, REMUNERAÇÕES E BENEFÍCIOS to PARTICIPAÇÕES A EMPREGADOS. The 211110411
        // and 211110511 sets that follow keep the same ten-down shape.
        mapContaDePara2019.put("211110111", "211110101");
        mapContaDePara2019.put("211110112", "211110102");
        mapContaDePara2019.put("211110113", "211110103");
        mapContaDePara2019.put("211110114", "211110104");
        mapContaDePara2019.put("211110115", "211110105");
        mapContaDePara2019.put("211110411", "211110401");
        mapContaDePara2019.put("211110412", "211110402");
        mapContaDePara2019.put("211110413", "211110403");
        mapContaDePara2019.put("211110511", "211110501");
        mapContaDePara2019.put("211110512", "211110502");
        mapContaDePara2019.put("211110513", "211110503");
        // 211111600 goes to 211110600. Here the sixth digit changes from 1 to 0 and the last three
        // digits stay the same, which is a different shape from the ten-down rows around it.
        // 211211600 and 211311500 below follow this same shape.
        mapContaDePara2019.put("211111600", "211110600");
        // 211210200 goes to 211210100, a move of one hundred in the last three digits. It is
        // another row that only the table, not a digit rule, can express.
        mapContaDePara2019.put("211210200", "211210100");
        mapContaDePara2019.put("211210411", "211210401");
        mapContaDePara2019.put("211210412", "211210402");
        mapContaDePara2019.put("211210413", "211210403");
        mapContaDePara2019.put("211210511", "211210501");
        mapContaDePara2019.put("211210512", "211210502");
        mapContaDePara2019.put("211210513", "211210503");
        mapContaDePara2019.put("211211600", "211210600");
        mapContaDePara2019.put("211230511", "211230501");
        mapContaDePara2019.put("211230512", "211230502");
        mapContaDePara2019.put("211240511", "211240501");
        mapContaDePara2019.put("211250511", "211250501");
        mapContaDePara2019.put("211310311", "211310301");
        mapContaDePara2019.put("211310312", "211310302");
        mapContaDePara2019.put("211310313", "211310303");
        mapContaDePara2019.put("211310411", "211310401");
        mapContaDePara2019.put("211310412", "211310402");
        mapContaDePara2019.put("211310413", "211310403");
        mapContaDePara2019.put("211311500", "211310500");
        mapContaDePara2019.put("211410111", "211410101");
        mapContaDePara2019.put("211410112", "211410102");
        mapContaDePara2019.put("211410113", "211410103");
        mapContaDePara2019.put("211410114", "211410104");
        // Four codes, 211420201, 211420202, 211420211 and 211420212, all go to 211429900, named
        // OUTROS ENCARGOS SOCIAIS. Both the 01/02 and the 11/12 endings collapse together.
        mapContaDePara2019.put("211420201", "211429900");
        mapContaDePara2019.put("211420202", "211429900");
        mapContaDePara2019.put("211420211", "211429900");
        mapContaDePara2019.put("211420212", "211429900");
        mapContaDePara2019.put("211430111", "211430101");
        mapContaDePara2019.put("211430112", "211430102");
        mapContaDePara2019.put("211430113", "211430103");
        mapContaDePara2019.put("211430114", "211430104");
        mapContaDePara2019.put("211430311", "211430301");
        // In each 21211 to 21215 set, the third row goes to a code ending in 98 instead of 03. For
        // example, 212110113 goes to 212110198 (OUTROS TÍTULOS - EMPRÉSTIMOS INTERNOS). In the
        // same way 212110212 goes to 212110205 rather than 212110202, and 212110213 goes to
        // 212110298.
        mapContaDePara2019.put("212110111", "212110101");
        mapContaDePara2019.put("212110112", "212110102");
        mapContaDePara2019.put("212110113", "212110198");
        mapContaDePara2019.put("212110211", "212110201");
        mapContaDePara2019.put("212110212", "212110205");
        mapContaDePara2019.put("212110213", "212110298");
        mapContaDePara2019.put("212120211", "212120201");
        mapContaDePara2019.put("212130111", "212130101");
        mapContaDePara2019.put("212130112", "212130102");
        mapContaDePara2019.put("212130113", "212130198");
        mapContaDePara2019.put("212130211", "212130201");
        mapContaDePara2019.put("212130212", "212130205");
        mapContaDePara2019.put("212130213", "212130298");
        mapContaDePara2019.put("212130411", "212130401");
        mapContaDePara2019.put("212130511", "212130501");
        mapContaDePara2019.put("212140111", "212140101");
        mapContaDePara2019.put("212140112", "212140102");
        mapContaDePara2019.put("212140113", "212140198");
        mapContaDePara2019.put("212140211", "212140201");
        mapContaDePara2019.put("212140212", "212140205");
        mapContaDePara2019.put("212140213", "212140298");
        mapContaDePara2019.put("212150111", "212150101");
        mapContaDePara2019.put("212150112", "212150102");
        mapContaDePara2019.put("212150113", "212150198");
        mapContaDePara2019.put("212150211", "212150201");
        mapContaDePara2019.put("212150212", "212150205");
        mapContaDePara2019.put("212150213", "212150298");
        // 212310109 goes to 212310198, named OUTROS FINANCIAMENTOS INTERNOS, while 212310111 to
        // 212310113 follow the ten-down shape. The 212330 and 212340 sets below repeat this shape,
        // and each set ends with a 1200 code that moves to 0200.
        mapContaDePara2019.put("212310109", "212310198");
        mapContaDePara2019.put("212310111", "212310101");
        mapContaDePara2019.put("212310112", "212310102");
        mapContaDePara2019.put("212310113", "212310103");
        mapContaDePara2019.put("212311200", "212310200");
        mapContaDePara2019.put("212330109", "212330198");
        mapContaDePara2019.put("212330111", "212330101");
        mapContaDePara2019.put("212330112", "212330102");
        mapContaDePara2019.put("212330113", "212330103");
        mapContaDePara2019.put("212331200", "212330200");
        mapContaDePara2019.put("212340109", "212340198");
        mapContaDePara2019.put("212340111", "212340101");
        mapContaDePara2019.put("212340112", "212340102");
        mapContaDePara2019.put("212340113", "212340103");
        mapContaDePara2019.put("212341200", "212340200");
        mapContaDePara2019.put("212410111", "212410101");
        mapContaDePara2019.put("212410112", "212410102");
        // In the 2125 block the sixth digit drops from 1 to 0 and the tail is kept: 212511100 goes
        // to 212510100, and 212541400 goes to 212540400. The 21253 and 21254 sets repeat this
        // shape.
        mapContaDePara2019.put("212511100", "212510100");
        mapContaDePara2019.put("212511200", "212510200");
        mapContaDePara2019.put("212511300", "212510300");
        mapContaDePara2019.put("212511400", "212510400");
        mapContaDePara2019.put("212531100", "212530100");
        mapContaDePara2019.put("212531200", "212530200");
        mapContaDePara2019.put("212531300", "212530300");
        mapContaDePara2019.put("212531400", "212530400");
        mapContaDePara2019.put("212541100", "212540100");
        mapContaDePara2019.put("212541200", "212540200");
        mapContaDePara2019.put("212541300", "212540300");
        mapContaDePara2019.put("212541400", "212540400");
        // Both 212550100 and 212551100 go to 212550000. The target's name has an empty suffix
        // after ';', unlike the 'P/ F' names of its neighbours.
        mapContaDePara2019.put("212550100", "212550000");
        mapContaDePara2019.put("212551100", "212550000");
        mapContaDePara2019.put("212611100", "212610100");
        mapContaDePara2019.put("212611200", "212610200");
        mapContaDePara2019.put("212611300", "212610300");
        mapContaDePara2019.put("212611400", "212610400");
        mapContaDePara2019.put("212811100", "212810100");
        mapContaDePara2019.put("212811200", "212810200");
        // 212821100 goes to 212830100, the same target as 212831100 on the next line. So an old
        // 21282 code ends up in the 21283 branch.
        mapContaDePara2019.put("212821100", "212830100");
        mapContaDePara2019.put("212831100", "212830100");
        mapContaDePara2019.put("212831200", "212830200");
        mapContaDePara2019.put("212841100", "212840100");
        mapContaDePara2019.put("212841200", "212840200");
        mapContaDePara2019.put("212911100", "212910100");
        mapContaDePara2019.put("212911200", "212910200");
        // 213110109 goes to 213110199 (DEMAIS FORNECEDORES A PAGAR), which ends in 99. That
        // differs from the 98 endings used in the 2121 and 2123 blocks, and 213110309 below
        // likewise goes to 213110399.
        mapContaDePara2019.put("213110109", "213110199");
        mapContaDePara2019.put("213110111", "213110101");
        mapContaDePara2019.put("213110112", "213110102");
        mapContaDePara2019.put("213110113", "213110103");
        mapContaDePara2019.put("213110309", "213110399");
        mapContaDePara2019.put("213110311", "213110301");
        mapContaDePara2019.put("213110312", "213110302");
        mapContaDePara2019.put("213110313", "213110303");
        mapContaDePara2019.put("213110511", "213110501");
        mapContaDePara2019.put("213110512", "213110502");
        mapContaDePara2019.put("213110513", "213110503");
        mapContaDePara2019.put("213110611", "213110601");
        mapContaDePara2019.put("213110612", "213110602");
        mapContaDePara2019.put("213110613", "213110603");
        mapContaDePara2019.put("213110711", "213110701");
        mapContaDePara2019.put("213110712", "213110702");
        mapContaDePara2019.put("213110713", "213110703");
        mapContaDePara2019.put("213110811", "213110801");
        mapContaDePara2019.put("213110812", "213110802");
        mapContaDePara2019.put("213110813", "213110803");
        // 213111900 goes to 213110900 and 213112000 goes to 213111000. In both rows the sixth
        // digit drops by one and the rest stays the same.
        mapContaDePara2019.put("213111900", "213110900");
        mapContaDePara2019.put("213112000", "213111000");
        mapContaDePara2019.put("213210109", "213210199");
        mapContaDePara2019.put("213210111", "213210101");
        mapContaDePara2019.put("213210112", "213210102");
        mapContaDePara2019.put("213210113", "213210103");
        mapContaDePara2019.put("213210209", "213210299");
        mapContaDePara2019.put("213210211", "213210201");
        mapContaDePara2019.put("213210212", "213210202");
        mapContaDePara2019.put("213210213", "213210203");
        // 214111900 goes to 214119900, but 214112100 goes to 214110100. In the first row the
        // seventh digit becomes 9. In the second the sixth digit changes from 2 to 0. The
        // 214131900 block further down repeats both shapes for the 21413 branch.
        mapContaDePara2019.put("214111900", "214119900");
        mapContaDePara2019.put("214112100", "214110100");
        mapContaDePara2019.put("214112200", "214110200");
        mapContaDePara2019.put("214112300", "214110300");
        mapContaDePara2019.put("214112400", "214110400");
        mapContaDePara2019.put("214112500", "214110500");
        mapContaDePara2019.put("214112600", "214110600");
        mapContaDePara2019.put("214112800", "214110800");
        mapContaDePara2019.put("214112900", "214110900");
        mapContaDePara2019.put("214113000", "214111000");
        mapContaDePara2019.put("214113100", "214111100");
        mapContaDePara2019.put("214113200", "214111200");
        mapContaDePara2019.put("214113300", "214111300");
        // This set mirrors the 21411 set above row for row, with 21413 in front. For example,
        // 214132500 goes to 214130500, named IOF A RECOLHER, which is the same text as the name of
        // 214110500.
        mapContaDePara2019.put("214131900", "214139900");
        mapContaDePara2019.put("214132100", "214130100");
        mapContaDePara2019.put("214132200", "214130200");
        mapContaDePara2019.put("214132300", "214130300");
        mapContaDePara2019.put("214132400", "214130400");
        mapContaDePara2019.put("214132500", "214130500");
        mapContaDePara2019.put("214132600", "214130600");
        mapContaDePara2019.put("214132800", "214130800");
        mapContaDePara2019.put("214132900", "214130900");
        mapContaDePara2019.put("214133000", "214131000");
        mapContaDePara2019.put("214133100", "214131100");
        mapContaDePara2019.put("214133200", "214131200");
        mapContaDePara2019.put("214133300", "214131300");
        // 214210111 and 214210112 go to 214210101 and 214210102. 214210900 goes to 214219900,
        // named OUTROS TRIBUTOS E CONTRIBUIÇÕES ESTADUAIS A RECOLHER. The 21424 set below has the
        // same three shapes.
        mapContaDePara2019.put("214210111", "214210101");
        mapContaDePara2019.put("214210112", "214210102");
        mapContaDePara2019.put("214210900", "214219900");
        mapContaDePara2019.put("214211200", "214210200");
        mapContaDePara2019.put("214211300", "214210300");
        mapContaDePara2019.put("214211400", "214210400");
        mapContaDePara2019.put("214211500", "214210500");
        mapContaDePara2019.put("214211600", "214210600");
        mapContaDePara2019.put("214211700", "214210700");
        mapContaDePara2019.put("214211800", "214210800");
        mapContaDePara2019.put("214240111", "214240101");
        mapContaDePara2019.put("214240112", "214240102");
        mapContaDePara2019.put("214240900", "214249900");
        mapContaDePara2019.put("214241200", "214240200");
        mapContaDePara2019.put("214241300", "214240300");
        mapContaDePara2019.put("214241400", "214240400");
        mapContaDePara2019.put("214241500", "214240500");
        mapContaDePara2019.put("214241600", "214240600");
        mapContaDePara2019.put("214241700", "214240700");
        mapContaDePara2019.put("214241800", "214240800");
        // 214311500 goes to 214310600, not to 214310500. The 214321500 and 214351500 rows below
        // also land on a code ending in 0600. So their targets come only from these rows and
        // cannot be worked out from the digits.
        mapContaDePara2019.put("214310900", "214319900");
        mapContaDePara2019.put("214311100", "214310100");
        mapContaDePara2019.put("214311200", "214310200");
        mapContaDePara2019.put("214311300", "214310300");
        mapContaDePara2019.put("214311400", "214310400");
        mapContaDePara2019.put("214311500", "214310600");
        mapContaDePara2019.put("214311700", "214310700");
        mapContaDePara2019.put("214311800", "214310800");
        mapContaDePara2019.put("214320900", "214329900");
        mapContaDePara2019.put("214321100", "214320100");
        mapContaDePara2019.put("214321200", "214320200");
        mapContaDePara2019.put("214321300", "214320300");
        mapContaDePara2019.put("214321400", "214320400");
        mapContaDePara2019.put("214321500", "214320600");
        mapContaDePara2019.put("214321700", "214320700");
        mapContaDePara2019.put("214321800", "214320800");
        mapContaDePara2019.put("214350900", "214359900");
        mapContaDePara2019.put("214351100", "214350100");
        mapContaDePara2019.put("214351200", "214350200");
        mapContaDePara2019.put("214351300", "214350300");
        mapContaDePara2019.put("214351400", "214350400");
        mapContaDePara2019.put("214351500", "214350600");
        mapContaDePara2019.put("214351700", "214350700");
        mapContaDePara2019.put("214351800", "214350800");
        // 218110100 and 218110200 both go to 218110000, which is named ADIANTAMENTOS DE CLIENTES-
        // CONSOLIDAÇÃO ;P/ F.
        mapContaDePara2019.put("218110100", "218110000");
        mapContaDePara2019.put("218110200", "218110000");
        // 218410600 goes to 218419600 and 218410900 goes to 218419900. 218419100 and 218419200 go
        // to 218419700 and 218419800, named (-) DESAGIO NA EMISSAO DE DEBENTURES and (-) CUSTO DA
        // TRANSAÇÃO A AMORTIZAR.
        mapContaDePara2019.put("218410600", "218419600");
        mapContaDePara2019.put("218410900", "218419900");
        mapContaDePara2019.put("218411100", "218410100");
        mapContaDePara2019.put("218411200", "218410200");
        mapContaDePara2019.put("218419100", "218419700");
        mapContaDePara2019.put("218419200", "218419800");
        mapContaDePara2019.put("218511100", "218510100");
        mapContaDePara2019.put("218511200", "218510200");
        mapContaDePara2019.put("218511300", "218510300");
        mapContaDePara2019.put("218611100", "218610100");
        mapContaDePara2019.put("218611200", "218610200");
        // 218820101 goes to 218819900. Its name, OUTROS VALORES RESTITUIVEIS, carries the suffix F
        // alone, while most liability names end in P/ F.
        mapContaDePara2019.put("218820101", "218819900");
        mapContaDePara2019.put("218910111", "218910101");
        mapContaDePara2019.put("218910112", "218910102");
        mapContaDePara2019.put("218910114", "218910104");
        // 218910501 and 218910511 both go to 218910500 (CONVENIOS A PAGAR). The 01 and 11 endings
        // merge here rather than staying apart as they do in the ten-down rows.
        mapContaDePara2019.put("218910501", "218910500");
        mapContaDePara2019.put("218910511", "218910500");
        mapContaDePara2019.put("218910911", "218910901");
        mapContaDePara2019.put("218912200", "218910200");
        mapContaDePara2019.put("218912300", "218910300");
        mapContaDePara2019.put("218913000", "218911000");
        mapContaDePara2019.put("218913100", "218911100");
        mapContaDePara2019.put("218913200", "218911200");
        mapContaDePara2019.put("218913300", "218911300");
        mapContaDePara2019.put("218913400", "218911400");
        // 221110311, 221110312 and 221110313 all go to 221110301, while the 221110411 set right
        // after maps one for one. Three old codes therefore share one replacement here.
        mapContaDePara2019.put("221110311", "221110301");
        mapContaDePara2019.put("221110312", "221110301");
        mapContaDePara2019.put("221110313", "221110301");
        mapContaDePara2019.put("221110411", "221110401");
        mapContaDePara2019.put("221110412", "221110402");
        mapContaDePara2019.put("221110413", "221110403");
        mapContaDePara2019.put("221111500", "221110500");
        mapContaDePara2019.put("221210211", "221210201");
        mapContaDePara2019.put("221210212", "221210202");
        mapContaDePara2019.put("221210213", "221210203");
        mapContaDePara2019.put("221210311", "221210301");
        mapContaDePara2019.put("221210312", "221210302");
        mapContaDePara2019.put("221210313", "221210303");
        mapContaDePara2019.put("221211400", "221210400");
        mapContaDePara2019.put("221310211", "221310201");
        mapContaDePara2019.put("221310212", "221310202");
        mapContaDePara2019.put("221310213", "221310203");
        mapContaDePara2019.put("221310311", "221310301");
        mapContaDePara2019.put("221310312", "221310302");
        mapContaDePara2019.put("221310313", "221310303");
        mapContaDePara2019.put("221311400", "221310400");
        mapContaDePara2019.put("221420201", "221429900");
        mapContaDePara2019.put("221420202", "221429900");
        mapContaDePara2019.put("221431202", "221430200");
        mapContaDePara2019.put("222811100", "222810100");
        mapContaDePara2019.put("222811200", "222810200");
        mapContaDePara2019.put("222911100", "222910100");
        mapContaDePara2019.put("222911200", "222910200");
        mapContaDePara2019.put("223110411", "223110401");
        mapContaDePara2019.put("223110412", "223110402");
        mapContaDePara2019.put("223110413", "223110403");
        mapContaDePara2019.put("223110511", "223110501");
        mapContaDePara2019.put("223110512", "223110502");
        mapContaDePara2019.put("223110513", "223110503");
        mapContaDePara2019.put("223110611", "223110601");
        mapContaDePara2019.put("223110612", "223110602");
        mapContaDePara2019.put("223110613", "223110603");
        mapContaDePara2019.put("223110711", "223110701");
        mapContaDePara2019.put("223110712", "223110702");
        mapContaDePara2019.put("223110713", "223110703");
        mapContaDePara2019.put("223111800", "223110800");
        mapContaDePara2019.put("223111900", "223110900");
        // 224140000 and 224150000 both go to 224139900, named OUTROS TRIBUTOS E CONTRIBUIÇÕES
        // FEDERAIS A RECOLHER.
        mapContaDePara2019.put("224140000", "224139900");
        mapContaDePara2019.put("224150000", "224139900");
        mapContaDePara2019.put("228611100", "228610100");
        mapContaDePara2019.put("228611200", "228610200");
        mapContaDePara2019.put("228611300", "228610300");
        // From here the keys no longer begin with 1 or 2. 332325200 goes to 332319900, and the
        // five codes 342510000 to 342550000 all collapse into 342910000.
        mapContaDePara2019.put("332325200", "332319900");
        mapContaDePara2019.put("342510000", "342910000");
        mapContaDePara2019.put("342520000", "342910000");
        mapContaDePara2019.put("342530000", "342910000");
        mapContaDePara2019.put("342540000", "342910000");
        mapContaDePara2019.put("342550000", "342910000");
        // 399919900 goes to 399910100, whose name is written with no space before ';'.
        mapContaDePara2019.put("399919900", "399910100");
        mapContaDePara2019.put("433129800", "433119800");
        // Eight rows, from 442510000 through 442550000 and including the four 4425202 codes, all
        // go to 442419900, named JUROS E ENCARGOS DE MORA SOBRE OUTROS CRÉDITOS TRIBUTÁRIOS.
        mapContaDePara2019.put("442510000", "442419900");
        mapContaDePara2019.put("442520101", "442419900");
        mapContaDePara2019.put("442520102", "442419900");
        mapContaDePara2019.put("442520201", "442419900");
        mapContaDePara2019.put("442520202", "442419900");
        mapContaDePara2019.put("442530000", "442419900");
        mapContaDePara2019.put("442540000", "442419900");
        mapContaDePara2019.put("442550000", "442419900");
        // 722110301, 722110302 and 722110309 all go to 722110200, named CONTROLE DE DESEMBOLSO
        // MENSAL - TRANSFERÊNCIAS.
        mapContaDePara2019.put("722110301", "722110200");
        mapContaDePara2019.put("722110302", "722110200");
        mapContaDePara2019.put("722110309", "722110200");
        // 822110301 and 822110302 go to 822110201 and 822110202. 822110401 and 822110501 both go
        // to 822120101, and 822110402 and 822110502 both go to 822120102, so the 04 and 05 sets
        // merge pairwise.
        mapContaDePara2019.put("822110301", "822110201");
        mapContaDePara2019.put("822110302", "822110202");
        mapContaDePara2019.put("822110401", "822120101");
        mapContaDePara2019.put("822110402", "822120102");
        mapContaDePara2019.put("822110501", "822120101");
        mapContaDePara2019.put("822110502", "822120102");
        // These 79 rows are not in numeric order: 795220000 comes after 795500000. Order does not
        // matter for a HashMap. Seven of the nine go to 799000000. 795300000 goes to 791210000 and
        // 795700000 goes to 791290000.
        mapContaDePara2019.put("795100000", "799000000");
        mapContaDePara2019.put("795300000", "791210000");
        mapContaDePara2019.put("795500000", "799000000");
        mapContaDePara2019.put("795220000", "799000000");
        mapContaDePara2019.put("795600000", "799000000");
        mapContaDePara2019.put("795700000", "791290000");
        mapContaDePara2019.put("796110000", "799000000");
        mapContaDePara2019.put("796190000", "799000000");
        mapContaDePara2019.put("796200000", "799000000");
        // Most 89 rows go to 899000000, named DEMAIS CONTROLES, which is the same text as the name
        // of 799000000. The exceptions are these: 895310000 goes to 891210100, 895320000 to
        // 891210300, 895330000 and 896190000 both to 891210600, and 895730000 to 891290000.
        mapContaDePara2019.put("895100000", "899000000");
        mapContaDePara2019.put("895310000", "891210100");
        mapContaDePara2019.put("895320000", "891210300");
        mapContaDePara2019.put("895330000", "891210600");
        mapContaDePara2019.put("895510000", "899000000");
        mapContaDePara2019.put("895520000", "899000000");
        mapContaDePara2019.put("895610100", "899000000");
        mapContaDePara2019.put("895610200", "899000000");
        mapContaDePara2019.put("895610400", "899000000");
        mapContaDePara2019.put("895620100", "899000000");
        mapContaDePara2019.put("895620200", "899000000");
        mapContaDePara2019.put("895730000", "891290000");
        mapContaDePara2019.put("896110000", "899000000");
        mapContaDePara2019.put("896120000", "899000000");
        mapContaDePara2019.put("896190000", "891210600");
        mapContaDePara2019.put("896210100", "899000000");
        mapContaDePara2019.put("896210200", "899000000");
        mapContaDePara2019.put("896220100", "899000000");
        mapContaDePara2019.put("896220200", "899000000");
        mapContaDePara2019.put("896220300", "899000000");
        mapContaDePara2019.put("896220400", "899000000");
        mapContaDePara2019.put("896220500", "899000000");
        // These two 8952 rows come after the 8962 rows, but order does not matter here, because
        // each key is stored in its own slot whatever position its put call has.
        mapContaDePara2019.put("895220102", "899000000");
        mapContaDePara2019.put("895220000", "899000000");
        // 896210300 goes to 853450000 (RP PROCESSADOS CANCELADOS). It is the only target in this
        // method that begins with 85, and unlike the other 8962 rows it does not go to 899000000.
        mapContaDePara2019.put("896210300", "853450000");
    }

    // Nome de cada conta no Dallelix, indexado pelo código da conta
    public void carregarNomeDallelix() {
        // The names are written in upper case, with accents, as Dallelix account titles. The text
        // after ';' is carried as part of the value.
        mapNomeContaDallelix.put("213110502", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        // In most entries a space comes before ';'. Cutting "IPVA A RECOLHER ;P/ F" at ';' leaves
        // "IPVA A RECOLHER " with a trailing space and "P/ F" as the suffix. Code that compares or
        // prints only the name has to trim it.
        mapNomeContaDallelix.put("214210200", "IPVA A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("223110900", "CONTAS A PAGAR NACIONAIS - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        // This entry has two spaces before ';'. A trim removes both, but dropping exactly one
        // character before ';' would leave one space behind.
        mapNomeContaDallelix.put("213110501", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("222810100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("211250501", "CRÉDITOS DO RPPS JUNTO AO RPPS DE MUNICÍPIO ;P/ F");
        mapNomeContaDallelix.put("213110503", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("214130200", "IRPJ A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214329900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES MUNICIPAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("212910100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("228610200", "OBRIGAÇÕES DECORRENTES DA CONTRAPRESTAÇÃO DE SERVIÇOS EM CONTRATOS DE PPP ;P/ F");
        mapNomeContaDallelix.put("218910101", "INDENIZAÇÕES A SERVIDORES ;P/ F");
        mapNomeContaDallelix.put("218910102", "INDENIZAÇÕES E RESTITUIÇÕES DIVERSAS ;P/ F");
        mapNomeContaDallelix.put("218910104", "RESTITUIÇÕES DE CONTRIBUIÇÕES PREVIDENCIÁRIAS ;P/ F");
        // 433119800 ends with ';' and nothing after it. String.split(";") on this value returns a
        // one-element array, because Java drops trailing empty strings. Reading index 1 then
        // throws ArrayIndexOutOfBoundsException. split(";", -1) keeps the empty second piece.
        mapNomeContaDallelix.put("433119800", "SERVIÇOS ADMINISTRATIVOS - RPPS ;");
        mapNomeContaDallelix.put("212510200", "ENCARGOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214110600", "ITR A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214240300", "TRIBUTOS ESTADUAIS RENEGOCIADOS ;P/ F");
        // 113620201 has the suffix P alone, unlike the P/ F on most entries. A check such as
        // contains("P") matches both forms, so comparing the whole suffix is the way to tell them
        // apart.
        mapNomeContaDallelix.put("113620201", "CRÉDITOS PREVIDENCIÁRIOS DO RPPS PARCELADOS - PATRONAL ;P");
        mapNomeContaDallelix.put("213210101", "FORNECEDORES NÃO PARCELADOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("212540300", "JUROS DE CONTRATOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("213210102", "FORNECEDORES PARCELADOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("213210103", "RENEGOCIAÇÃO DE DÍVIDAS COM FORNECEDORES ;P/ F");
        mapNomeContaDallelix.put("212140298", "OUTROS CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("212830100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("342910000", "OUTROS JUROS E ENCARGOS DE MORA - CONSOLIDAÇÃO ;");
        mapNomeContaDallelix.put("214320300", "TRIBUTOS MUNICIPAIS RENEGOCIADOS ;P/ F");
        mapNomeContaDallelix.put("218911300", "TRANSFERÊNCIAS ORCAMENTARIAS A LIBERAR  ;P/ F");
        mapNomeContaDallelix.put("211210600", "BENEFÍCIOS PREVIDENCIÁRIOS A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("212150205", "ANTECIPAÇÃO DA RECEITA ORÇAMENTÁRIA ;P/ F");
        mapNomeContaDallelix.put("214111000", "COFINS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("212150201", "CONTRATOS DE EMPRÉSTIMOS INTERNOS  ;P/ F");
        mapNomeContaDallelix.put("214350400", "CONTRIBUIÇÃO P/CUSTEIO DE ILUM. PUBLICA A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218510200", "DIVIDENDOS A PAGAR - TERCEIROS ;P/ F");
        mapNomeContaDallelix.put("211430101", "CONTRIBUIÇÕES AO RGPS SOBRE SALÁRIOS E REMUNERAÇÕES ;P/ F");
        mapNomeContaDallelix.put("211430103", "CONTRIBUIÇÕES AO RGPS  -  SERVIÇOS DE TERCEIROS OU CONTRIBUINTES AVULSOS ;P/ F");
        mapNomeContaDallelix.put("211430102", "CONTRIBUIÇÕES AO RGPS  - DEBITO PARCELADO ;P/ F");
        mapNomeContaDallelix.put("212340198", "OUTROS FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("211430104", "FUNDO DA PREVIDÊNCIA E ASSISTÊNCIA SOCIAL FPAS ;P/ F");
        mapNomeContaDallelix.put("214210300", "TRIBUTOS ESTADUAIS RENEGOCIADOS ;P/ F");
        mapNomeContaDallelix.put("212110198", "OUTROS TÍTULOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214130100", "IPI A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("223110800", "FORNECEDORES NACIONAIS A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("822110201", "PROGRAMAÇÃO DE DESEMBOLSO MENSAL - TRANSFERÊNCIAS - A RECEBER ;");
        mapNomeContaDallelix.put("212310200", "FINANCIAMENTOS INTERNOS POR ARRENDAMENTO FINANCEIRO A CURTO PRAZO ;P/ F");
        mapNomeContaDallelix.put("822110202", "PROGRAMAÇÃO DE DESEMBOLSO MENSAL - TRANSFERÊNCIAS - RECEBIDA ;");
        mapNomeContaDallelix.put("228610100", "OBRIGAÇÕES DECORRENTES DE CONTRATOS DE PPP ;P/ F");
        mapNomeContaDallelix.put("212910200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("218910200", "DIARIAS A PAGAR ;P/ F");
        // 123910199 also carries the P-only suffix. It is the single target for the ten 1237 codes
        // in the replacement table, so every one of them resolves to this one name.
        mapNomeContaDallelix.put("123910199", "(-) REDUÇÃO A VALOR RECUPERÁVEL DE DEMAIS BENS MÓVEIS ;P");
        mapNomeContaDallelix.put("212120201", "EMPRÉSTIMOS DO RPPS A PAGAR  ;P/ F");
        mapNomeContaDallelix.put("212510100", "JUROS DE CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214240200", "IPVA A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214110500", "IOF A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("113620101", "CONTRIBUIÇÕES DO RPPS A RECEBER - PATRONAL ;P/ F");
        mapNomeContaDallelix.put("113650301", "CRÉDITOS DO RPPS JUNTO AO RPPS DE MUNICÍPIO ;P/ F");
        mapNomeContaDallelix.put("212540400", "ENCARGOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("213210201", "CONTAS NÃO PARCELADAS A PAGAR ;P/ F");
        // 853450000 has an empty suffix, like the other entries here whose codes begin with 3, 4,
        // 7 or 8. The entries with P/ F have codes that begin with 1 or 2.
        mapNomeContaDallelix.put("853450000", "RP PROCESSADOS CANCELADOS ;");
        mapNomeContaDallelix.put("213210202", "CONTAS PARCELADAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214131300", "RECURSOS FISCAIS - DARF A EMITIR ;P/ F");
        mapNomeContaDallelix.put("213210203", "RENEGOCIAÇÃO DE CONTAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("213110199", "DEMAIS FORNECEDORES A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214320200", "IPTU/TLP A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("211210501", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("212830200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("212150101", "DÍVIDA MOBILIÁRIA ;P/ F");
        mapNomeContaDallelix.put("218911400", "CONSÓRCIOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("212150102", "(-) DESÁGIO DE TÍTULOS ;P/ F");
        mapNomeContaDallelix.put("218510100", "DIVIDENDOS A PAGAR - TESOURO ESTADUAL/MUNICIPAL ;P/ F");
        mapNomeContaDallelix.put("211210502", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("214310400", "CONTRIBUIÇÃO P/CUSTEIO DE ILUM. PUBLICA A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("211210503", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("212110298", "OUTROS CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        // 218819900 has F alone after ';'. A test that only separates P/ F from P would not place
        // this entry correctly.
        mapNomeContaDallelix.put("218819900", "OUTROS VALORES RESTITUIVEIS ;F");
        mapNomeContaDallelix.put("213110703", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("214130400", "IMPOSTO DE IMPORTAÇÃO A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("212130101", "DÍVIDA MOBILIÁRIA ;P/ F");
        mapNomeContaDallelix.put("213110702", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("213110701", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("212330198", "OUTROS FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("212130102", "(-) DESÁGIO DE TÍTULOS ;P/ F");
        mapNomeContaDallelix.put("114111301", "TITULOS E VALORES NAO SUJEITOS AO ENQUADRAMENTO ;P/ F");
        mapNomeContaDallelix.put("212310103", "FINANCIAMENTO DE CAPITAL DE GIRO ;P/ F");
        mapNomeContaDallelix.put("214210800", "TAXA DE LICENCIAMENTO AMBIENTAL ;P/ F");
        mapNomeContaDallelix.put("212310102", "FINANCIAMENTOS PARA CONSTRUÇÃO DE IMÓVEIS HABITACIONAIS ;P/ F");
        mapNomeContaDallelix.put("212310101", "FINANCIAMENTOS DO ATIVO PERMANENTE ;P/ F");
        mapNomeContaDallelix.put("212610400", "ENCARGOS - FINANCIAMENTOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("214139900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES FEDERAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218910300", "SUPRIMENTOS DE FUNDOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("211110403", "PRECATÓRIOS DE PESSOAL - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("211110402", "PRECATÓRIOS DE PESSOAL - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("211110401", "PRECATÓRIOS DE PESSOAL - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("332319900", "OUTROS SERVIÇOS TERCEIROS - PJ ;");
        mapNomeContaDallelix.put("212510400", "ENCARGOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214110800", "CIDE A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214319900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES MUNICIPAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214240500", "TAXA DE ATENDIMENTO CONTRA INCÊNDIO ;P/ F");
        mapNomeContaDallelix.put("212340200", "FINANCIAMENTOS INTERNOS POR ARRENDAMENTO FINANCEIRO A CURTO PRAZO ;P/ F");
        mapNomeContaDallelix.put("212410102", "FINANCIAMENTOS DE CAPITAL DE GIRO ;P/ F");
        mapNomeContaDallelix.put("212410101", "FINANCIAMENTOS DO ATIVO PERMANENTE ;P/ F");
        mapNomeContaDallelix.put("212840100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("114110902", "TÍTULOS DE RESPONSABILIDADE DO BANCO CENTRAL ;P/ F");
        mapNomeContaDallelix.put("114110901", "TÍTULOS DE RESPONSABILIDADE DO TESOURO ;P/ F");
        mapNomeContaDallelix.put("221310400", "BENEFÍCIOS ASSISTENCIAIS A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("214320100", "ISS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("891290000", "EXECUÇÃO DE OUTRAS RESPONSABILIDADES DE TERCEIROS ;");
        mapNomeContaDallelix.put("221210302", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("221210301", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("221210303", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("214111200", "TRIBUTOS FEDERAIS RENEGOCIADOS  ;P/ F");
        mapNomeContaDallelix.put("221430200", "CONTRIBUIC\u00d5ES SOCIAIS  - DÉBITOS PARCELADOS ;P/ F");
        mapNomeContaDallelix.put("214350200", "IPTU/TLP A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214310300", "TRIBUTOS MUNICIPAIS RENEGOCIADOS ;P/ F");
        mapNomeContaDallelix.put("113110103", "FÉRIAS - ADIANTAMENTO ;P/ F");
        mapNomeContaDallelix.put("213110601", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        // The '?' between ICMS A RECOLHER and SOBRE is stored as a literal character, so it is
        // part of the name text. 214240101 and 214240102 further down carry the same text.
        mapNomeContaDallelix.put("214210101", "ICMS A RECOLHER ? SOBRE MERCADORIAS PARA REVENDA ;P/ F");
        mapNomeContaDallelix.put("113110102", "13  SALÁRIO - ADIANTAMENTO ;P/ F");
        mapNomeContaDallelix.put("214210102", "ICMS A RECOLHER ? SOBRE MERCADORIAS DE TERCEIROS PARA DEPÓSITO ;P/ F");
        mapNomeContaDallelix.put("113110101", "SALÁRIOS E ORDENADOS - ADIANTAMENTOS ;P/ F");
        mapNomeContaDallelix.put("214130300", "PASSIVO FISCAL DIFERIDO ;P/ F");
        mapNomeContaDallelix.put("114111401", "APLICAÇÕES COM A TAXA DE ADMINISTRAÇÃO DO RPPS ;P/ F");
        mapNomeContaDallelix.put("222810200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("213110603", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("213110602", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("212130201", "CONTRATOS DE EMPRÉSTIMOS INTERNOS  ;P/ F");
        mapNomeContaDallelix.put("212130205", "ANTECIPAÇÃO DA RECEITA ORÇAMENTÁRIA ;P/ F");
        mapNomeContaDallelix.put("113110105", "VIAGENS - ADIANTAMENTO ;P/ F");
        mapNomeContaDallelix.put("221429900", "OUTROS ENCARGOS SOCIAIS ;P/ F");
        mapNomeContaDallelix.put("113110104", "1/3 DE FÉRIAS - ADIANTAMENTO ;P/ F");
        mapNomeContaDallelix.put("228610300", "OBRIGAÇÕES DECORRENTES DA CONCRETIZAÇÃO DE RISCOS EM CONTRATOS DE PPP ;P/ F");
        mapNomeContaDallelix.put("211110503", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("211110502", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("211110501", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("218610100", "OBRIGAÇÕES DECORRENTES DE ATIVOS CONSTRUÍDOS PELA SPE ;P/ F");
        mapNomeContaDallelix.put("212510300", "JUROS DE CONTRATOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214240400", "TAXA DE COOPERAÇÃO E DEFESA DA ORIZICULTURA - CDO ;P/ F");
        mapNomeContaDallelix.put("891210600", "ADIANTAMENTOS CANCELADOS ;");
        mapNomeContaDallelix.put("214359900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES MUNICIPAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("212840200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214320800", "TAXA DE INSPEÇÃO VEICULAR ;P/ F");
        mapNomeContaDallelix.put("221310301", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("213110399", "DEMAIS CONTAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("221310302", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("213111000", "CONTAS A PAGAR NACIONAIS - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("221310303", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("221210203", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("221210202", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("214249900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES ESTADUAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("221210201", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("214111100", "PIS/PASEP A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214350300", "TRIBUTOS MUNICIPAIS RENEGOCIADOS ;P/ F");
        mapNomeContaDallelix.put("113640301", "CRÉDITOS DO RPPS JUNTO AO RPPS DE ESTADO ;P/ F");
        mapNomeContaDallelix.put("214310200", "IPTU/TLP A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("213110103", "RENEGOCIAÇÃO DE DÍVIDAS COM FORNECEDORES ;P/ F");
        mapNomeContaDallelix.put("214130600", "ITR A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218110000", "ADIANTAMENTOS DE CLIENTES- CONSOLIDAÇÃO ;P/ F");
        mapNomeContaDallelix.put("213210199", "DEMAIS FORNECEDORES A PAGAR ;P/ F");
        mapNomeContaDallelix.put("223110501", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("212140102", "(-) DESÁGIO DE TÍTULOS ;P/ F");
        mapNomeContaDallelix.put("213110900", "FORNECEDORES NACIONAIS - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("223110502", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("212140101", "DÍVIDA MOBILIÁRIA ;P/ F");
        mapNomeContaDallelix.put("223110503", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("114111101", "FUNDOS DE INVESTIMENTO IMOBILIÁRIOS ;P/ F");
        mapNomeContaDallelix.put("212810100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("213110102", "FORNECEDORES PARCELADOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214210600", "TAXA DE LICENCIAMENTO ANUAL DE VEÍCULOS ;P/ F");
        mapNomeContaDallelix.put("212610200", "ENCARGOS - EMPRÉSTIMOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("213110101", "FORNECEDORES NÃO PARCELADOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("791210000", "CONTROLE DE ADIANTAMENTOS/SUPRIMENTOS DE FUNDOS CONCEDIDOS ;");
        mapNomeContaDallelix.put("218610200", "OBRIGAÇÕES DECORRENTES DA CONTRAPRESTAÇÃO DE SERVIÇOS EM CONTRATOS DE PPP ;P/ F");
        mapNomeContaDallelix.put("722110200", "CONTROLE DE DESEMBOLSO MENSAL - TRANSFERÊNCIAS  ;");
        mapNomeContaDallelix.put("214110200", "IRPJ A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("222910100", "(-) ENCARGOS PREFIXADOS DE EMPRÉSTIMOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("211110600", "PESSOAL A PAGAR - SENTENÇAS JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("218910500", "CONVENIOS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("211230501", "OBRIGAÇÕES DO RPPS JUNTO AO RGPS ;P/ F");
        mapNomeContaDallelix.put("211410104", "FUNDO DA PREVIDÊNCIA E ASSISTÊNCIA SOCIAL FPAS ;P/ F");
        mapNomeContaDallelix.put("211230502", "OBRIGAÇÕES DO RPPS JUNTO AO RPPS DA UNIÃO ;P/ F");
        mapNomeContaDallelix.put("891210300", "ADIANTAMENTOS APROVADOS ;");
        mapNomeContaDallelix.put("211410101", "CONTRIBUIÇÕES AO RGPS SOBRE SALÁRIOS E REMUNERAÇÕES ;P/ F");
        mapNomeContaDallelix.put("211410103", "CONTRIBUIÇÕES AO RGPS  -  SERVIÇOS DE TERCEIROS OU CONTRIBUINTES AVULSOS ;P/ F");
        mapNomeContaDallelix.put("211410102", "CONTRIBUIÇÕES AO RGPS  - DEBITO PARCELADO ;P/ F");
        mapNomeContaDallelix.put("214240700", "RECURSOS FISCAIS ESTADUAIS ;P/ F");
        mapNomeContaDallelix.put("214320700", "TAXA DE LICENCIAMENTO AMBIENTAL ;P/ F");
        mapNomeContaDallelix.put("214131000", "COFINS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218419800", "(-) CUSTO DA TRANSAÇÃO A AMORTIZAR ;P/ F");
        mapNomeContaDallelix.put("221310201", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("221310202", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("211310500", "BENEFÍCIOS ASSISTENCIAIS A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("212330200", "FINANCIAMENTOS INTERNOS POR ARRENDAMENTO FINANCEIRO A CURTO PRAZO ;P/ F");
        mapNomeContaDallelix.put("221310203", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("212530100", "JUROS DE CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214350800", "TAXA DE INSPEÇÃO VEICULAR ;P/ F");
        mapNomeContaDallelix.put("214310100", "ISS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("114110910", "LETRAS IMOBILIÁRIAS GARANTIDAS ;P/ F");
        mapNomeContaDallelix.put("212140205", "ANTECIPAÇÃO DA RECEITA ORÇAMENTÁRIA ;P/ F");
        mapNomeContaDallelix.put("214130500", "IOF A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("213110803", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("223110401", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("213110802", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("213210299", "DEMAIS CONTAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("221110301", "PRECATÓRIOS DE PESSOAL - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("223110402", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("212140201", "CONTRATOS DE EMPRÉSTIMOS INTERNOS  ;P/ F");
        mapNomeContaDallelix.put("213110801", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("223110403", "PRECATÓRIOS DE FORNECEDORES NACIONAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("212810200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("114111201", "TITULOS E VALORES EM ENQUADRAMENTO ;P/ F");
        mapNomeContaDallelix.put("212130401", "PROGRAMA DE APOIO À REESTRUTURAÇÃO E AO AJUSTE FISCAL DOS ESTADOS ;P/ F");
        mapNomeContaDallelix.put("212610300", "JUROS DE CONTRATOS - FINANCIAMENTOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("214210700", "RECURSOS FISCAIS ESTADUAIS ;P/ F");
        mapNomeContaDallelix.put("113630302", "CRÉDITOS DO RPPS JUNTO AO RPPS DA UNIÃO ;P/ F");
        mapNomeContaDallelix.put("113630301", "CRÉDITOS DO RPPS JUNTO AO RGPS ;P/ F");
        mapNomeContaDallelix.put("212340103", "FINANCIAMENTO DE CAPITAL DE GIRO ;P/ F");
        mapNomeContaDallelix.put("222910200", "(-) ENCARGOS PREFIXADOS DE FINANCIAMENTOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("212150298", "OUTROS CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214110100", "IPI A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("114110908", "FUNDOS DE INVESTIMENTOS EM TÍTULOS DO TESOURO ;P/ F");
        mapNomeContaDallelix.put("114110907", "FUNDOS DE INVESTIMENTOS EM DIREITOS CREDITORIOS  ;P/ F");
        // 899000000 is the name for most 89 rows of the replacement table. The text ends with ';'
        // and an empty suffix, so it needs the split handling described above.
        mapNomeContaDallelix.put("899000000", "DEMAIS CONTROLES ;");
        mapNomeContaDallelix.put("114110909", "OPERAÇÕES COMPROMISSADAS ;P/ F");
        mapNomeContaDallelix.put("114110904", "FUNDOS DE INVESTIMENTO EM RENDA FIXA OU REFERENCIADOS ;P/ F");
        mapNomeContaDallelix.put("214240600", "TAXA DE LICENCIAMENTO ANUAL DE VEÍCULOS ;P/ F");
        mapNomeContaDallelix.put("114110903", "DEPÓSITOS DE POUPANÇA ;P/ F");
        mapNomeContaDallelix.put("114110906", "FUNDOS DE INVESTIMENTOS EM RENDA FIXA OU REFERENCIADOS - IMA/IDkA ;P/ F");
        mapNomeContaDallelix.put("212340102", "FINANCIAMENTOS PARA CONSTRUÇÃO DE IMÓVEIS HABITACIONAIS ;P/ F");
        mapNomeContaDallelix.put("114110905", "FUNDOS DE INVESTIMENTO EM RENDA FIXA - CRÉDITO PRIVADO ;P/ F");
        mapNomeContaDallelix.put("212340101", "FINANCIAMENTOS DO ATIVO PERMANENTE ;P/ F");
        mapNomeContaDallelix.put("214110900", "CSSL A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("791290000", "OUTRAS RESPONSABILIDADES DE TERCEIROS ;");
        mapNomeContaDallelix.put("214320600", "RECURSOS FISCAIS MUNICIPAIS ;P/ F");
        mapNomeContaDallelix.put("212130198", "OUTROS TÍTULOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("218419900", "OUTROS TITULOS ;P/ F");
        mapNomeContaDallelix.put("442419900", "JUROS E ENCARGOS DE MORA SOBRE OUTROS CRÉDITOS TRIBUTÁRIOS ;");
        mapNomeContaDallelix.put("214310800", "TAXA DE INSPEÇÃO VEICULAR ;P/ F");
        // 211210100, the target of 211210200, is written without accents, unlike most names. An
        // exact string comparison against an accented spelling of it would not match.
        mapNomeContaDallelix.put("211210100", "BENEFICIOS PREVIDENCIARIOS A PAGAR ;P/ F");
        // The text before ';' ends in the word A followed by two spaces, and the suffix is empty.
        // After trimming, the name is TERMO DE COMPROMISSO A.
        mapNomeContaDallelix.put("218911000", "TERMO DE COMPROMISSO A  ;");
        mapNomeContaDallelix.put("221210400", "BENEFÍCIOS PREVIDENCIÁRIOS A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("214111300", "RECURSOS FISCAIS - DARF A EMITIR ;P/ F");
        mapNomeContaDallelix.put("212530200", "ENCARGOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214350100", "ISS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("223110702", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("213110303", "RENEGOCIAÇÃO DE CONTAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214130800", "CIDE A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("223110703", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("213110302", "CONTAS PARCELADAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("213110301", "CONTAS NÃO PARCELADAS A PAGAR ;P/ F");
        mapNomeContaDallelix.put("822120102", "PROGRAMAÇÃO DE DESEMBOLSO MENSAL ? RESTITUIÇÃO DE RECEITAS E DEPÓSITOS - RECEBIDA ;");
        mapNomeContaDallelix.put("822120101", "PROGRAMAÇÃO DE DESEMBOLSO MENSAL ? RESTITUIÇÃO DE RECEITAS E DEPÓSITOS - A RECEBER ;");
        mapNomeContaDallelix.put("221110401", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("221110402", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("223110701", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("221110403", "PRECATÓRIOS DE PESSOAL - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("212130501", "PROGRAMA DE APOIO À REESTRUTURAÇÃO E AO AJUSTE FISCAL DOS MUNICÍPIOS ;P/ F");
        mapNomeContaDallelix.put("214210400", "TAXA DE COOPERAÇÃO E DEFESA DA ORIZICULTURA - CDO ;P/ F");
        mapNomeContaDallelix.put("218410100", "DEBENTURES CONVERSIVEIS EM AÇÕES NO CURTO PRAZO ;P/ F");
        mapNomeContaDallelix.put("211240501", "OBRIGAÇÕES DO RPPS JUNTO AO RPPS DE ESTADO ;P/ F");
        mapNomeContaDallelix.put("224139900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES FEDERAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("891210100", "ADIANTAMENTOS CONCEDIDOS A COMPROVAR ;");
        mapNomeContaDallelix.put("214110400", "IMPOSTO DE IMPORTAÇÃO A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214240101", "ICMS A RECOLHER ? SOBRE MERCADORIAS PARA REVENDA ;P/ F");
        mapNomeContaDallelix.put("212150198", "OUTROS TÍTULOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214240102", "ICMS A RECOLHER ? SOBRE MERCADORIAS DE TERCEIROS PARA DEPÓSITO ;P/ F");
        mapNomeContaDallelix.put("212110101", "DÍVIDA MOBILIÁRIA ;P/ F");
        mapNomeContaDallelix.put("212540100", "JUROS DE CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("113110199", "OUTROS ADIANTAMENTOS A PESSOAL ;P/ F");
        mapNomeContaDallelix.put("212110102", "(-) DESÁGIO DE TÍTULOS ;P/ F");
        mapNomeContaDallelix.put("214131200", "TRIBUTOS FEDERAIS RENEGOCIADOS  ;P/ F");
        mapNomeContaDallelix.put("212130298", "OUTROS CONTRATOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("211310301", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("211310302", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("211310303", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("214219900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES ESTADUAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218419600", "AGIO NA EMISSAO DE DEBENTURES ;P/ F");
        mapNomeContaDallelix.put("212530300", "JUROS DE CONTRATOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("218911100", "CONTRATOS DE GESTAO A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214310700", "TAXA DE LICENCIAMENTO AMBIENTAL ;P/ F");
        mapNomeContaDallelix.put("211210401", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("211210402", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("211210403", "PRECATÓRIOS DE BENEFÍCIOS PREVIDENCIÁRIOS - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("211430301", "CONTRIBUIÇÃO A REGIME PRÓPRIO DE PREVIDÊNCIA ? PESSOAL REQUISITADO DE OUTROS ENTES ;P/ F");
        mapNomeContaDallelix.put("214130900", "CSSL A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("214350600", "RECURSOS FISCAIS MUNICIPAIS ;P/ F");
        mapNomeContaDallelix.put("223110603", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("218410200", "DEBENTURES NAO-CONVERSIVEIS EM AÇÕES NO CURTO PRAZO ;P/ F");
        mapNomeContaDallelix.put("114111006", "FUNDOS DE INVESTIMENTOS IMOBILIÁRIOS ;P/ F");
        mapNomeContaDallelix.put("114111005", "FUNDOS DE INVESTIMENTOS EM PARTICIPAÇÕES ;P/ F");
        mapNomeContaDallelix.put("221110500", "PESSOAL A PAGAR - DECISÕES JUDICIAIS - EXCETO PRECATÓRIOS ;P/ F");
        mapNomeContaDallelix.put("223110601", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("223110602", "PRECATÓRIOS DE CONTAS A PAGAR - REGIME ESPECIAL - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("114111002", "FUNDOS DE INVESTIMENTO EM AÇÕES   ;P/ F");
        mapNomeContaDallelix.put("114111001", "FUNDOS DE INVESTIMENTOS REFERENCIADOS ;P/ F");
        mapNomeContaDallelix.put("114111004", "FUNDOS DE ÍNDICES REFERENCIADOS EM AÇÕES ;P/ F");
        mapNomeContaDallelix.put("114111003", "FUNDOS DE INVESTIMENTO MULTIMERCADO  ;P/ F");
        mapNomeContaDallelix.put("214210500", "TAXA DE ATENDIMENTO CONTRA INCÊNDIO ;P/ F");
        // One of the longest names in the table. It has an empty suffix and a literal '?' in the
        // middle, and it is the single target of 212550100 and 212551100.
        mapNomeContaDallelix.put("212550000", "JUROS E ENCARGOS A PAGAR DE EMPRÉSTIMOS E FINANCIAMENTOS A CURTO PRAZO ? INTERNO -INTER OFSS - MUNICÍPIO ;");
        mapNomeContaDallelix.put("212610100", "JUROS DE CONTRATOS - EMPRÉSTIMOS EXTERNOS ;P/ F");
        mapNomeContaDallelix.put("211110105", "PARTICIPAÇÕES A EMPREGADOS ;P/ F");
        mapNomeContaDallelix.put("211110104", "LICENÇA- PRÊMIO ;P/ F");
        mapNomeContaDallelix.put("211110103", "FÉRIAS ;P/ F");
        mapNomeContaDallelix.put("214110300", "PASSIVO FISCAL DIFERIDO ;P/ F");
        mapNomeContaDallelix.put("211110102", "DÉCIMO TERCEIRO SALÁRIO ;P/ F");
        mapNomeContaDallelix.put("211110101", "SALÁRIOS, REMUNERAÇÕES E BENEFÍCIOS ;P/ F");
        mapNomeContaDallelix.put("214240800", "TAXA DE LICENCIAMENTO AMBIENTAL ;P/ F");
        mapNomeContaDallelix.put("214320400", "CONTRIBUIÇÃO P/CUSTEIO DE ILUM. PUBLICA A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("212110201", "CONTRATOS DE EMPRÉSTIMOS INTERNOS  ;P/ F");
        mapNomeContaDallelix.put("212540200", "ENCARGOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("212140198", "OUTROS TÍTULOS - EMPRÉSTIMOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214131100", "PIS/PASEP A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218419700", "(-) DESAGIO NA EMISSAO DE DEBENTURES ;P/ F");
        // 799000000 is the target of seven of the nine 79 rows in the replacement table. It shares
        // its text, DEMAIS CONTROLES, with 899000000.
        mapNomeContaDallelix.put("799000000", "DEMAIS CONTROLES ;");
        mapNomeContaDallelix.put("212330103", "FINANCIAMENTO DE CAPITAL DE GIRO ;P/ F");
        mapNomeContaDallelix.put("211310401", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - ANTES DE 05/05/2000  ;P/ F");
        mapNomeContaDallelix.put("212330102", "FINANCIAMENTOS PARA CONSTRUÇÃO DE IMÓVEIS HABITACIONAIS ;P/ F");
        mapNomeContaDallelix.put("211310402", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - VENCIDOS E NÃO PAGOS ;P/ F");
        mapNomeContaDallelix.put("212310198", "OUTROS FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("212330101", "FINANCIAMENTOS DO ATIVO PERMANENTE ;P/ F");
        mapNomeContaDallelix.put("211310403", "PRECATÓRIOS DE BENEFÍCIOS ASSISTENCIAIS - REGIME ORDINÁRIO - A PARTIR DE 05/05/2000 - NÃO VENCIDOS ;P/ F");
        mapNomeContaDallelix.put("211429900", "OUTROS ENCARGOS SOCIAIS ;P/ F");
        mapNomeContaDallelix.put("212110205", "ANTECIPAÇÃO DA RECEITA ORÇAMENTÁRIA ;P/ F");
        mapNomeContaDallelix.put("212530400", "ENCARGOS - FINANCIAMENTOS INTERNOS ;P/ F");
        mapNomeContaDallelix.put("214310600", "RECURSOS FISCAIS MUNICIPAIS ;P/ F");
        mapNomeContaDallelix.put("214119900", "OUTROS TRIBUTOS E CONTRIBUIÇÕES FEDERAIS A RECOLHER ;P/ F");
        mapNomeContaDallelix.put("218911200", "SUBVENÇÕES A PAGAR ;P/ F");
        mapNomeContaDallelix.put("218510300", "JUROS SOBRE CAPITAL PRÓPRIO A PAGAR ;P/ F");
        mapNomeContaDallelix.put("214350700", "TAXA DE LICENCIAMENTO AMBIENTAL ;P/ F");
        // There is no space before ';' here, so cutting at ';' gives the name with no trailing
        // space. Trimming before comparing makes this entry match those written with a space.
        mapNomeContaDallelix.put("218910901", "TERMOS DE PARCERIA A PAGAR DO EXERCÍCIO;");
        // Like the line above, this has no space before ';' and an empty suffix, so the cut gives
        // "PROVISÕES MATEMÁTICAS PREVIDENCIÁRIAS" directly. It is the name for 399910100, the
        // target of 399919900.
        mapNomeContaDallelix.put("399910100", "PROVISÕES MATEMÁTICAS PREVIDENCIÁRIAS;");
    }

    /**
     * The getter returns the field itself, not a copy. A put or remove by the caller changes what
     * every later reader of this instance sees. For example, after remove("113110111") a get of
     * that code returns null.
     */
    public HashMap<String, String> getMapContaDePara2019() {
        return mapContaDePara2019;
    }

    /**
     * The setter replaces the whole table reference with the caller's map. The entries loaded by
     * carregarDePara are then no longer reachable through this instance, and carregarDePara is
     * private, so this class has no way to reload them. Because the caller's own map object is
     * shared, later changes the caller makes to it show up here. Passing null is accepted, and the
     * getter then returns null.
     */
    public void setMapContaDePara2019(HashMap<String, String> mapContaDePara2019) {
        this.mapContaDePara2019 = mapContaDePara2019;
    }

    /**
     * There is no setter for the name table, but the returned reference is the live map, so
     * callers can still add, change or remove names. Running carregarNomeDallelix again resets
     * only the keys it writes.
     */
    public HashMap<String, String> getMapNomeContaDallelix() {
        return mapNomeContaDallelix;
    }

}
