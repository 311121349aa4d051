/*
 * Configures an XStream instance so the FixacaoRemuneracaoAgentesPoliticos_ model is written as
 * namespaced XML. prepararXStream turns the namespace fields into attributes, gives fields and
 * classes prefixed names, and flattens the Entradas lists. It must run on an instance before
 * toXML, or XStream falls back to its default naming. main builds a small sample document, runs it
 * through the configured instance and prints the XML.
 */
package syriria.contasanuais.frap;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.contasanuais.frap.xml.Ato_;
import syriria.contasanuais.frap.xml.FixacaoCargo_;
import syriria.contasanuais.frap.xml.FixacaoReajusteAlterada_;
import syriria.contasanuais.frap.xml.FixacaoRemuneracaoAgentesPoliticos_;
import syriria.contasanuais.frap.xml.FixacaoRemuneracaoAlterada_;
import syriria.contasanuais.frap.xml.ReajusteFixado_;
import syriria.contasanuais.frap.xml.RemuneracaoFixada_;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.AttributeConverter;

import com.thoughtworks.xstream.XStream;

import java.util.Date;

public class ExportarFrap {

    /**
     * Only changes how the given instance maps names; it creates nothing. Registering the same
     * aliases twice just repeats the mapping.
     */
    public static void prepararXStream(XStream xstream) {
        // Any field with one of these names and type Attribute becomes an XML attribute instead of
        // a child element, whatever class it sits in.
        xstream.useAttributeFor("xmlns_bal", Attribute.class);
        xstream.useAttributeFor("xmlns_gen", Attribute.class);
        xstream.useAttributeFor("xmlns_xsi", Attribute.class);
        xstream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        // Java field names can't contain a colon, so aliases turn the underscored names into
        // prefixed attribute names such as xmlns:gen.
        xstream.aliasAttribute("xmlns:bal", "xmlns_bal");
        xstream.aliasAttribute("xmlns:gen", "xmlns_gen");
        xstream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xstream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");
        // Tells XStream how to write an Attribute value, which is needed because those fields are
        // now attributes, not elements.
        xstream.registerConverter(new AttributeConverter());

        xstream.aliasField("frap:Descritor", FixacaoRemuneracaoAgentesPoliticos_.class, "Descritor");

        // Aliased on the shared base class, so these gen: names apply to every descriptor
        // subclass, including the one FRAP uses.
        xstream.aliasField("gen:AnoExercicio", DescritorContasAnuais_.class, "AnoExercicio");

        xstream.aliasField("gen:TipoDocumento", DescritorContasAnuais_.class, "TipoDocumento");
        xstream.aliasField("gen:Entidade", DescritorContasAnuais_.class, "Entidade");
        xstream.aliasField("gen:Municipio", DescritorContasAnuais_.class, "Municipio");
        xstream.aliasField("gen:DataCriacaoXML", DescritorContasAnuais_.class, "DataCriacaoXML");
        xstream.aliasField("gen:AnoReferencia", DescritorContasAnuais_.class, "AnoReferencia");




        
        
        
        xstream.alias("frap:FixacaoRemuneracaoAgentesPoliticos", FixacaoRemuneracaoAgentesPoliticos_.class);
        // Implicit collection: each list item is written straight under the root, under its class
        // alias, with no wrapping Entradas element.
        xstream.addImplicitCollection(FixacaoRemuneracaoAgentesPoliticos_.class, "Entradas");

        // aliasField is keyed by class, so IdentificacaoAto needs its own alias for each class
        // that has it (Ato_, RemuneracaoFixada_, ReajusteFixado_).
        xstream.aliasField("frap:IdentificacaoAto", Ato_.class, "IdentificacaoAto");
        xstream.aliasField("frap:DataAto", Ato_.class, "DataAto");
        xstream.aliasField("frap:DataIniVigencia", Ato_.class, "DataIniVigencia");

        xstream.alias("frap:Ato", Ato_.class);

        xstream.alias("frap:FixacaoCargo", FixacaoCargo_.class);

        xstream.aliasField("frap:Cargo", FixacaoCargo_.class, "Cargo");
        xstream.aliasField("frap:FixacaoRemuneracaoNaoAlterada", FixacaoCargo_.class, "FixacaoRemuneracaoNaoAlterada");
        xstream.aliasField("frap:FixacaoReajusteNaoAlterada", FixacaoCargo_.class, "FixacaoReajusteNaoAlterada");
        xstream.aliasField("frap:FixacaoRemuneracaoAlterada", FixacaoCargo_.class, "FixacaoRemuneracaoAlterada");
        xstream.aliasField("frap:FixacaoReajusteAlterada", FixacaoCargo_.class, "FixacaoReajusteAlterada");

        // FixacaoRemuneracaoAlterada_ items also appear directly, each as frap:RemuneracaoFixada
        // through the class alias below.
        xstream.addImplicitCollection(FixacaoRemuneracaoAlterada_.class, "Entradas");

        xstream.aliasField("frap:NaoFixado", FixacaoRemuneracaoAlterada_.class, "NaoFixado");

        xstream.alias("frap:RemuneracaoFixada", RemuneracaoFixada_.class);

        xstream.aliasField("frap:IdentificacaoAto", RemuneracaoFixada_.class, "IdentificacaoAto");
        xstream.aliasField("frap:FormaFixacao", RemuneracaoFixada_.class, "FormaFixacao");
        xstream.aliasField("frap:Descricao", RemuneracaoFixada_.class, "Descricao");
        xstream.aliasField("frap:Valor", RemuneracaoFixada_.class, "Valor");

        xstream.aliasField("frap:IdentificacaoAto", ReajusteFixado_.class, "IdentificacaoAto");
        xstream.aliasField("frap:IndiceReajuste", ReajusteFixado_.class, "IndiceReajuste");
        xstream.aliasField("frap:MesReajuste", ReajusteFixado_.class, "MesReajuste");

        // The same NaoFixado field name is aliased separately here, because the alias on
        // FixacaoRemuneracaoAlterada_ doesn't cover this class.
        xstream.aliasField("frap:ReajusteFixado", FixacaoReajusteAlterada_.class, "ReajusteFixado");
        xstream.aliasField("frap:NaoFixado", FixacaoReajusteAlterada_.class, "NaoFixado");

    }

