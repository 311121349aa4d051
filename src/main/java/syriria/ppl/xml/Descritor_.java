/*
 * Plain header with public fields; the month is a nullable Integer, unlike the int-typed fields.
 */
package syriria.ppl.xml;

public class Descritor_ {

    public int AnoExercicio;
    public String TipoDocumento;
    public int Entidade;
    public int Municipio;
    public String DataCriacaoXML;
    public Integer MesExercicio;


}
