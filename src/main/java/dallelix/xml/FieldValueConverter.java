/*
 * Writes and reads a FieldValue as one XML element in an XStream stream. marshal emits the
 * object's single attribute name and value, then its text. unmarshal rebuilds a FieldValue from
 * the element's first attribute and text. canConvert accepts only the exact FieldValue class, so
 * subclasses are not handled by this converter.
 */
package dallelix.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class FieldValueConverter implements Converter {

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        FieldValue fv = (FieldValue) object;
        
        // The attribute name comes from the object itself, so each FieldValue can carry a
        // different attribute name.
        writer.addAttribute( fv.getAttribute(), fv.getAttributeValue() );
        writer.setValue( fv.getValue() );
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        FieldValue fv = new FieldValue();
        
        // Reads the layout marshal writes: one attribute (name and value) plus text content.
        if ( reader.getAttributeCount() > 0 ) {
            // Attributes after the first are ignored.
            fv.setAttribute( reader.getAttributeName( 0 ) );
            fv.setAttributeValue( reader.getAttribute( 0 ) );
        }
        fv.setValue( reader.getValue() );

        return fv;
    }

    @Override
    public boolean canConvert(Class type) {
        // This uses equals rather than isAssignableFrom, so ExplicitMember and other subclasses
        // fall through to other converters.
        return type.equals(FieldValue.class);
    }
}
