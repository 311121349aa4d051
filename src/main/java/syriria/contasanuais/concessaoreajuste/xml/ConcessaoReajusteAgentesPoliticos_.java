/*
 * Root of the exported document. The descriptor and the empty cargo list are created up front, so
 * callers fill them directly.
 */
package syriria.contasanuais.concessaoreajuste.xml;

import java.util.ArrayList;
import java.util.List;

public class ConcessaoReajusteAgentesPoliticos_ {
	
	public DescritorReajusteAgentesPoliticos_ Descritor;
	public List<ReajusteCargo_> ReajusteCargo;
	
	public ConcessaoReajusteAgentesPoliticos_() {
		Descritor = new DescritorReajusteAgentesPoliticos_();
		ReajusteCargo = new ArrayList<>();
	}
}
