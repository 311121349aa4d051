/*
 * Plain holder for one indicator with its numeric code, name and unit of measure.
 * CadastroIndicadores_ reads it to build its description, and Programa_ keeps a list of these.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

public class Indicador_ {

    /**
     * @return the CodigoIndicador
     */
    public Integer getCodigoIndicador() {
        // CodigoIndicador is a boxed Integer, so it reads null until set.
        return CodigoIndicador;
    }

    /**
     * @param CodigoIndicador the CodigoIndicador to set
     */
    public void setCodigoIndicador(Integer CodigoIndicador) {
        this.CodigoIndicador = CodigoIndicador;
    }

    public String getNomeIndicador() {
        return NomeIndicador;
    }

    public void setNomeIndicador(String Indicador) {
        this.NomeIndicador = Indicador;
    }

    public String getUnidadeMedida() {
        return UnidadeMedida;
    }

    public void setUnidadeMedida(String UnidadeMedida) {
        this.UnidadeMedida = UnidadeMedida;
    }

    private Integer CodigoIndicador;
    private String NomeIndicador;
    private String UnidadeMedida;
}
