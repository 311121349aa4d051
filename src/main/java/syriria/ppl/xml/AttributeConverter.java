/*
 * XStream single-value converter that writes an Attribute as its raw string and reads any string
 * back into a new Attribute; a null object becomes null.
 */
package syriria.ppl.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

public class AttributeConverter implements SingleValueConverter{

    public String toString(Object object) {
        return object != null ? ((Attribute) object).getAttribute()
                              : null;
    }

    public Object fromString(String string) {
        return new Attribute(string);
    }

    /**
     * Requires an exact class match, so subclasses of Attribute are not handled.
     */
    public boolean canConvert(Class aClass) {
        return aClass.equals(Attribute.class);
    }

}
