package dallelix.xml;

import syriria.ppl.xml.Attribute;

/**
 * The link:schemaRef of an XBRL instance: its xlink:type and xlink:href attributes.
 */
public class SchemaRef {

    private Attribute type;
    private Attribute href;

    /**
     * Both attributes are fixed here; the class has no setters or getters.
     */
    public SchemaRef(Attribute type, Attribute href) {
        this.type = type;
        this.href = href;
    }
}
