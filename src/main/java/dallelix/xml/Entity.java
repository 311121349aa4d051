/*
 * Holds one FieldValue identifier and a list of FieldValue segments through plain getters and
 * setters; setSegment stores the given list reference as it is.
 */
package dallelix.xml;

import java.util.List;

public class Entity {

    private FieldValue identifier;
    private List<FieldValue> segment;

    public FieldValue getIdentifier() {
        return identifier;
    }

    public void setIdentifier(FieldValue identifier) {
        this.identifier = identifier;
    }

    public List<FieldValue> getSegment() {
        return segment;
    }

    public void setSegment(List<FieldValue> segment) {
        this.segment = segment;
    }
}
