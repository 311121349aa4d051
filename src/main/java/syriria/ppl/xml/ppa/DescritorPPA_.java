/*
 * Plain header data for the plan document, held in public fields with no checks.
 */
package syriria.ppl.xml.ppa;

public class DescritorPPA_ {
    public int AnoExercicio;
    public String TipoDocumento;
    public int Entidade;
    public int Municipio;
    public String DataCriacaoXML;
    public String AnoInicioPPA;
    public Integer MesExercicio;
}
