/*
 * Models the root of a balances document: three namespace attributes, a schema-location attribute
 * picked from the exercise year, a descriptor and a list of per-entity entries. The year must be
 * given to the constructor, which fixes the schema location once, and nothing here changes it
 * afterwards. Callers then fill the descriptor and append BalancosEntidade_ objects to the list
 * returned by getEntradas, which is the held list itself.
 */
package syriria.contasanuais.balanco.xml;

import syriria.ppl.xml.Attribute;

import java.util.ArrayList;
import java.util.List;

public class Balancos_ {
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_bal = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Left null by the declaration and assigned only in the constructor; none of the four
     * Attribute fields has an accessor in this class.
     */
    private Attribute xsi_schemaLocation;
    
    private DescritorContasAnuais_ Descritor = new DescritorContasAnuais_();
    /**
     * Starts empty; setEntradas replaces the list reference rather than copying entries, so later
     * changes to the passed list show up here.
     */
    private List<BalancosEntidade_> Entradas = new ArrayList();

    /**
     * Marked transient, so Java serialization and serializers that honour the keyword leave the
     * year out; the constructor's switch reads the parameter of the same name, not this field.
     */
    private transient int id_exercicio;
    
    public Balancos_(int id_exercicio){
        this.id_exercicio = id_exercicio;
        // The listed years each build exactly the string the default branch would produce. Any
        // other year, such as 2018, falls through to ../balancos/SYRIRIA_BALANCOS_2018_A.XSD.
        switch (id_exercicio){
            case 2010:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2010_A.XSD");
                break;
            case 2011:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2011_A.XSD");
                break;
            case 2012:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2012_A.XSD");
                break;                
            case 2013:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2013_A.XSD");
                break;
            case 2014:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2014_A.XSD");
                break;
            case 2015:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2015_A.XSD");
                break;
            case 2016:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2016_A.XSD");
                break;
            case 2017:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_2017_A.XSD");
                break;                            
            default:
                xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/balancos ../balancos/SYRIRIA_BALANCOS_"+id_exercicio+"_A.XSD");               
        }        
    }
    
    public DescritorContasAnuais_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContasAnuais_ Descritor) {
        this.Descritor = Descritor;
    }

    public List<BalancosEntidade_> getEntradas() {
        return Entradas;
    }

    public void setEntradas(List<BalancosEntidade_> Entradas) {
        this.Entradas = Entradas;
    }
}
