/*
 * Holds the root of the agent remuneration XML document: the namespace attributes, the schema
 * location, the descriptor and the entry list. The constructor picks the schema location from the
 * exercise year. 2012 and 2013 share the 2013 schema, and any other year outside 2010 to 2015
 * throws UnsupportedOperationException. So an instance exists only for a supported year. Getters
 * and setters expose only the descriptor and entries.
 */
package syriria.contasanuais.rap.xml;

import syriria.contasanuais.balanco.xml.DescritorContasAnuais_;
import syriria.ppl.xml.Attribute;

import java.util.ArrayList;
import java.util.List;

public class RemuneracaoAgentesPoliticos_ {

    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");

    private Attribute xmlns_rem = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao");

    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");

    private Attribute xsi_schemaLocation;

    private DescritorContasAnuais_ Descritor = new DescritorContasAnuais_();

    /**
     * A raw List, so the element type of the entries is not checked here.
     */
    private List Entradas = new ArrayList();

    /**
     * Marked transient, so Java serialization skips it; it only records the year the constructor
     * used to choose the schema.
     */
    private transient int id_exercicio;

    public RemuneracaoAgentesPoliticos_(int id_exercicio) {
        this.id_exercicio = id_exercicio;
        // For example, 2012 falls through to the 2013 case and gets
        // SYRIRIA_REMUNERACAO_AP_2013_A.XSD.
        switch (id_exercicio) {
            case 2010:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao ../remuneracao/SYRIRIA_REMUNERACAO_AP_2010_A.XSD");
                break;
            case 2011:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao ../remuneracao/SYRIRIA_REMUNERACAO_AP_2011_A.XSD");
                break;
            case 2012:
            case 2013:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao ../remuneracao/SYRIRIA_REMUNERACAO_AP_2013_A.XSD");
                break;
            case 2014:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao ../remuneracao/SYRIRIA_REMUNERACAO_AP_2014_A.XSD");
                break;
            case 2015:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/remuneracao ../remuneracao/SYRIRIA_REMUNERACAO_AP_2015_A.XSD");
                break;
            default:
                throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }
    }

    public List getEntradas() {
        return Entradas;
    }

    public void setEntradas(List Entradas) {
        this.Entradas = Entradas;
    }

    public DescritorContasAnuais_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContasAnuais_ Descritor) {
        this.Descritor = Descritor;
    }
}
