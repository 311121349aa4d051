/*
 * Turns each DallelixCor fact into the attributes and text of one XBRL fact element, and reads
 * them back; the exporters register it for the DallelixCor class.
 */
package dallelix.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import componente.Util;

public class DallelixCorConverter implements Converter {

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer,
            MarshallingContext context) {

        DallelixCor dallelixCor = (DallelixCor) value;
                
        // domain has to be the first attribute, because the regex in exportar only matches when
        // domain directly follows the "dallelix-cor:" prefix.
        writer.addAttribute("domain", dallelixCor.getDomain());

        
        // Any digit anywhere marks the fact as numeric: "1500.25" gets decimals, contextRef and
        // unitRef, and "Sim" gets only contextRef, but "2a" also counts as numeric. The value must
        // not be null, since matches is called on it.
        if (dallelixCor.getValue().matches(".*\\d.*")) {
            writer.addAttribute("decimals", "2");        
            writer.addAttribute("contextRef", dallelixCor.getContextRef());
            writer.addAttribute("unitRef", "BRL");                
            writer.setValue(Util.extrairStr(dallelixCor.getValue()));
            
        } else {
            writer.addAttribute("contextRef", dallelixCor.getContextRef());
            writer.setValue(Util.extrairStr(dallelixCor.getValue()));
        }
    }

    /**
     * The attributes are read first, then value from the element text, where marshal writes it.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        DallelixCor dallelixCor = new DallelixCor();
        
        // getAttribute returns null for an absent attribute, so a non-numeric fact comes back with
        // null decimals and unitRef.
        dallelixCor.setDomain(reader.getAttribute("domain"));        
        dallelixCor.setDecimals(reader.getAttribute("decimals"));
        dallelixCor.setContextRef(reader.getAttribute("contextRef"));
        dallelixCor.setUnitRef(reader.getAttribute("unitRef"));        
        dallelixCor.setValue(reader.getValue());

        return dallelixCor;
    }

    @Override
    public boolean canConvert(Class clazz) {
        // Exact class match, so subclasses of DallelixCor are not handled here.
        return clazz.equals(DallelixCor.class);
    }
}
