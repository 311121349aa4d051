package dallelix.xml;

/**
 * An element with one attribute and a text value, written by FieldValueConverter: an identifier
 * (scheme="...") or an explicit member (dimension="...").
 */
public class FieldValue {

    /**
     * attribute names the attribute (scheme or dimension), attributeValue is its value, and value
     * is the element's text.
     */
    private String attribute;
    private String attributeValue;
    private String value;

    public FieldValue() {
    }

    public FieldValue(String attribute, String attributeValue, String value) {
        this.attribute = attribute;
        this.attributeValue = attributeValue;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
