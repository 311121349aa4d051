/*
 * Writes an Xbrl object graph to a UTF-8 XBRL instance file. exportar rebuilds the XStream mapping
 * through prepararXstream, serializes the graph to one string with an XML declaration in front,
 * and rewrites each fact element's placeholder tag with a regex. It then writes the bytes to the
 * given path. prepararXstream maps Xbrl, Context, Entity, Period, Unit, FieldValue and DallelixCor
 * to prefixed XBRL names and registers the converters. The xStream field is the state the two
 * methods share.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DallelixArquivo {
    
    /**
     * Replaced on every exportar call, so any setting applied to it from outside is lost at the
     * next export.
     */
    private XStream xStream;
    
    /**
     * The whole document is built in memory as one string before anything is written; an existing
     * file at caminho is overwritten.
     */
    public void exportar(String caminho, Xbrl xbrl) {
        // Must run before toXML, because xStream is null until the first call and the mapping
        // decides every element name.
        prepararXstream();
        
        File arquivo = new File(caminho);
        
        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            
            // The declaration names UTF-8 to match the getBytes charset below. In the replaceAll,
            // only domains made of word characters and dots are rewritten: domain="a.b" is, but
            // domain="a-b" fails [\w\.]* and keeps the bare "dallelix-cor:" tag.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xStream.toXML(xbrl);
            // The converter writes each fact as "<dallelix-cor: domain="X" ...>v</dallelix-cor:>";
            // this rewrite moves the domain value into the tag name, giving "<dallelix-cor:X
            // ...>v</dallelix-cor:X>". The pattern is greedy and works on a single line, so it
            // relies on each fact sitting on its own line.
            xml = xml.replaceAll("<dallelix-cor:(\\s*domain=\"([\\w\\.]*)\")(.*)<\\w*/dallelix-cor:\\w*>", "<dallelix-cor:$2$3</dallelix-cor:$2>");
            
            gravar.write(xml.getBytes("UTF-8"));
            
            // The stream is closed only on success; if write throws, the exception is passed on
            // to the caller wrapped in an unchecked exception.
            gravar.close();

        } catch (IOException e) {
        	// The path goes into the message so the caller can tell which file failed, and the
        	// IOException stays attached as the cause.
        	throw new RuntimeException("Falha ao gravar " + caminho, e);
        }
    }
    
    
    public void prepararXstream() {
        xStream = new XStream();    
        xStream.alias("xbrli:xbrl", Xbrl.class);
        
        
        // A field with one of these names whose type is Attribute is written as an XML attribute;
        // the 30 names mirror Xbrl's 30 Attribute fields one for one.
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
        
        // Java field names cannot hold ':' or '-', so each attribute field gets its XML spelling,
        // e.g. xmlns_dallelix_cor becomes xmlns:dallelix-cor; an alias alone does not make a field
        // an attribute.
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
        
        // Both lists are implicit collections, so their items sit directly under the root with no
        // wrapper element.
        xStream.aliasField("link:schemaRef", Xbrl.class, "schemaRef");
        xStream.aliasField("xbrli:unit", Xbrl.class, "unit");
        xStream.addImplicitCollection(Xbrl.class, "contexts");
        xStream.addImplicitCollection(Xbrl.class, "dallelixCors");
        
        xStream.useAttributeFor("type", Attribute.class);
        xStream.useAttributeFor("href", Attribute.class);
        
        xStream.aliasAttribute("xlink:type", "type");
        xStream.aliasAttribute("xlink:href", "href");
        // aliasAttribute works by attribute name rather than class, so an idUnit attribute in any
        // class is written as id; Unit's idUnit becomes an attribute through the call below.
        xStream.aliasAttribute("id", "idUnit");
        
        xStream.aliasField("xbrli:measure", Unit.class, "measure");
        xStream.useAttributeFor("idUnit", Attribute.class);
        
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
        
        // The trailing colon leaves the name without a local part, so toXML output alone is not a
        // finished instance until exportar's replaceAll appends the domain.
        xStream.alias("dallelix-cor:", DallelixCor.class);

        // Registered converters take precedence over XStream's reflection default, which is how
        // DallelixCor gets its attribute layout instead of field-by-field output.
        xStream.registerConverter(new AttributeConverter());
        xStream.registerConverter(new FieldValueConverter());
        xStream.registerConverter(new DallelixCorConverter());
    }
}
