/*
 * Holds an annual indicator: a code, a name, a recent and a future index value stored as text
 * through Util.parseDoubleToXML and parsed back on read, plus a unit of measure.
 */
package syriria.ppl.xml;

import componente.Util;

public class IndicadorAnual_ {

    private Integer CodigoIndicador;
    private String NomeIndicador;
    /**
     * Being transient, the unit of measure is left out of serialization, but it can still be read
     * in memory through its getter.
     */
    private transient String UnidadeMedida;
    private String IndiceRecente;
    private String IndiceFuturo;


    public String getUnidadeMedida(){
        return UnidadeMedida;
    }
    public void setUnidadeMedida(String UnidadeMedida){
        this.UnidadeMedida = UnidadeMedida;
    }
    public double getIndiceRecente() {
        // Throws while the index is unset, because the stored text is then null; the same applies
        // to the future index.
        return Double.parseDouble(IndiceRecente);
    }

    public void setIndiceRecente(double IndiceRecente) {
        this.IndiceRecente = Util.parseDoubleToXML(IndiceRecente);
    }

    public double getIndiceFuturo() {
        return Double.parseDouble(IndiceFuturo);
    }

    public void setIndiceFuturo(double IndiceFuturo) {
        this.IndiceFuturo = Util.parseDoubleToXML(IndiceFuturo);
    }

    public Integer getCodigoIndicador() {
        return CodigoIndicador;
    }

    public void setCodigoIndicador(Integer CodigoIndicador) {
        this.CodigoIndicador = CodigoIndicador;
    }

    public String getNomeIndicador() {
        return NomeIndicador;
    }

    public void setNomeIndicador(String NomeIndicador) {
        this.NomeIndicador = NomeIndicador;
    }
}
