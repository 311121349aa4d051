package syriria.contascorrentes;

import syriria.ExportarSyririaAbstrato;
import syriria.contascontabeis.xml.CodigoContabil_;
import java.util.HashMap;
import java.util.Map;

/**
 * isContaDeveEncerrarMes13 is static and reads no instance state, so it can be called without
 * building an exporter.
 */
public class ExportarContasCorrentes extends ExportarSyririaAbstrato{

	/**
	 * HashMap lookups use the equals and hashCode of CodigoContabil_, so two codes count as the
	 * same key only if those methods say so. The values are typed Object, so nothing in this class
	 * limits what is stored against a code.
	 */
	private Map<CodigoContabil_,Object> mapContasExportadas;

	// Contas contábeis que devem ser encerradas no mês 13
	public static boolean isContaDeveEncerrarMes13(String contaContabil){
		// The match is exact and case-sensitive, with no trimming or reformatting, so a code with
		// separators, spaces or a different digit count returns false. A null argument throws
		// NullPointerException, because equals is called on the argument itself. The clauses are
		// only OR-ed, so their order does not change the result, and evaluation stops at the first
		// match. To add or remove an account, add or remove a clause here.
		return (
		       contaContabil.equals("18910102") ||
		       contaContabil.equals("218910112") ||
		       contaContabil.equals("218920501") ||
		       contaContabil.equals("218929901") ||
		       contaContabil.equals("228910102") ||
		       contaContabil.equals("228910501") ||
               contaContabil.equals("632910100") ||
               contaContabil.equals("632910200") ||
		       contaContabil.equals("811110102") ||
		       contaContabil.equals("811110104") ||
		       contaContabil.equals("811110106") ||
		       contaContabil.equals("811110108") ||
		       contaContabil.equals("811110110") ||
		       contaContabil.equals("811110112") ||
		       contaContabil.equals("811110114") ||
		       contaContabil.equals("811110116") ||
		       contaContabil.equals("811110199") ||
		       contaContabil.equals("811110202") ||
		       contaContabil.equals("811110204") ||
		       contaContabil.equals("811110206") ||
		       contaContabil.equals("811110208") ||
		       contaContabil.equals("811110210") ||
		       contaContabil.equals("811110212") ||
		       contaContabil.equals("811110214") ||
		       contaContabil.equals("811110216") ||
		       contaContabil.equals("811110299") ||
		       contaContabil.equals("811110302") ||
		       contaContabil.equals("811110304") ||
		       contaContabil.equals("811110306") ||
		       contaContabil.equals("811110399") ||
		       contaContabil.equals("811110402") ||
		       contaContabil.equals("811110404") ||
		       contaContabil.equals("811110406") ||
		       contaContabil.equals("811110499") ||
		       contaContabil.equals("811210104") ||
		       contaContabil.equals("811210105") ||
		       contaContabil.equals("811210108") ||
		       contaContabil.equals("811210109") ||
		       contaContabil.equals("811210110") ||
		       contaContabil.equals("811210111") ||
		       contaContabil.equals("811210112") ||
		       contaContabil.equals("811210204") ||
		       contaContabil.equals("811210205") ||
		       contaContabil.equals("811210208") ||
		       contaContabil.equals("811210209") ||
		       contaContabil.equals("811210210") ||
		       contaContabil.equals("811219904") ||
		       contaContabil.equals("811219905") ||
		       contaContabil.equals("811219908") ||
		       contaContabil.equals("811219909") ||
		       contaContabil.equals("811219910") ||
		       contaContabil.equals("811310102") ||
		       contaContabil.equals("811310202") ||
		       contaContabil.equals("811310302") ||
		       contaContabil.equals("811310402") ||
		       contaContabil.equals("811310502") ||
		       contaContabil.equals("811310803") ||
		       contaContabil.equals("811319903") ||
		       contaContabil.equals("811910200") ||
		       contaContabil.equals("812110103") ||
		       contaContabil.equals("812110106") ||
		       contaContabil.equals("812110109") ||
		       contaContabil.equals("812110112") ||
		       contaContabil.equals("812110115") ||
		       contaContabil.equals("812110118") ||
		       contaContabil.equals("812110121") ||
		       contaContabil.equals("812110122") ||
		       contaContabil.equals("812110123") ||
		       contaContabil.equals("812110203") ||
		       contaContabil.equals("812110206") ||
		       contaContabil.equals("812110209") ||
		       contaContabil.equals("812110212") ||
		       contaContabil.equals("812110215") ||
		       contaContabil.equals("812110218") ||
		       contaContabil.equals("812110221") ||
		       contaContabil.equals("812110303") ||
		       contaContabil.equals("812110306") ||
		       contaContabil.equals("812110309") ||
		       contaContabil.equals("812110312") ||
		       contaContabil.equals("812110403") ||
		       contaContabil.equals("812110406") ||
		       contaContabil.equals("812110409") ||
		       contaContabil.equals("812110412") ||
		       contaContabil.equals("812210104") ||
		       contaContabil.equals("812210105") ||
		       contaContabil.equals("812210108") ||
		       contaContabil.equals("812210109") ||
		       contaContabil.equals("812210110") ||
		       contaContabil.equals("812210111") ||
		       contaContabil.equals("812210112") ||
		       contaContabil.equals("812210204") ||
		       contaContabil.equals("812210205") ||
		       contaContabil.equals("812210208") ||
		       contaContabil.equals("812210209") ||
		       contaContabil.equals("812210210") ||
		       contaContabil.equals("812219904") ||
		       contaContabil.equals("812219905") ||
		       contaContabil.equals("812219908") ||
		       contaContabil.equals("812219909") ||
		       contaContabil.equals("812219910") ||
		       contaContabil.equals("812310102") ||
		       contaContabil.equals("812310202") ||
		       contaContabil.equals("812310302") ||
		       contaContabil.equals("812310402") ||
		       contaContabil.equals("812310502") ||
		       contaContabil.equals("812310602") ||
		       contaContabil.equals("812310702") ||
		       contaContabil.equals("812310802") ||
		       contaContabil.equals("812310804") ||
		       contaContabil.equals("812310806") ||
		       contaContabil.equals("812310903") ||
		       contaContabil.equals("812311002") ||
		       contaContabil.equals("812311003") ||
		       contaContabil.equals("812311004") ||
		       contaContabil.equals("812311005") ||
		       contaContabil.equals("812311006") ||
		       contaContabil.equals("812311007") ||
		       contaContabil.equals("812311008") ||
		       contaContabil.equals("812311009") ||
		       contaContabil.equals("812311010") ||
		       contaContabil.equals("812311101") ||
		       contaContabil.equals("812311102") ||
		       contaContabil.equals("812311103") ||
		       contaContabil.equals("812311104") ||
		       contaContabil.equals("812311105") ||
		       contaContabil.equals("812311106") ||
		       contaContabil.equals("812311107") ||
		       contaContabil.equals("812311108") ||
		       contaContabil.equals("812311109") ||
		       contaContabil.equals("812311110") ||
		       contaContabil.equals("812311902") ||
		       contaContabil.equals("812319903") ||
		       contaContabil.equals("812910200") ||
		       contaContabil.equals("821140000") ||
		       contaContabil.equals("832210100") ||
		       contaContabil.equals("832210200") ||
		       contaContabil.equals("832220100") ||
		       contaContabil.equals("832220200") ||
		       contaContabil.equals("832310200") ||
		       contaContabil.equals("832320200") ||
		       contaContabil.equals("842200000") ||
		       contaContabil.equals("851200000") ||
		       contaContabil.equals("852400000") ||
		       contaContabil.equals("852500000") ||
		       contaContabil.equals("852600000") ||
		       contaContabil.equals("853240000") ||
		       contaContabil.equals("853340000") ||
		       contaContabil.equals("853380000") ||
		       contaContabil.equals("853420000") ||
		       contaContabil.equals("853450000") ||
		       contaContabil.equals("891220400") ||
		       contaContabil.equals("892120000") ||
		       contaContabil.equals("892220000") ||
		       contaContabil.equals("894110200") ||
		       contaContabil.equals("894210102") ||
		       contaContabil.equals("894210202") ||
		       contaContabil.equals("894320000") ||
		       contaContabil.equals("894330000") ||
		       contaContabil.equals("894410200") ||
		       contaContabil.equals("894420200") ||
		       contaContabil.equals("894520000") ||
		       contaContabil.equals("894610300") ||
		       contaContabil.equals("894610400") ||
		       contaContabil.equals("894620300") ||
		       contaContabil.equals("894620400") ||
		       contaContabil.equals("895110200")
		);
	}
	
	/**
	 * Each instance gets its own map, so exported accounts are tracked per exporter and are not
	 * shared between instances.
	 */
	public ExportarContasCorrentes(){
		// The map starts empty and non-null, so later code can read or add entries without a null
		// check.
		this.mapContasExportadas = new HashMap<CodigoContabil_,Object>();
	}



}
