/*
 * Header for a planning document: exercise year, document type, entity and municipality codes,
 * creation-date text and budget cycle, each with a plain getter and setter.
 */
package syriria.ppl.xml;

public class DescritorPlanejamentoODS_ {

    /**
     * Int fields default to 0 and string fields to null until set, and no value is checked.
     */
    private int AnoExercicio;
    private String TipoDocumento;
    private int Entidade;
    private int Municipio;
    private String DataCriacaoXML;
    /**
     * The budget cycle is free text; no format is enforced here.
     */
    private String CicloOrcamento;

    public String getCicloOrcamento() {
        return CicloOrcamento;
    }

    public void setCicloOrcamento(String CicloOrcamento) {
        this.CicloOrcamento = CicloOrcamento;
    }

    public int getAnoExercicio() {
        return AnoExercicio;
    }

    public void setAnoExercicio(int AnoExercicio) {
        this.AnoExercicio = AnoExercicio;
    }

    public String getTipoDocumento() {
        return TipoDocumento;
    }

    public void setTipoDocumento(String TipoDocumento) {
        this.TipoDocumento = TipoDocumento;
    }

    public int getEntidade() {
        return Entidade;
    }

    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    public int getMunicipio() {
        return Municipio;
    }

    public void setMunicipio(int Municipio) {
        this.Municipio = Municipio;
    }

    public String getDataCriacaoXML() {
        return DataCriacaoXML;
    }

    public void setDataCriacaoXML(String DataCriacaoXML) {
        this.DataCriacaoXML = DataCriacaoXML;
    }
}
