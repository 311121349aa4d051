/*
 * Exports an Xbrl graph to a UTF-8 XBRL instance file. prepararXstream builds the XStream mapping,
 * then the graph is serialized, each fact's tag is rewritten from its domain attribute, and the
 * bytes are written to the path. exportar calls prepararXstream first on each run, so the xStream
 * field always holds a mapping built for that run. The constructor only stores an Acesso handle,
 * and toString gives a fixed display label.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Same XBRL export as DallelixArquivo, with the same mapping duplicated, plus an Acesso handle and
 * a display name; any change to one mapping has to be made in both classes.
 */
public class DallelixDca {
    
    private Acesso acesso;
    private XStream xStream;
    
    /**
     * The handle is stored as given; null is not rejected.
     */
    public DallelixDca(Acesso acesso) {
        this.acesso = acesso;
    }
    
    /**
     * FileOutputStream creates the file or truncates an existing one; a path that cannot be
     * opened, such as a directory or a missing parent folder, ends in the RuntimeException below
     * with the path in its message.
     */
    public void exportar(String caminho, Xbrl xbrl) {
        prepararXstream();
        
        File arquivo = new File(caminho);
        
        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            
            // The declared encoding matches the charset used for the write. The rewrite below only
            // handles domains made of word characters and dots: domain="x.y" is rewritten, while
            // domain="a-b" leaves that fact with the unfinished "dallelix-cor:" tag and its domain
            // attribute.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xStream.toXML(xbrl);
            // Turns "<dallelix-cor: domain="X" ...>v</dallelix-cor:>" into "<dallelix-cor:X
            // ...>v</dallelix-cor:X>". The greedy (.*) needs each fact on its own line; otherwise
            // it would match across several facts.
            xml = xml.replaceAll("<dallelix-cor:(\\s*domain=\"([\\w\\.]*)\")(.*)<\\w*/dallelix-cor:\\w*>", "<dallelix-cor:$2$3</dallelix-cor:$2>");
            
            // getBytes("UTF-8") can raise UnsupportedEncodingException, a subtype of IOException,
            // so the same handler catches it.
            gravar.write(xml.getBytes("UTF-8"));
            
            // Reached only on success; an IOException is rethrown unchecked, and the stream stays open if
            // write fails.
            gravar.close();

        } catch (IOException e) {
            throw new RuntimeException("Falha ao gravar arquivo: " + caminho, e);
        	
        }
    }
    
    
    /**
     * Every setting is placed on a new XStream before serialization starts, and none of them
     * change once exportar calls toXML.
     */
    public void prepararXstream() {
        xStream = new XStream();    
        xStream.alias("xbrli:xbrl", Xbrl.class);
        
        
        // Each listed name, on a field whose type is Attribute, is written as an attribute of the
        // owning element rather than a child element; the 30 names match the 30 Attribute fields
        // declared on Xbrl.
        xStream.useAttributeFor("xmlns_xsi", Attribute.class);
        xStream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_dcamunicipios", Attribute.class);
        xStream.useAttributeFor("xmlns_ca", Attribute.class);
        xStream.useAttributeFor("xmlns_gen", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_dim", Attribute.class);
        xStream.useAttributeFor("xmlns_xbrldt", Attribute.class);
        xStream.useAttributeFor("xmlns_nonnum", Attribute.class);
        xStream.useAttributeFor("xmlns_variable", Attribute.class);
        xStream.useAttributeFor("xmlns_xl", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_dca_anexo1abhi", Attribute.class);
        xStream.useAttributeFor("xmlns_cf", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_dca_anexo1cestadosdf", Attribute.class);
        xStream.useAttributeFor("xmlns_valm", Attribute.class);
        xStream.useAttributeFor("xmlns_link", Attribute.class);
        xStream.useAttributeFor("xmlns_ea", Attribute.class);
        xStream.useAttributeFor("xmlns_df", Attribute.class);
        xStream.useAttributeFor("xmlns_num", Attribute.class);
        xStream.useAttributeFor("xmlns_xlink", Attribute.class);
        xStream.useAttributeFor("xmlns_validation", Attribute.class);
        xStream.useAttributeFor("xmlns_iso4217", Attribute.class);
        xStream.useAttributeFor("xmlns_formula", Attribute.class);
        xStream.useAttributeFor("xmlns_msg", Attribute.class);
        xStream.useAttributeFor("xmlns_reference", Attribute.class);
        xStream.useAttributeFor("xmlns_va", Attribute.class);
        xStream.useAttributeFor("xmlns_xbrldi", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_dca_anexo1defg", Attribute.class);
        xStream.useAttributeFor("xmlns_label", Attribute.class);
        xStream.useAttributeFor("xmlns_dallelix_cor", Attribute.class);
        xStream.useAttributeFor("xmlns_xbrli", Attribute.class);
        
        // These give the same 30 fields their XML spellings, with the first underscore becoming
        // ':' and later ones '-', e.g. xmlns_dallelix_dca_anexo1abhi becomes
        // xmlns:dallelix-dca-anexo1abhi.
        xStream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xStream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        xStream.aliasAttribute("xmlns:dallelix-dcamunicipios", "xmlns_dallelix_dcamunicipios");
        xStream.aliasAttribute("xmlns:ca", "xmlns_ca");
        xStream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xStream.aliasAttribute("xmlns:dallelix-dim", "xmlns_dallelix_dim");
        xStream.aliasAttribute("xmlns:xbrldt", "xmlns_xbrldt");
        xStream.aliasAttribute("xmlns:nonnum", "xmlns_nonnum");
        xStream.aliasAttribute("xmlns:variable", "xmlns_variable");
        xStream.aliasAttribute("xmlns:xl", "xmlns_xl");
        xStream.aliasAttribute("xmlns:dallelix-dca-anexo1abhi", "xmlns_dallelix_dca_anexo1abhi");
        xStream.aliasAttribute("xmlns:cf", "xmlns_cf");
        xStream.aliasAttribute("xmlns:dallelix-dca-anexo1cestadosdf", "xmlns_dallelix_dca_anexo1cestadosdf");
        xStream.aliasAttribute("xmlns:valm", "xmlns_valm");
        xStream.aliasAttribute("xmlns:link", "xmlns_link");
        xStream.aliasAttribute("xmlns:ea", "xmlns_ea");
        xStream.aliasAttribute("xmlns:df", "xmlns_df");
        xStream.aliasAttribute("xmlns:num", "xmlns_num");
        xStream.aliasAttribute("xmlns:xlink", "xmlns_xlink");
        xStream.aliasAttribute("xmlns:validation", "xmlns_validation");
        xStream.aliasAttribute("xmlns:iso4217", "xmlns_iso4217");
        xStream.aliasAttribute("xmlns:formula", "xmlns_formula");
        xStream.aliasAttribute("xmlns:msg", "xmlns_msg");
        xStream.aliasAttribute("xmlns:reference", "xmlns_reference");
        xStream.aliasAttribute("xmlns:va", "xmlns_va");
        xStream.aliasAttribute("xmlns:xbrldi", "xmlns_xbrldi");
        xStream.aliasAttribute("xmlns:dallelix-dca-anexo1defg", "xmlns_dallelix_dca_anexo1defg");
        xStream.aliasAttribute("xmlns:label", "xmlns_label");
        xStream.aliasAttribute("xmlns:dallelix-cor", "xmlns_dallelix_cor");
        xStream.aliasAttribute("xmlns:xbrli", "xmlns_xbrli");
        
        // Each Context and each DallelixCor is written straight under the root, not inside a list
        // element.
        xStream.aliasField("link:schemaRef", Xbrl.class, "schemaRef");
        xStream.aliasField("xbrli:unit", Xbrl.class, "unit");
        xStream.addImplicitCollection(Xbrl.class, "contexts");
        xStream.addImplicitCollection(Xbrl.class, "dallelixCors");
        
        xStream.useAttributeFor("type", Attribute.class);
        xStream.useAttributeFor("href", Attribute.class);
        
        xStream.aliasAttribute("xlink:type", "type");
        xStream.aliasAttribute("xlink:href", "href");
        // The alias works on the attribute name alone, so a field named idUnit in any class comes
        // out as id.
        xStream.aliasAttribute("id", "idUnit");
        
        // Unit's measure text becomes an xbrli:measure child element.
        xStream.aliasField("xbrli:measure", Unit.class, "measure");
        xStream.useAttributeFor("idUnit", Attribute.class);
        
        // Context and the Entity and Period it holds get xbrli element names; fields left without
        // an alias keep their Java names.
        xStream.alias("xbrli:context", Context.class);
        xStream.aliasField("xbrli:period", Context.class, "period");
        xStream.aliasField("xbrli:entity", Context.class, "entity");
        
        xStream.useAttributeFor("id", Attribute.class);
        
        xStream.aliasField("xbrli:segment", Entity.class, "segment");
        xStream.aliasField("xbrli:identifier", Entity.class, "identifier");
        
        xStream.aliasField("xbrli:instant", Period.class, "instant");
        xStream.aliasField("xbrli:startDate", Period.class, "startDate");
        xStream.aliasField("xbrli:endDate", Period.class, "endDate");
        
        xStream.alias("xbrldi:explicitMember", FieldValue.class);
        
        // An element name ending in ':' is a placeholder; the replaceAll in exportar appends the
        // domain to it and to the matching end tag.
        xStream.alias("dallelix-cor:", DallelixCor.class);

        xStream.registerConverter(new AttributeConverter());
        xStream.registerConverter(new FieldValueConverter());
        // Converters registered here take precedence over XStream's reflection-based default, so
        // DallelixCor is written by DallelixCorConverter rather than field by field.
        xStream.registerConverter(new DallelixCorConverter());
    }
    

    /**
     * Fixed label, the same for every instance; it carries none of the object's state.
     */
    @Override
    public String toString() {
        return "Dallelix DCA";
    
    }
}
