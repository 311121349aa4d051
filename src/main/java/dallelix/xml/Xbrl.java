/*
 * Root of the XBRL instance graph that the exporters serialize. Its Attribute fields become the
 * namespace declarations and schemaLocation on the root element. Six of them are built from the
 * year in the int constructor, and the rest are fixed at declaration. The other fields become the
 * schemaRef, context, unit and fact children, which callers fill through the setters before
 * passing the object to exportar.
 */
package dallelix.xml;

import syriria.ppl.xml.Attribute;

import java.util.List;

/*
 * Exemplo do cabeçalho gerado (exercício 2013):
 * 
 * 
 *  <xbrli:xbrl 
        xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" 
        xsi:schemaLocation="http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd" 
        xmlns:dallelix-dcamunicipios="http://fazenda.gov.br/dallelix/rep/dca/eq_dcamunicipios/dallelix-dcamunicipios_2013-12-31" 
        xmlns:ca="http://xbrl.org/2008/assertion/consistency" 
        xmlns:gen="http://xbrl.org/2008/generic" 
        xmlns:dallelix-dim="http://fazenda.gov.br/dallelix/cor/dim/dallelix-dim_2013-12-31" 
        xmlns:xbrldt="http://xbrl.org/2005/xbrldt" 
        xmlns:nonnum="http://www.xbrl.org/dtr/type/non-numeric" 
        xmlns:variable="http://xbrl.org/2008/variable" 
        xmlns:xl="http://www.xbrl.org/2003/XLink" 
        xmlns:dallelix-dca-anexo1abhi="http://fazenda.gov.br/dallelix/rep/dca/anexo1abhi/dallelix-dca-anexo1abhi_2013-12-31" 
        xmlns:cf="http://xbrl.org/2008/filter/concept" 
        xmlns:dallelix-dca-anexo1cestadosdf="http://fazenda.gov.br/dallelix/rep/dca/anexo1cestadosdf/dallelix-dca-anexo1cestadosdf_2013-12-31" 
        xmlns:valm="http://xbrl.org/2010/message/validation" 
        xmlns:link="http://www.xbrl.org/2003/linkbase" 
        xmlns:ea="http://xbrl.org/2008/assertion/existence" 
        xmlns:df="http://xbrl.org/2008/filter/dimension" 
        xmlns:num="http://www.xbrl.org/dtr/type/numeric" 
        xmlns:xlink="http://www.w3.org/1999/xlink" 
        xmlns:validation="http://xbrl.org/2008/validation" 
        xmlns:iso4217="http://www.xbrl.org/2003/iso4217" 
        xmlns:formula="http://xbrl.org/2008/formula" 
        xmlns:msg="http://xbrl.org/2010/message" 
        xmlns:reference="http://xbrl.org/2008/reference" 
        xmlns:va="http://xbrl.org/2008/assertion/value" 
        xmlns:xbrldi="http://xbrl.org/2006/xbrldi" 
        xmlns:dallelix-dca-anexo1defg="http://fazenda.gov.br/dallelix/rep/dca/anexo1defg/dallelix-dca-anexo1defg_2013-12-31" 
        xmlns:label="http://xbrl.org/2008/label" 
        xmlns:dallelix-cor="http://fazenda.gov.br/dallelix/cor/ic/dallelix-cor_2013-12-31" 
        xmlns:xbrli="http://www.xbrl.org/2003/instance"> 
*/

public class Xbrl {
    	  
    /**
     * These initializers run under both constructors, so the fixed namespaces are present
     * whichever constructor is used.
     */
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Holds a namespace URI and its schema location separated by whitespace, as xsi:schemaLocation
     * requires; here there is one pair, for the xbrldi namespace.
     */
    private Attribute xsi_schemaLocation = new Attribute("http://xbrl.org/2006/xbrldi http://www.xbrl.org/2006/xbrldi-2006.xsd");
    /**
     * Left null here and filled by the int constructor, like the other five year-dependent
     * namespaces.
     */
    private Attribute xmlns_dallelix_dcamunicipios;
    private Attribute xmlns_ca = new Attribute("http://xbrl.org/2008/assertion/consistency");
    private Attribute xmlns_gen = new Attribute("http://xbrl.org/2008/generic");
    private Attribute xmlns_dallelix_dim;
    private Attribute xmlns_xbrldt = new Attribute("http://xbrl.org/2005/xbrldt");
    private Attribute xmlns_nonnum = new Attribute("http://www.xbrl.org/dtr/type/non-numeric");
    private Attribute xmlns_variable = new Attribute("http://xbrl.org/2008/variable");
    private Attribute xmlns_xl = new Attribute("http://www.xbrl.org/2003/XLink");
    private Attribute xmlns_dallelix_dca_anexo1abhi;
    private Attribute xmlns_cf = new Attribute("http://xbrl.org/2008/filter/concept");
    private Attribute xmlns_dallelix_dca_anexo1cestadosdf;
    private Attribute xmlns_valm = new Attribute("http://xbrl.org/2010/message/validation");
    private Attribute xmlns_link = new Attribute("http://www.xbrl.org/2003/linkbase");
    private Attribute xmlns_ea = new Attribute("http://xbrl.org/2008/assertion/existence");
    private Attribute xmlns_df = new Attribute("http://xbrl.org/2008/filter/dimension");
    private Attribute xmlns_num = new Attribute("http://www.xbrl.org/dtr/type/numeric");
    private Attribute xmlns_xlink = new Attribute("http://www.w3.org/1999/xlink");
    private Attribute xmlns_validation = new Attribute("http://xbrl.org/2008/validation");
    private Attribute xmlns_iso4217 = new Attribute("http://www.xbrl.org/2003/iso4217");
    private Attribute xmlns_formula = new Attribute("http://xbrl.org/2008/formula");
    private Attribute xmlns_msg = new Attribute("http://xbrl.org/2010/message");
    private Attribute xmlns_reference = new Attribute("http://xbrl.org/2008/reference");
    private Attribute xmlns_va = new Attribute("http://xbrl.org/2008/assertion/value");
    private Attribute xmlns_xbrldi = new Attribute("http://xbrl.org/2006/xbrldi");
    private Attribute xmlns_dallelix_dca_anexo1defg;
    private Attribute xmlns_label = new Attribute("http://xbrl.org/2008/label");
    private Attribute xmlns_dallelix_cor;
    private Attribute xmlns_xbrli = new Attribute("http://www.xbrl.org/2003/instance");
    
