/*
 * Sets up an XStream instance so the reajuste classes are written as XML with prefixed element and
 * attribute names, and shows the result from main. prepararXStream registers the attribute
 * mappings, the Attribute converter and the class and field aliases, and it has to run on an
 * instance before toXML. Without it, plain Java names are written. main builds a sample with two
 * cargo entries, one granted and one not, and prints the XML to standard output.
 */
package syriria.contasanuais.concessaoreajuste;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.contasanuais.concessaoreajuste.xml.ConcessaoReajusteAgentesPoliticos_;
import syriria.contasanuais.concessaoreajuste.xml.ReajusteCargo_;
import syriria.contasanuais.concessaoreajuste.xml.ReajusteConcedido_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

public class ExportarReajusteAgentesPoliticos {


	/**
	 * Only changes the given instance. XStream keys a field alias on the class that declares the
	 * field, so inherited fields are aliased on their declaring class.
	 */
	public static void prepararXStream(XStream xstream) {
		// A field with one of these names and of type Attribute is written as an XML attribute
		// instead of a child element. The next block gives each one its prefixed name, because a
		// Java field name cannot contain a colon.
		xstream.useAttributeFor("xmlns_bal", Attribute.class);
		xstream.useAttributeFor("xmlns_gen", Attribute.class);
		xstream.useAttributeFor("xmlns_xsi", Attribute.class);
		xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

		xstream.aliasAttribute("xmlns:bal", "xmlns_bal");	
		xstream.aliasAttribute("xmlns:gen", "xmlns_gen");	
		xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");	
		xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");	

		xstream.registerConverter( new AttributeConverter() );
		
		// ---------- Descritor -------------
		xstream.aliasField("reaj:Descritor", ConcessaoReajusteAgentesPoliticos_.class, "Descritor");
		// Descritor is declared as DescritorReajusteAgentesPoliticos_, which declares no fields,
		// so these fields are inherited and are aliased on DescritorContasAnuais_.
		xstream.aliasField("gen:AnoExercicio", DescritorContasAnuais_.class, "AnoExercicio");	
		xstream.aliasField("gen:TipoDocumento", DescritorContasAnuais_.class, "TipoDocumento");	
		xstream.aliasField("gen:Entidade", DescritorContasAnuais_.class, "Entidade");	
		xstream.aliasField("gen:Municipio", DescritorContasAnuais_.class, "Municipio");	
		xstream.aliasField("gen:DataCriacaoXML", DescritorContasAnuais_.class, "DataCriacaoXML");	
		xstream.aliasField("gen:AnoReferencia", DescritorContasAnuais_.class, "AnoReferencia");	
		
		// -- ReajusteCargo
		xstream.aliasField("reaj:ReajusteCargo", ConcessaoReajusteAgentesPoliticos_.class, "ReajusteCargo");
		
		// --- raiz da lista a ser exportada
		xstream.alias("reaj:ConcessaoReajusteAgentesPoliticos", ConcessaoReajusteAgentesPoliticos_.class);

		// ---------- Cargos de agentes políticos -------------
		xstream.alias("reaj:ReajusteCargo", ReajusteCargo_.class);		
		xstream.aliasField("reaj:ReajusteConcedido", ReajusteCargo_.class, "ReajusteConcedido");
		xstream.aliasField("reaj:ReajusteNaoConcedido", ReajusteCargo_.class, "ReajusteNaoConcedido");
		
		// ---------- Reajuste Concedido -------------
		xstream.alias("reaj:ReajusteConcedido", ReajusteConcedido_.class);		
		xstream.aliasField("reaj:IndiceConcedido", ReajusteConcedido_.class, "IndiceConcedido");
		xstream.aliasField("reaj:MesReajuste", ReajusteConcedido_.class, "MesReajuste");
		xstream.aliasField("reaj:ValorAnterior", ReajusteConcedido_.class, "ValorAnterior");
		xstream.aliasField("reaj:ValorAtual", ReajusteConcedido_.class, "ValorAtual");
		xstream.aliasField("reaj:IdentificacaoAto", ReajusteConcedido_.class, "IdentificacaoAto");

		// Each list entry is written straight under the root as its own reaj:ReajusteCargo
		// element, using the class alias, with no element wrapping the list.
		xstream.addImplicitCollection( ConcessaoReajusteAgentesPoliticos_.class, "ReajusteCargo" );
		xstream.aliasField("reaj:ReajusteNaoConcedido", ReajusteCargo_.class, "ReajusteNaoConcedido");
		
		xstream.aliasField("reaj:Cargo", ReajusteCargo_.class, "Cargo");
	}
	
	public static void main( String[] args ) {
		
		XStream x = new XStream();		
		
		prepararXStream(x);
		ConcessaoReajusteAgentesPoliticos_ reaj = new ConcessaoReajusteAgentesPoliticos_();
		
		// The root's constructor already created Descritor, so its fields can be set directly.
		reaj.Descritor.AnoExercicio = 2009;
		reaj.Descritor.AnoReferencia = 2008;
		reaj.Descritor.DataCriacaoXML = "2009-11-27";
		reaj.Descritor.Entidade = 1;
		reaj.Descritor.Municipio = 6133;
		reaj.Descritor.TipoDocumento = "Concessão de Reajuste de Agentes Políticos";
		
		// The money setters store text, and the int 22 is widened to 22.0 before it is formatted.
		ReajusteConcedido_ reajusteConcedido_ = new ReajusteConcedido_();
		reajusteConcedido_.setIdentificacaoAto("teste de ato 1");
		reajusteConcedido_.setIndiceConcedido(1);
		reajusteConcedido_.setMesReajuste(2);
		reajusteConcedido_.setValorAnterior(22);
		reajusteConcedido_.setValorAtual(22);

		
		// The first cargo leaves ReajusteNaoConcedido null. XStream skips null fields, so only
		// reaj:ReajusteConcedido is written under it.
		ReajusteCargo_ cargo = new ReajusteCargo_();
		cargo.Cargo = 1;
		cargo.ReajusteConcedido = reajusteConcedido_;
		reaj.ReajusteCargo.add(cargo);
		
		// The second cargo is the opposite case: ReajusteConcedido stays null, so only the reason
		// text is written.
		cargo = new ReajusteCargo_();
		cargo.Cargo = 2;
		cargo.ReajusteNaoConcedido = "Nenhum reajuste concedido";
		reaj.ReajusteCargo.add(cargo);
		
		System.out.println(x.toXML(reaj));
	}
	
}
