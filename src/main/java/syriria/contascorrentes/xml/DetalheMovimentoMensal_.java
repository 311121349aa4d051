/*
 * Represents one monthly movement-detail document as an object: fixed namespace attributes, a
 * schema location picked from the exercise year and sub-version, a descriptor and a list of
 * ContaCorrente entries. Only the two-argument constructor fills the schema location; the
 * no-argument one leaves it null and the year at 0. Callers read or replace the descriptor and the
 * entry list through the accessors. clonar rebuilds a document for the same year and sub-version
 * and fills it with per-entry copies.
 */
package syriria.contascorrentes.xml;

import syriria.BalanceteSyriria;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.DescritorContabil_;

import java.util.ArrayList;

public class DetalheMovimentoMensal_ implements BalanceteSyriria,Cloneable{
    /**
     * The four namespace attributes get constant URIs at construction and have no setters, so
     * every instance carries the same values.
     */
    private Attribute xmlns=new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis");

    private Attribute xmlns_aux=new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    
    private Attribute xmlns_gen=new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");

    private Attribute xmlns_xsi=new Attribute("http://www.w3.org/2001/XMLSchema-instance");    
    
    /**
     * Null until the two-argument constructor sets it; being public, it can also be assigned
     * directly.
     */
    public Attribute xsi_schemaLocation;
    
    private DescritorContabil_ Descritor=new DescritorContabil_();
    
    private ArrayList<ContaCorrente> ContasCorrentes=new ArrayList();

    /**
     * Transient, so Java serialization and serializers that honour the modifier leave the year and
     * sub-version out; clonar still reads them to rebuild the schema location.
     */
    private transient int id_exercicio;

    private transient String subver;
    
    public DetalheMovimentoMensal_(){
    }
    
    /**
     * Only exercises 2010 to 2023 are accepted; any other year throws
     * UnsupportedOperationException. For example, 2015 with subver "A" points the schema location
     * at SYRIRIA_CONTASCORRENTES_2015_A.XSD.
     */
    public DetalheMovimentoMensal_(int id_exercicio,String subver){
        this.id_exercicio=id_exercicio;
        this.subver=subver;
        // Every case builds the same URI pair and differs only by the year in the file name;
        // subver is concatenated as given, so a null subver becomes the text "null" in the file
        // name.
        switch (id_exercicio) {
            case 2010:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2010_"+subver+".XSD");
                break;      
            case 2011:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2011_"+subver+".XSD");
                break;      
            case 2012:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2012_"+subver+".XSD");
                break;      
            case 2013:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2013_"+subver+".XSD");
                break;      
            case 2014:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2014_"+subver+".XSD");
                break;      
            case 2015:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2015_"+subver+".XSD");
                break;      
            case 2016:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2016_"+subver+".XSD");
                break;      
            case 2017:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2017_"+subver+".XSD");
                break;      
            case 2018:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2018_"+subver+".XSD");
                break;      
            case 2019:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2019_"+subver+".XSD");
                break;
            case 2020:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2020_"+subver+".XSD");
                break;
            case 2021:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2021_"+subver+".XSD");
                break;  
            case 2022:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2022_"+subver+".XSD");
                break;  
            case 2023:
                xsi_schemaLocation=new Attribute(
                        "http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis ../dadoscontabeis/SYRIRIA_CONTASCORRENTES_2023_"+subver+".XSD");
                break;
            default: throw new UnsupportedOperationException("Exercício não suportado: "+id_exercicio);
        }
    }    
    /**
     * @return the Descritor
     */
    @Override
    public DescritorContabil_ getDescritor() {
        return Descritor;
    }

    /**
     * @param Descritor the Descritor to set
     */
    public void setDescritor(DescritorContabil_ Descritor) {
        this.Descritor = Descritor;
    }


    /**
     * @return the ContasCorrentes
     */
    public ArrayList<ContaCorrente> getContasCorrentes() {
        // Returns the live list, not a copy, so additions through this getter change the document;
        // clonar relies on that to fill the copy.
        return ContasCorrentes;
    }

    /**
     * @param ContasCorrentes the ContasCorrentes to set
     */
    public void setContasCorrentes(ArrayList<ContaCorrente> ContasCorrentes) {
        // Replaces the list reference; the previous list is no longer held by this document.
        this.ContasCorrentes = ContasCorrentes;
    }

    /**
     * The copy gets a fresh default DescritorContabil_ rather than this one, and its entries come
     * from each entry's clonar instead of shared references. An instance built with the
     * no-argument constructor has year 0, so cloning it throws UnsupportedOperationException from
     * the constructor.
     */
    public DetalheMovimentoMensal_ clonar() {
        DetalheMovimentoMensal_ clone=new DetalheMovimentoMensal_(id_exercicio,subver);
        // Reserves room for every entry up front so the additions below do not regrow the list.
        clone.getContasCorrentes().ensureCapacity(ContasCorrentes.size());
        
        for(ContaCorrente cc:ContasCorrentes){
            ContaCorrente CC=cc.clonar();
            clone.getContasCorrentes().add(CC);
        }
        return clone;
    }


    
}
