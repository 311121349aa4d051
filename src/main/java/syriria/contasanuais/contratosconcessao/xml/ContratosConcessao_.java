/*
 * Root object of a concession-contracts document. It holds namespace attributes, a descriptor, a
 * public DeclaracaoNegativa text and the list of contracts. The constructor's year argument picks
 * the schema location. Because other years throw, every instance has a non-null
 * xsi_schemaLocation.
 */
package syriria.contasanuais.contratosconcessao.xml;

import syriria.ppl.xml.Attribute;

import java.util.ArrayList;
import java.util.List;

public class ContratosConcessao_ {

    /**
     * These namespace values are the same for every year; only xsi_schemaLocation depends on the
     * constructor argument.
     */
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_cont = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    private DescritorContratosConcessao_ Descritor = new DescritorContratosConcessao_();
    /**
     * Public with no accessors, unlike the other fields, so callers assign it directly.
     */
    public String DeclaracaoNegativa;
    private List<Contrato_> Entradas = new ArrayList<Contrato_>();
    /**
     * Being transient keeps the year out of Java serialization and XStream output; it only chooses
     * the schema.
     */
    private transient int id_exercicio;

    public ContratosConcessao_(int id_exercicio) {
        this.id_exercicio = id_exercicio;
        // Each supported year maps to the XSD with that year in its name, so 2011 gives
        // SYRIRIA_CONTRATOSCONCESSAO_2011_A.XSD. A year from 2013 to 2020 falls to the default and
        // throws.
        switch (id_exercicio) {
            case 2010:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2010_A.XSD");
                break;
            case 2011:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2011_A.XSD");
                break;
            case 2012:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2012_A.XSD");
                break;
            case 2021:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2021_A.XSD");
                break; 
            case 2022:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2022_A.XSD");
                break;
            case 2023:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/contratosconcessao ../contratosconcessao/SYRIRIA_CONTRATOSCONCESSAO_2023_A.XSD");
                break;
            default:
                throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }
    }

    public DescritorContratosConcessao_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContratosConcessao_ Descritor) {
        this.Descritor = Descritor;
    }

    /**
     * Returns the live list, so callers add contracts to it directly.
     */
    public List<Contrato_> getEntradas() {
        return Entradas;
    }

    /**
     * Stores the caller's list reference as given; later changes through either reference are
     * shared.
     */
    public void setEntradas(List<Contrato_> Entradas) {
        this.Entradas = Entradas;
    }
}
