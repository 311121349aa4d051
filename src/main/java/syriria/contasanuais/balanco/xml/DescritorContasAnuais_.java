/*
 * Public mutable fields describe the document; ints default to 0 and strings to null.
 */
package syriria.contasanuais.balanco.xml;

public class DescritorContasAnuais_ {
    public int AnoExercicio;          
    public String TipoDocumento;
    public int Entidade;
    public int Municipio;
    public String DataCriacaoXML;
    public int AnoReferencia;
}
