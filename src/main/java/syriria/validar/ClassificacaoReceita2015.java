/*
 * Builds a fixed set of eight-digit integer codes so that other code can test whether a value
 * belongs to it with one hash lookup through contains. The class is itself the set, and its
 * constructor fills it by adding each literal once, in groups separated by blank lines. Codes with
 * a leading 1 or 2 come first. The later groups with a leading 7 or 8 repeat the last seven digits
 * of many earlier codes, though not all of them, and add a few codes of their own. Each new
 * instance holds its own independent copy of the codes.
 */
package syriria.validar;

import java.util.HashSet;

/**
 * Because it extends HashSet instead of wrapping one, every set method is public, so a caller can
 * add, remove or clear codes on an instance, and that change affects only that instance. Equality
 * is inherited too: any Set holding exactly the same Integer values compares equal to it.
 */
public class ClassificacaoReceita2015 extends HashSet<Integer>
{

	/**
	 * Takes no input and reads no data, so its result never varies. Afterwards the set holds each
	 * literal below as a boxed Integer, and its size counts only distinct values, so a code
	 * written twice would not raise it. A subclass that overrides add would have its override run
	 * here, before that subclass's own field initializers.
	 */
	public ClassificacaoReceita2015()
	{
		// Uses HashSet's default capacity and load factor, so the table resizes several times
		// while the few hundred codes below are added; each add call's boolean result is ignored.
		super();

        // Each literal is boxed to Integer on insert, so lookups must pass an int or Integer:
        // contains(11120101) is true, but contains(11120101L) boxes to a Long, which never equals
        // an Integer, and returns false, as do the String "11120101" and null.
        this.add( 11120101 );
        this.add( 11120102 );
        this.add( 11120200 );
        this.add( 11120431 );
        this.add( 11120434 );
        this.add( 11120800 );
        this.add( 11130500 );

        // Membership is exact, with no range or prefix matching: 11211000 and 11211100 are
        // present, but a value between them, such as 11211050, makes contains return false.
        this.add( 11211000 );
        this.add( 11211100 );
        this.add( 11211700 );
        this.add( 11212099 );
        this.add( 11212100 );
        this.add( 11212300 );
        this.add( 11212400 );
        this.add( 11212500 );
        this.add( 11212600 );
        this.add( 11212700 );
        this.add( 11212800 );
        this.add( 11212900 );
        this.add( 11213000 );
        this.add( 11213100 );
        this.add( 11213200 );
        this.add( 11213400 );
        this.add( 11213500 );
        this.add( 11213600 );
        this.add( 11213700 );
        this.add( 11213800 );
        this.add( 11213900 );
        this.add( 11214000 );
        this.add( 11219900 );
        this.add( 11220400 );
        this.add( 11221200 );
        this.add( 11221900 );
        this.add( 11222100 );
        this.add( 11222200 );
        this.add( 11222800 );
        this.add( 11222900 );
        this.add( 11229000 );
        this.add( 11229900 );

        // The groups are written in ascending order, but HashSet iteration does not follow
        // insertion order, so code that iterates this set must not expect the codes sorted or
        // grouped as written.
        this.add( 11300100 );
        this.add( 11300200 );
        this.add( 11300300 );
        this.add( 11300400 );
        this.add( 11309900 );

        // The final digits here skip values: 12102901, 12102903 and 12102905 are present, while
        // 12102902 and 12102904 are not, so every accepted code has to be listed explicitly.
        this.add( 12102901 );
        this.add( 12102903 );
        this.add( 12102905 );
        this.add( 12102907 );
        this.add( 12102909 );
        this.add( 12102911 );
        this.add( 12102913 );
        this.add( 12102915 );
        this.add( 12102916 );
        this.add( 12102917 );
        this.add( 12102918 );
        this.add( 12102919 );
        this.add( 12102991 );
        this.add( 12102992 );
        this.add( 12102993 );
        this.add( 12102994 );
        this.add( 12102995 );
        this.add( 12102996 );
        this.add( 12109900 );

        this.add( 12200399 );
        this.add( 12202900 );
        this.add( 12209901 );

        // A group may hold a single code; 12300000 is the only one here, and no 72300000 is added
        // later, so contains(72300000) is false.
        this.add( 12300000 );

        this.add( 13110100 );
        this.add( 13110200 );
        this.add( 13119900 );
        this.add( 13120000 );
        this.add( 13130000 );
        this.add( 13140000 );
        this.add( 13150000 );
        this.add( 13190000 );

        // 13210104 is missing from this run, which goes from 103 to 105, so a lookup for it
        // returns false even though the codes on both sides of it are present.
        this.add( 13210101 );
        this.add( 13210102 );
        this.add( 13210103 );
        this.add( 13210105 );
        this.add( 13210106 );
        this.add( 13210107 );
        this.add( 13210109 );
        this.add( 13210110 );
        this.add( 13210199 );
        this.add( 13210200 );

        this.add( 13220000 );
        this.add( 13230000 );

        // The final three digits follow the 13210 run above, again without 104 and 108, and then
        // 13250201, 13250202 and 13250299 are added with no 13210 equivalent.
        this.add( 13250101 );
        this.add( 13250102 );
        this.add( 13250103 );
        this.add( 13250105 );
        this.add( 13250106 );
        this.add( 13250107 );
        this.add( 13250109 );
        this.add( 13250110 );
        this.add( 13250199 );
        this.add( 13250201 );
        this.add( 13250202 );
        this.add( 13250299 );

        this.add( 13260000 );
        this.add( 13281000 );
        this.add( 13282000 );
        this.add( 13283000 );
        this.add( 13290000 );

        this.add( 13310199 );
        this.add( 13310299 );
        this.add( 13310300 );
        this.add( 13319900 );
        this.add( 13329900 );
        this.add( 13330100 );
        this.add( 13339900 );
        this.add( 13390000 );

        this.add( 13400000 );
        this.add( 13500000 );
        this.add( 13600000 );
        this.add( 13900000 );

        // These three codes reappear exactly, with a leading 7, as 74100000, 74200000 and
        // 74900000.
        this.add( 14100000 );
        this.add( 14200000 );
        this.add( 14900000 );

        // This group has 15202101 and 15202102 but not 15202100, while the later 75 group has
        // 75202100 and neither 75202101 nor 75202102, so the two groups do not mirror each other.
        this.add( 15201200 );
        this.add( 15202000 );
        this.add( 15202101 );
        this.add( 15202102 );
        this.add( 15202600 );
        this.add( 15202700 );
        this.add( 15202800 );
        this.add( 15202900 );
        this.add( 15209900 );
        this.add( 15300000 );
        this.add( 15900000 );

        // This is the largest block. Adding or removing a code means editing one add line, and
        // size changes by one only if that value was not already present.
        this.add( 16000101 );
        this.add( 16000102 );
        this.add( 16000103 );
        this.add( 16000106 );
        this.add( 16000110 );
        this.add( 16000199 );
        this.add( 16000299 );
        this.add( 16000301 );
        this.add( 16000302 );
        this.add( 16000303 );
        this.add( 16000305 );
        this.add( 16000306 );
        this.add( 16000399 );
        this.add( 16000501 );
        this.add( 16000502 );
        this.add( 16000503 );
        this.add( 16000504 );
        this.add( 16000510 );
        this.add( 16000599 );
        this.add( 16000600 );
        this.add( 16000700 );
        this.add( 16000800 );
        this.add( 16000900 );
        this.add( 16001000 );
        this.add( 16001199 );
        this.add( 16001200 );
        this.add( 16001301 );
        this.add( 16001302 );
        this.add( 16001304 );
        this.add( 16001305 );
        this.add( 16001306 );
        this.add( 16001307 );
        this.add( 16001399 );
        this.add( 16001400 );
        this.add( 16001500 );
        this.add( 16001600 );
        this.add( 16001700 );
        this.add( 16001800 );
        this.add( 16001900 );
        this.add( 16002000 );
        this.add( 16002100 );
        this.add( 16002200 );
        this.add( 16002399 );
        this.add( 16002400 );
        this.add( 16002500 );
        this.add( 16002600 );
        this.add( 16002700 );
        this.add( 16002800 );
        this.add( 16002900 );
        this.add( 16003000 );
        this.add( 16003900 );

        this.add( 16004100 );
        this.add( 16004200 );
        this.add( 16004300 );
        this.add( 16004400 );
        this.add( 16004500 );
        this.add( 16004600 );
        this.add( 16004700 );
        this.add( 16004800 );
        this.add( 16005000 );
        this.add( 16007000 );
        this.add( 16009900 );

        // In the 17212 run below, the last two digits go 11, 20, 30, 40, 50, 70 and 90, so
        // 17212260 and 17212280 are absent.
        this.add( 17210102 );
        this.add( 17210103 );
        this.add( 17210105 );
        this.add( 17210106 );
        this.add( 17210132 );

        this.add( 17212211 );
        this.add( 17212220 );
        this.add( 17212230 );
        this.add( 17212240 );
        this.add( 17212250 );
        this.add( 17212270 );
        this.add( 17212290 );

        this.add( 17213300 );
        this.add( 17213400 );
        this.add( 17213501 );
        this.add( 17213502 );
        this.add( 17213503 );
        this.add( 17213504 );
        this.add( 17213599 );
        this.add( 17213600 );
        this.add( 17213700 );
        this.add( 17219900 );

        this.add( 17220101 );
        this.add( 17220102 );
        this.add( 17220104 );
        this.add( 17220113 );
        this.add( 17220199 );

        this.add( 17222211 );
        this.add( 17222220 );
        this.add( 17222230 );
        this.add( 17222290 );

        this.add( 17223300 );
        this.add( 17223700 );

        this.add( 17229900 );
        this.add( 17230100 );
        this.add( 17233700 );
        this.add( 17239900 );
        this.add( 17240100 );
        this.add( 17240200 );
        this.add( 17249900 );
        this.add( 17300000 );
        this.add( 17400000 );
        this.add( 17500000 );
        this.add( 17610100 );
        this.add( 17610200 );
        this.add( 17610300 );
        this.add( 17610400 );
        this.add( 17610500 );
        this.add( 17619900 );
        this.add( 17620100 );
        this.add( 17620200 );
        this.add( 17629900 );
        this.add( 17630100 );
        this.add( 17630200 );
        this.add( 17639900 );
        this.add( 17640000 );
        this.add( 17650000 );
        this.add( 17710000 );
        this.add( 17720000 );
        this.add( 17730000 );
        this.add( 17740000 );

        // 19110801 and 19110802 are added here with no 79 equivalent later, so contains(19110801)
        // is true while contains(79110801) is false.
        this.add( 19110201 );
        this.add( 19110202 );
        this.add( 19110203 );
        this.add( 19110801 );
        this.add( 19110802 );
        this.add( 19113500 );
        this.add( 19113600 );
        this.add( 19113800 );
        this.add( 19113900 );
        this.add( 19114000 );
        this.add( 19119800 );
        this.add( 19119901 );
        this.add( 19120101 );
        this.add( 19122901 );
        this.add( 19122902 );
        this.add( 19123307 );
        this.add( 19125600 );
        this.add( 19129901 );
        this.add( 19130201 );
        this.add( 19130202 );
        this.add( 19130203 );
        this.add( 19131100 );
        this.add( 19131200 );
        this.add( 19131300 );
        this.add( 19133500 );
        this.add( 19139800 );
        this.add( 19139900 );
        this.add( 19140101 );
        this.add( 19140700 );
        this.add( 19149901 );
        this.add( 19150600 );
        this.add( 19150700 );
        this.add( 19150900 );
        this.add( 19151500 );
        this.add( 19151900 );
        this.add( 19159901 );

        this.add( 19180100 );
        this.add( 19180200 );
        this.add( 19180300 );
        this.add( 19180400 );
        this.add( 19180500 );
        this.add( 19180700 );
        this.add( 19180800 );
        this.add( 19180900 );
        this.add( 19181000 );
        this.add( 19181200 );
        this.add( 19189900 );
        this.add( 19190100 );
        this.add( 19190200 );
        this.add( 19190300 );
        this.add( 19191000 );
        this.add( 19191500 );
        this.add( 19192600 );
        this.add( 19192700 );
        this.add( 19192800 );
        this.add( 19192900 );
        this.add( 19193100 );
        this.add( 19193500 );
        this.add( 19194800 );
        this.add( 19195000 );
        this.add( 19196000 );
        this.add( 19199900 );
        this.add( 19210500 );
        this.add( 19210600 );
        this.add( 19219900 );
        this.add( 19220100 );
        this.add( 19220600 );
        this.add( 19220700 );
        this.add( 19221001 );
        this.add( 19221002 );
        this.add( 19229900 );
        this.add( 19310900 );
        this.add( 19311100 );
        this.add( 19311200 );
        this.add( 19311300 );
        this.add( 19313500 );
        this.add( 19313600 );
        this.add( 19319800 );
        this.add( 19319901 );
        this.add( 19320201 );
        this.add( 19321100 );
        this.add( 19321200 );
        this.add( 19321300 );
        this.add( 19321400 );
        this.add( 19321500 );
        this.add( 19321601 );
        this.add( 19322200 );
        this.add( 19322300 );
        this.add( 19322500 );
        this.add( 19323100 );
        this.add( 19323500 );
        this.add( 19323600 );
        this.add( 19323700 );
        this.add( 19323800 );
        this.add( 19324200 );
        this.add( 19324400 );
        this.add( 19329901 );
        this.add( 19400000 );
        // This run starts at 19900201, but the matching 7 run starts at 79900202, so 79900201 is
        // not in the set.
        this.add( 19900201 );
        this.add( 19900202 );
        this.add( 19900301 );
        this.add( 19900400 );
        this.add( 19902100 );
        this.add( 19902200 );
        this.add( 19909600 );
        this.add( 19909900 );
        this.add( 19909951 );
        this.add( 19909952 );
        this.add( 19909953 );
        this.add( 19909954 );
        this.add( 19909955 );
        this.add( 19909956 );
        this.add( 19909957 );
        this.add( 19909958 );
        this.add( 19909959 );
        this.add( 19909960 );
        this.add( 19909961 );
        this.add( 19909962 );
        this.add( 19909999 );

        // All of these 2111 and 2114 codes, plus 21190000, reappear later with a leading 8; the
        // 2122 and 2123 codes that follow do not.
        this.add( 21110100 );
        this.add( 21110300 );
        this.add( 21140100 );
        this.add( 21140200 );
        this.add( 21140300 );
        this.add( 21140400 );
        this.add( 21140500 );
        this.add( 21140600 );
        this.add( 21140700 );
        this.add( 21149900 );

        this.add( 21190000 );
        this.add( 21220100 );
        this.add( 21220200 );
        this.add( 21230100 );
        this.add( 21230200 );
        this.add( 21230300 );
        this.add( 21230400 );
        this.add( 21230500 );
        this.add( 21230700 );
        this.add( 21239900 );
        this.add( 21290000 );
        this.add( 22110000 );
        this.add( 22120301 );
        this.add( 22120302 );
        this.add( 22120303 );
        this.add( 22129900 );
        this.add( 22140000 );
        this.add( 22150000 );
        this.add( 22160000 );
        this.add( 22170000 );
        this.add( 22190000 );
        this.add( 22220000 );
        this.add( 22240000 );
        this.add( 22250000 );
        this.add( 22290000 );

        // These nine codes are repeated exactly, with 8 replacing the leading 2, in the 83 group
        // further down.
        this.add( 23001000 );
        this.add( 23002001 );
        this.add( 23003000 );
        this.add( 23004000 );
        this.add( 23007001 );
        this.add( 23007002 );
        this.add( 23008001 );
        this.add( 23008002 );
        this.add( 23009900 );
        this.add( 24210100 );
        this.add( 24210200 );
        this.add( 24213700 );
        this.add( 24219900 );
        this.add( 24220100 );
        this.add( 24220200 );
        this.add( 24223700 );
        this.add( 24229900 );
        this.add( 24230100 );
        this.add( 24230200 );
        this.add( 24233700 );
        this.add( 24239900 );
        this.add( 24300000 );
        this.add( 24400000 );
        this.add( 24500000 );
        this.add( 24600000 );
        this.add( 24710100 );
        this.add( 24710200 );
        this.add( 24710300 );
        this.add( 24710400 );
        this.add( 24710500 );
        this.add( 24719900 );
        this.add( 24720100 );
        this.add( 24720200 );
        this.add( 24720300 );
        this.add( 24720400 );
        this.add( 24720500 );
        this.add( 24729900 );
        this.add( 24730100 );
        this.add( 24730200 );
        this.add( 24739900 );
        this.add( 24740000 );
        this.add( 24750000 );
        this.add( 24810000 );
        this.add( 24820000 );
        this.add( 24830000 );
        this.add( 24840000 );

        // These close the 1 and 2 half. The smallest value in the whole set is 11120101, so any
        // lookup below it returns false.
        this.add( 25210000 );
        this.add( 25220000 );
        this.add( 25500000 );
        this.add( 25900000 );

        // The 7 groups start here. 71120200 pairs with 11120200, but neither 71120101 nor 71120102
        // is added, so those two codes are accepted only with their leading 1.
        this.add( 71120200 );
        this.add( 71120431 );
        this.add( 71120434 );
        this.add( 71120800 );
        this.add( 71130500 );

        // 71210400 has no partner with a leading 1, since 11210400 is never added; from 71211000
        // on, this group matches the 1121 and 1122 codes one for one.
        this.add( 71210400 );
        this.add( 71211000 );
        this.add( 71211100 );
        this.add( 71211700 );
        this.add( 71212099 );
        this.add( 71212100 );
        this.add( 71212300 );
        this.add( 71212400 );
        this.add( 71212500 );
        this.add( 71212600 );
        this.add( 71212700 );
        this.add( 71212800 );
        this.add( 71212900 );
        this.add( 71213000 );
        this.add( 71213100 );
        this.add( 71213200 );
        this.add( 71213400 );
        this.add( 71213500 );
        this.add( 71213600 );
        this.add( 71213700 );
        this.add( 71213800 );
        this.add( 71213900 );
        this.add( 71214000 );
        this.add( 71219900 );
        this.add( 71220400 );
        this.add( 71221200 );
        this.add( 71221900 );
        this.add( 71222100 );
        this.add( 71222200 );
        this.add( 71222800 );
        this.add( 71222900 );
        this.add( 71229000 );
        this.add( 71229900 );

        this.add( 71300100 );
        this.add( 71300200 );
        this.add( 71300300 );
        this.add( 71300400 );
        this.add( 71309900 );

        // The odd final digits here stop at 72102915, leaving out 72102916 through 72102919, which
        // the 12 group includes.
        this.add( 72102901 );
        this.add( 72102903 );
        this.add( 72102905 );
        this.add( 72102907 );
        this.add( 72102909 );
        this.add( 72102911 );
        this.add( 72102913 );
        this.add( 72102915 );
        this.add( 72102991 );
        this.add( 72102992 );
        this.add( 72102993 );
        this.add( 72102994 );
        this.add( 72102995 );
        this.add( 72102996 );
        this.add( 72109900 );

        this.add( 72200399 );
        this.add( 72202900 );
        this.add( 72209901 );

        this.add( 73110100 );
        this.add( 73110200 );
        this.add( 73119900 );
        this.add( 73120000 );
        this.add( 73130000 );
        this.add( 73140000 );
        this.add( 73150000 );
        this.add( 73190000 );

        // 73210000 is added, although the 13 groups list only longer codes under 1321, such as
        // 13210101, and never 13210000.
        this.add( 73210000 );
        this.add( 73220000 );
        this.add( 73230000 );
        this.add( 73290000 );

        this.add( 73310199 );
        this.add( 73310299 );
        this.add( 73310300 );
        this.add( 73319900 );
        this.add( 73329900 );
        this.add( 73330100 );
        this.add( 73339900 );
        this.add( 73390000 );
        // 73900000 matches 13900000, but 13400000, 13500000 and 13600000 have no 73 equivalent.
        this.add( 73900000 );

        this.add( 74100000 );
        this.add( 74200000 );
        this.add( 74900000 );

        this.add( 75201200 );
        this.add( 75202000 );
        this.add( 75202100 );
        this.add( 75202600 );
        this.add( 75202700 );
        this.add( 75202800 );
        this.add( 75202900 );
        this.add( 75209900 );
        this.add( 75300000 );
        this.add( 75900000 );

        // This group adds 76000400, which has no 16000400 partner, and leaves out 16000110,
        // 16000299, 16000510, 16003900 and 16005000 from the 16 group.
        this.add( 76000101 );
        this.add( 76000102 );
        this.add( 76000103 );
        this.add( 76000106 );
        this.add( 76000199 );
        this.add( 76000301 );
        this.add( 76000302 );
        this.add( 76000303 );
        this.add( 76000305 );
        this.add( 76000306 );
        this.add( 76000399 );
        this.add( 76000400 );
        this.add( 76000501 );
        this.add( 76000502 );
        this.add( 76000503 );
        this.add( 76000504 );
        this.add( 76000599 );
        this.add( 76000600 );
        this.add( 76000700 );
        this.add( 76000800 );
        this.add( 76000900 );
        this.add( 76001000 );
        this.add( 76001199 );
        this.add( 76001200 );
        this.add( 76001301 );
        this.add( 76001302 );
        this.add( 76001304 );
        this.add( 76001305 );
        this.add( 76001306 );
        this.add( 76001307 );
        this.add( 76001399 );
        this.add( 76001400 );
        this.add( 76001500 );
        this.add( 76001600 );
        this.add( 76001700 );
        this.add( 76001800 );
        this.add( 76001900 );
        this.add( 76002000 );
        this.add( 76002100 );
        this.add( 76002200 );
        this.add( 76002399 );
        this.add( 76002400 );
        this.add( 76002500 );
        this.add( 76002600 );
        this.add( 76002700 );
        this.add( 76002800 );
        this.add( 76002900 );
        this.add( 76003000 );
        this.add( 76004100 );
        this.add( 76004200 );
        this.add( 76004300 );
        this.add( 76004400 );
        this.add( 76004500 );
        this.add( 76004600 );
        this.add( 76004700 );
        this.add( 76004800 );
        this.add( 76007000 );
        this.add( 76009900 );

        // Only these five codes from the 17 groups reappear with a leading 7, so
        // contains(77610100) is false even though 17610100 is present.
        this.add( 77630100 );
        this.add( 77630200 );
        this.add( 77639900 );
        this.add( 77720000 );
        this.add( 77740000 );

        // Only part of the 19 group reappears here; for example, 19125600 and the run 19150600
        // through 19151900 have no 79 entry, while 19159901 does.
        this.add( 79110201 );
        this.add( 79110202 );
        this.add( 79110203 );
        this.add( 79113500 );
        this.add( 79113600 );
        this.add( 79113800 );
        this.add( 79113900 );
        this.add( 79114000 );
        this.add( 79119800 );
        this.add( 79119901 );
        this.add( 79120101 );
        this.add( 79122901 );
        this.add( 79122902 );
        this.add( 79123307 );
        this.add( 79129901 );
        this.add( 79130201 );
        this.add( 79130202 );
        this.add( 79130203 );
        this.add( 79131100 );
        this.add( 79131200 );
        this.add( 79131300 );
        this.add( 79133500 );
        this.add( 79139800 );
        this.add( 79139900 );
        this.add( 79140101 );
        this.add( 79140700 );
        this.add( 79149901 );
        this.add( 79159901 );

        this.add( 79180100 );
        this.add( 79180200 );
        this.add( 79180300 );
        this.add( 79180400 );
        this.add( 79180500 );
        this.add( 79180700 );
        this.add( 79180800 );
        this.add( 79180900 );
        this.add( 79181000 );
        this.add( 79181200 );
        this.add( 79189900 );
        this.add( 79190100 );
        this.add( 79190200 );
        this.add( 79190300 );
        this.add( 79191000 );
        this.add( 79191500 );
        this.add( 79192600 );
        this.add( 79192700 );
        this.add( 79192800 );
        this.add( 79192900 );
        this.add( 79193100 );
        this.add( 79193500 );
        this.add( 79194800 );
        this.add( 79195000 );
        this.add( 79196000 );
        this.add( 79199900 );

        this.add( 79210500 );
        this.add( 79210600 );
        this.add( 79219900 );
        this.add( 79220100 );
        this.add( 79220700 );
        this.add( 79229900 );

        // This run starts at 79311100, so 19310900 has no 79 equivalent, and it jumps from
        // 79321601 to 79329901, leaving out 19322200 through 19324400.
        this.add( 79311100 );
        this.add( 79311200 );
        this.add( 79311300 );
        this.add( 79313500 );
        this.add( 79313600 );
        this.add( 79319800 );
        this.add( 79319901 );
        this.add( 79320201 );
        this.add( 79321100 );
        this.add( 79321200 );
        this.add( 79321300 );
        this.add( 79321400 );
        this.add( 79321500 );
        this.add( 79321601 );
        this.add( 79329901 );
        this.add( 79400000 );
        this.add( 79900202 );
        this.add( 79900301 );
        this.add( 79900400 );
        this.add( 79909600 );
        // 79909800 is added with no 19909800 partner, between 79909600 and 79909900, which both
        // match 19 codes.
        this.add( 79909800 );
        this.add( 79909900 );
        this.add( 79909951 );
        this.add( 79909952 );
        this.add( 79909953 );
        this.add( 79909954 );
        this.add( 79909955 );
        this.add( 79909956 );
        this.add( 79909957 );
        this.add( 79909958 );
        this.add( 79909959 );
        this.add( 79909960 );
        this.add( 79909961 );
        this.add( 79909962 );
        this.add( 79909999 );

        this.add( 81110100 );
        this.add( 81110300 );
        this.add( 81140100 );
        this.add( 81140200 );
        this.add( 81140300 );
        this.add( 81140400 );
        this.add( 81140500 );
        this.add( 81140600 );
        this.add( 81140700 );
        this.add( 81149900 );
        this.add( 81190000 );

        // 82150000, 82160000 and 82170000 are not added, though their 22 equivalents are, so
        // lookups for them return false.
        this.add( 82110000 );
        this.add( 82120301 );
        this.add( 82120302 );
        this.add( 82120303 );
        this.add( 82129900 );
        this.add( 82140000 );
        this.add( 82190000 );
        this.add( 82220000 );
        this.add( 82240000 );
        this.add( 82250000 );
        this.add( 82290000 );

        this.add( 83001000 );
        this.add( 83002001 );
        this.add( 83003000 );
        this.add( 83004000 );
        this.add( 83007001 );
        this.add( 83007002 );
        this.add( 83008001 );
        this.add( 83008002 );
        this.add( 83009900 );

        // Every code in these last 84 and 85 lines matches one in the 24 and 25 groups, but most
        // 24 codes, such as 24210100, have no 84 partner.
        this.add( 84600000 );
        this.add( 84730100 );
        this.add( 84730200 );
        this.add( 84739900 );
        this.add( 84820000 );
        this.add( 84840000 );
        this.add( 85210000 );
        this.add( 85220000 );
        this.add( 85500000 );
        // This last add is also the largest value in the set, so any lookup above 85900000 returns
        // false.
        this.add( 85900000 );
  }

}
