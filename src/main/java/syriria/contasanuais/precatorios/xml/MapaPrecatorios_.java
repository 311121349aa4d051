/*
 * Holds the root of a precatórios map: namespace and schema-location attributes, a descriptor, a
 * negative-declaration text and a list of entries. The constructor sets the schema location from
 * the fiscal year and refuses any year it has no schema for, so every instance carries a location.
 * The other members are plain accessors that hand out and replace the held references directly.
 */
package syriria.contasanuais.precatorios.xml;

import syriria.ppl.xml.Attribute;

import java.util.ArrayList;
import java.util.List;

public class MapaPrecatorios_ {
    /**
     * The three namespace URIs are the same for every instance; only the schema location varies by
     * year.
     */
    private Attribute xmlns_prec = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    
    /**
     * Starts as an empty descriptor, so callers can fill its fields through getDescritor without
     * creating one.
     */
    private DescritorMapaPrecatorios_ Descritor = new DescritorMapaPrecatorios_();
    /**
     * Null until setDeclaracaoNegativa is called.
     */
    private String DeclaracaoNegativa;
    /**
     * Untyped list, so nothing here restricts what kind of entry is added; getEntradas returns
     * this same list, letting callers append in place.
     */
    private List Entradas = new ArrayList();
    
	/**
	 * Marked transient, so serializers that honour the modifier leave the year out of the output;
	 * here it only drives the schema choice.
	 */
	private transient int id_exercicio;

	public MapaPrecatorios_(int id_exercicio )
	{
		this.id_exercicio = id_exercicio;
		// Each supported year maps to its own XSD, e.g. 2015 yields the namespace followed by
		// ../precatorios/SYRIRIA_PRECATORIOS_2015_A.XSD; supporting another year needs another
		// case here.
		switch ( id_exercicio )
		{
			case 2010:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2010_A.XSD" ); break;
			case 2011:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2011_A.XSD" ); break;
			case 2012:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2012_A.XSD" ); break;
			case 2013:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2013_A.XSD" ); break;
			case 2014:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2014_A.XSD" ); break;
			case 2015:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2015_A.XSD" ); break;
			case 2016:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2016_A.XSD" ); break;
			case 2017:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2017_A.XSD" ); break;
			case 2018:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2018_A.XSD" ); break;
			case 2019:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2019_A.XSD" ); break;
			case 2020:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2020_A.XSD" ); break;
			case 2021:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2021_A.XSD" ); break;
			case 2022:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2022_A.XSD" ); break;
			case 2023:	xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/precatorios ../precatorios/SYRIRIA_PRECATORIOS_2023_A.XSD" ); break;
		// Years before 2010 or after 2023 throw here, so no instance exists for them.
		default: throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio );
		}
	}

    public DescritorMapaPrecatorios_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorMapaPrecatorios_ Descritor)
	{
        this.Descritor = Descritor;
    }

    public String getDeclaracaoNegativa()
	{
		return DeclaracaoNegativa;
    }

    public void setDeclaracaoNegativa(String DeclaracaoNegativa)
	{
        this.DeclaracaoNegativa = DeclaracaoNegativa;
    }

    public List getEntradas() {
        return Entradas;
    }

    public void setEntradas(List Entradas) {
        this.Entradas = Entradas;
    }

}