    /**
     * Sample run: it builds one document with an Ato_ and a FixacaoCargo_ entry and prints the
     * result to standard output.
     */
    public static void main(String args[]) {
        com.thoughtworks.xstream.XStream x = new XStream();
        prepararXStream(x);

        FixacaoRemuneracaoAgentesPoliticos_ frap = new FixacaoRemuneracaoAgentesPoliticos_();
        // The descriptor's fields are public and are filled directly; DataCriacaoXML is set as
        // text, not through a Date.
        frap.getDescritor().AnoExercicio = 2009;
        frap.getDescritor().AnoReferencia = 2008;
        frap.getDescritor().DataCriacaoXML = "2009-12-01";
        frap.getDescritor().Entidade = 1;
        frap.getDescritor().Municipio = 6133;
        frap.getDescritor().TipoDocumento = "Fixação da Remuneração de Agentes Políticos";

        Ato_ a = new Ato_();
        // Both dates take the current time, so the printed dates change from run to run.
        a.setDataAto(new Date());
        a.setDataIniVigencia(new Date());
        a.setIdentificacaoAto("ato atos dos acionatos");

        // Entradas holds different entry types; each is written under its own alias, frap:Ato or
        // frap:FixacaoCargo.
        frap.getEntradas().add(a);

        FixacaoCargo_ f = new FixacaoCargo_();
        f.setCargo(1);


        frap.getEntradas().add(f);



        // toXML uses the aliases set up above, so the root element comes out as
        // frap:FixacaoRemuneracaoAgentesPoliticos.
        System.out.println(x.toXML(frap));
    }
}
