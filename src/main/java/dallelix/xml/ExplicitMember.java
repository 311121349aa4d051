package dallelix.xml;

import syriria.ppl.xml.Attribute;

/**
 * This is a subclass, so FieldValueConverter's exact-class check does not pick it up.
 */
public class ExplicitMember extends FieldValue {
    
    /**
     * The dimension is held as an Attribute, and the member itself as the plain string
     * memberValue.
     */
    private Attribute dimension;
    private String memberValue;

    /**
     * @return the dimension
     */
    public Attribute getDimension() {
        return dimension;
    }

    /**
     * @param dimension the dimension to set
     */
    public void setDimension(Attribute dimension) {
        this.dimension = dimension;
    }

    /**
     * @return the memberValue
     */
    public String getMemberValue() {
        return memberValue;
    }

    /**
     * @param memberValue the memberValue to set
     */
    public void setMemberValue(String memberValue) {
        this.memberValue = memberValue;
    }
    
    
}
