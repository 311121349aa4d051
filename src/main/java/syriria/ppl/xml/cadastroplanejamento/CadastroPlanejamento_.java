package syriria.ppl.xml.cadastroplanejamento;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.DescritorPlanejamento_;

import java.util.List;

/**
 * Root of the planning XML; entries may be any CadastroSyriria (program, action, laws, indicators).
 */
public class CadastroPlanejamento_ {
	
	private Attribute xmlns                =  new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
	
	private Attribute xmlns_aux      	 	   = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
	
	private Attribute xmlns_gen            =  new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
	
	private Attribute xmlns_xsi            =  new Attribute("http://www.w3.org/2001/XMLSchema-instance");
	
	/**
	 * Null unless the year constructor or the setter supplies it.
	 */
	private Attribute xsi_schemaLocation   ;
	
	private DescritorPlanejamento_ Descritor = new DescritorPlanejamento_();
	
	/**
	 * Null until setEntradas is called.
	 */
	private List<CadastroSyriria> Entradas;
	
	/**
	 * Cria cabeçalho XML, referenciando o XSD conforme o parâmetro id_exercicio
	 * Para um XSD para 2013, utilize ..(2013) 
	 * @param id_exercicio Ano do exercício utilizado na criação do XSD
	 */
	public CadastroPlanejamento_ (int id_exercicio){
	   
		// For example, 2013 gives SYRIRIA_CADASTRO_PLANEJAMENTO_2013_A.XSD; unlike the ODS file
		// name, there is no INCLUIR_ODS part.
		xsi_schemaLocation  = new Attribute( "http://www.tce.sp.gov.br/syriria/xml/planejamento ../pecasplanejamento/SYRIRIA_CADASTRO_PLANEJAMENTO_"+id_exercicio+"_A.XSD" );
	}
	
	/**
	 * Leaves the schema location and the entries null.
	 */
	public CadastroPlanejamento_(){
	  /* Sem inicialização */
	}

	public DescritorPlanejamento_ getDescritor() {
		return Descritor;
	}

	public void setDescritor(DescritorPlanejamento_ Descritor) {
		this.Descritor = Descritor;
	}

	public Attribute getXmlns() {
		return xmlns;
	}

	public void setXmlns(Attribute xmlns) {
		this.xmlns = xmlns;
	}

	public Attribute getXmlns_aux() {
		return xmlns_aux;
	}

	public void setXmlns_aux(Attribute xmlns_aux) {
		this.xmlns_aux = xmlns_aux;
	}

	public Attribute getXmlns_gen() {
		return xmlns_gen;
	}

	public void setXmlns_gen(Attribute xmlns_gen) {
		this.xmlns_gen = xmlns_gen;
	}

	public Attribute getXmlns_xsi() {
		return xmlns_xsi;
	}

	public void setXmlns_xsi(Attribute xmlns_xsi) {
		this.xmlns_xsi = xmlns_xsi;
	}

	public Attribute getXsi_schemaLocation() {
		return xsi_schemaLocation;
	}

	public void setXsi_schemaLocation(Attribute xsi_schemaLocation) {
		this.xsi_schemaLocation = xsi_schemaLocation;
	}

	public List<CadastroSyriria> getEntradas() {
		return Entradas;
	}

	public void setEntradas(List<CadastroSyriria> Entradas) {
		this.Entradas = Entradas;
	}

 
	
}
