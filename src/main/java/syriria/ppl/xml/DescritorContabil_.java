/*
 * Header for an accounting document, with public year, type, entity, municipality and
 * creation-date fields. The month is kept as text, starts at "0", and is converted to and from
 * int.
 */
package syriria.ppl.xml;

import java.math.BigDecimal;

public class DescritorContabil_ {

	public int AnoExercicio;
	public String TipoDocumento;
	public int Entidade;
	public int Municipio;
	public String DataCriacaoXML;
	private String MesExercicio;

        {
            MesExercicio = "0";
        }
        
	public int getMesExercicio() {
		// A null month reads as 0; text that is not a number throws.
		return MesExercicio == null ? 0 : Integer.parseInt(MesExercicio);
	}

	public void setMesExercicio(int mesExercicio) {
		MesExercicio = new BigDecimal(mesExercicio).toString();
	}

}
