package dallelix.xml;

import syriria.ppl.xml.Attribute;

/**
 * Pairs a scheme attribute with a FieldValue that carries the identifier text.
 */
public class Identifier {
    private Attribute scheme;
    /**
     * When this FieldValue is serialized, it can go through FieldValueConverter.
     */
    private FieldValue identifierValue;

    /**
     * @return the scheme
     */
    public Attribute getScheme() {
        return scheme;
    }

    /**
     * @param scheme the scheme to set
     */
    public void setScheme(Attribute scheme) {
        this.scheme = scheme;
    }

    /**
     * @return the identifierValue
     */
    public FieldValue getIdentifierValue() {
        return identifierValue;
    }

    /**
     * @param identifierValue the identifierValue to set
     */
    public void setIdentifierValue(FieldValue identifierValue) {
        this.identifierValue = identifierValue;
    }

}
