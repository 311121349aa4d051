/*
 * Holds the root of the ODS planning XML: four namespace attributes, a schema location built from
 * the exercise year, a descriptor, and a list of program entries. Each entry is a ProgramaODS that
 * carries its ODS goals, and each goal carries its targets. Every value is read and replaced
 * through its own getter and setter, with no checks on what is passed in.
 */
package syriria.ppl.xml.cadastroplanejamento;

import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.DescritorPlanejamentoODS_;

import java.util.List;

public class CadastroODS_ {
	
	/**
	 * All four namespace attributes are filled in on every instance; only xsi_schemaLocation
	 * depends on which constructor ran.
	 */
	private Attribute xmlns                =  new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
	
	private Attribute xmlns_aux      	 	   = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
	
	private Attribute xmlns_gen            =  new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
	
	private Attribute xmlns_xsi            =  new Attribute("http://www.w3.org/2001/XMLSchema-instance");
	
	private Attribute xsi_schemaLocation   ;
	
	private DescritorPlanejamentoODS_ Descritor = new DescritorPlanejamentoODS_();
	
	/**
	 * Stays null until setEntradas is called, since neither constructor assigns it, so getEntradas
	 * returns null rather than an empty list.
	 */
	private List<ProgramaODS> Entradas;
	
	/**
	 * Cria cabeçalho XML, referenciando o XSD conforme o parâmetro id_exercicio
	 * Para um XSD para 2013, utilize ..(2013) 
	 * @param id_exercicio Ano do exercício utilizado na criação do XSD
	 */
	public CadastroODS_ (int id_exercicio){
	   
		// The year goes straight into the XSD file name, e.g. 2013 gives
		// SYRIRIA_CADASTRO_PLANEJAMENTO_INCLUIR_ODS_2013_A.XSD.
		xsi_schemaLocation  = new Attribute( "http://www.tce.sp.gov.br/syriria/xml/planejamento ../pecasplanejamento/SYRIRIA_CADASTRO_PLANEJAMENTO_INCLUIR_ODS_"+id_exercicio+"_A.XSD" );
	}
	
	/**
	 * Leaves xsi_schemaLocation null, so the header has no schema location unless
	 * setXsi_schemaLocation is called afterwards.
	 */
	public CadastroODS_(){
	  /* Sem inicialização */
	}

	public DescritorPlanejamentoODS_ getDescritor() {
		return Descritor;
	}

	public void setDescritor(DescritorPlanejamentoODS_ Descritor) {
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

	public List<ProgramaODS> getEntradas() {
		return Entradas;
	}

	public void setEntradas(List<ProgramaODS> Entradas) {
		this.Entradas = Entradas;
	}

 
	
}
