/*
 * Header for a planning document with the same fields as DescritorPlanejamentoODS_: year, type,
 * entity, municipality, creation date and budget cycle, each exposed through a plain accessor
 * pair.
 */
package syriria.ppl.xml;

public class DescritorPlanejamento_ {

    /**
     * Ints start at 0 and strings at null, and the setters store what they are given without
     * validation.
     */
    private int AnoExercicio;
    private String TipoDocumento;
    private int Entidade;
    private int Municipio;
    private String DataCriacaoXML;
    /**
     * Free-text budget cycle; no format is checked here.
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
