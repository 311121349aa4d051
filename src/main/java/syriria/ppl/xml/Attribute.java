/*
 * Mutable wrapper around a single string that defaults to empty; AttributeConverter reads and
 * writes it.
 */
package syriria.ppl.xml;

public class Attribute {
    private String attribute;

    public Attribute(String atribute){
        this.attribute = atribute;
    }

    public Attribute(){
        this.attribute = "";
    }

    public String getAttribute(){
        return this.attribute;
    }

    public void setAtribute(String attribute){
        this.attribute = attribute;
    }


}