    /**
     * XStream writes fields in declaration order, and this is the first element field, so
     * link:schemaRef comes before the contexts; reordering these fields reorders the children.
     */
    private SchemaRef schemaRef;
    
    /**
     * Each Context becomes an xbrli:context child of the root with no wrapper, and a null or empty
     * list writes no context.
     */
    private List<Context> contexts;

    /**
     * DallelixCorConverter writes unitRef="BRL" on every numeric fact, and unitRef refers to a
     * unit by its id attribute.
     */
    private Unit unit;

    
    /**
     * Also an implicit collection; each DallelixCor becomes one fact element, written after the
     * contexts and the unit in field order.
     */
    private List<DallelixCor> dallelixCors;
    
    /**
     * id_exercicio is the year used in the DALLELIX namespace dates; for example, 2013 gives
     * ".../dallelix-cor_2013-12-31". The value is not checked, so a negative or two-digit year is
     * used as given.
     */
    public Xbrl(int id_exercicio) {
        // Only these six URIs depend on the year, each ending in the same "_<year>-12-31" suffix;
        // 2014, for example, gives ".../dallelix-dim_2014-12-31".
        this.xmlns_dallelix_dcamunicipios = new Attribute("http://fazenda.gov.br/dallelix/rep/dca/eq_dcamunicipios/dallelix-dcamunicipios_" + id_exercicio + "-12-31");
        this.xmlns_dallelix_dim = new Attribute("http://fazenda.gov.br/dallelix/cor/dim/dallelix-dim_" + id_exercicio + "-12-31");
        this.xmlns_dallelix_dca_anexo1abhi = new Attribute("http://fazenda.gov.br/dallelix/rep/dca/anexo1abhi/dallelix-dca-anexo1abhi_" + id_exercicio + "-12-31");
        this.xmlns_dallelix_dca_anexo1cestadosdf = new Attribute("http://fazenda.gov.br/dallelix/rep/dca/anexo1cestadosdf/dallelix-dca-anexo1cestadosdf_" + id_exercicio + "-12-31");
        this.xmlns_dallelix_dca_anexo1defg = new Attribute("http://fazenda.gov.br/dallelix/rep/dca/anexo1defg/dallelix-dca-anexo1defg_" + id_exercicio + "-12-31");
        this.xmlns_dallelix_cor = new Attribute("http://fazenda.gov.br/dallelix/cor/ic/dallelix-cor_" + id_exercicio + "-12-31");
    }
    
    /**
     * Leaves the six year-dependent namespace fields null; XStream skips null fields, so a
     * document built this way has no declarations for those prefixes.
     */
    public Xbrl() {
    }
    
    
    public SchemaRef getSchemaRef() {
        return schemaRef;
    }
    
    public void setSchemaRef(SchemaRef schemaRef) {
        this.schemaRef = schemaRef;
    }
    
    
    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<Context> getContexts() {
        return contexts;
    }

    public void setContexts(List<Context> contexts) {
        // Stores the caller's list itself, not a copy, so later changes to that list still show up
        // at export.
        this.contexts = contexts;
    }
    
    public Unit getUnit() {
        return unit;
    }
    
    public void setUnit(Unit unit) {
        this.unit = unit;
    }
    

    public List<DallelixCor> getDallelixCors() {
        return dallelixCors;
    }

    public void setDallelixCors(List<DallelixCor> dallelixCors) {
        // Like setContexts, keeps the caller's list, and the facts are written in that list's
        // order.
        this.dallelixCors = dallelixCors;
    }
}
