/*
 * Holds one multi-year indicator: a code, recent and future index values and four yearly
 * quantities. Each value is kept as text from Util.parseDoubleToXML and read back as a double.
 * Unlike the revenue estimates, negative values keep their sign.
 */
package syriria.ppl.xml.ppa;

import componente.Util;

public class IndicadorPlurianual_ {

    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer CodigoIndicador;
    /**
     * Transient, so serialization that honors the modifier leaves out the unit.
     */
    private transient String UnidadeMedida;
    private String IndiceRecente;
    private String IndiceFuturo;
    private String QuantidadeAno1;
    private String QuantidadeAno2;
    private String QuantidadeAno3;
    private String QuantidadeAno4;

    public double getQuantidadeAno1() {
        // Fails with NullPointerException until the matching setter has run, as does every
        // text-backed getter here.
        return Double.parseDouble(QuantidadeAno1);
    }

    public void setQuantidadeAno1(double QuantidadeAno1) {
        this.QuantidadeAno1 = Util.parseDoubleToXML(QuantidadeAno1);
    }

    public double getQuantidadeAno2() {
        return Double.parseDouble(QuantidadeAno2);
    }

    public void setQuantidadeAno2(double QuantidadeAno2) {
        this.QuantidadeAno2 = Util.parseDoubleToXML(QuantidadeAno2);
    }

    public double getQuantidadeAno3() {
        return Double.parseDouble(QuantidadeAno3);
    }

    public void setQuantidadeAno3(double QuantidadeAno3) {
        this.QuantidadeAno3 = Util.parseDoubleToXML(QuantidadeAno3);
    }

    public double getQuantidadeAno4() {
        return Double.parseDouble(QuantidadeAno4);
    }

    public void setQuantidadeAno4(double QuantidadeAno4) {
        this.QuantidadeAno4 = Util.parseDoubleToXML(QuantidadeAno4);
    }

    public String getUnidadeMedida() {
        return UnidadeMedida;
    }

    public void setUnidadeMedida(String UnidadeMedida) {
        this.UnidadeMedida = UnidadeMedida;
    }

    public double getIndiceRecente() {
        // new Double(String) parses the same way as Double.parseDouble, so an unset index also
        // throws NullPointerException.
        return new Double(IndiceRecente);
    }

    public void setIndiceRecente(double IndiceRecente) {
        this.IndiceRecente = Util.parseDoubleToXML(IndiceRecente);
    }

    public double getIndiceFuturo() {
        return new Double(IndiceFuturo);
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
}
