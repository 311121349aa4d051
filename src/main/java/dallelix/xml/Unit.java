/*
 * Holds the unit element written under the root: idUnit goes out as an id attribute and measure as
 * an xbrli:measure child, by the mapping in prepararXstream.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;

public class Unit {
    
    private Attribute idUnit;
    private String measure;

    
    public Unit() {
        
    }
    
    public Unit(Attribute idUnit, String measure) {
        this.idUnit = idUnit;
        this.measure = measure;
    }

    public Attribute getIdUnit() {
        return idUnit;
    }

    public void setIdUnit(Attribute idUnit) {
        this.idUnit = idUnit;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }
}
