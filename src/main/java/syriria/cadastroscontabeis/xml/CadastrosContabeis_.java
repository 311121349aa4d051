/*
 * Top-level holder that carries fixed namespace attributes, a schema location chosen by year, a
 * Descritor_ and the list of CadastroSyriria entries. Only the year constructor sets the schema
 * location; the no-argument constructor leaves it null. Entries are read and written through
 * getEntradas and setEntradas, which pass the list itself rather than a copy, so changing the
 * returned list changes this object's entries.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.Descritor_;

import contabil.Global;

import java.util.List;

public class CadastrosContabeis_
{
    private Attribute xmlns=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis");
    private Attribute xmlns_aux=new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    private Attribute xmlns_gen=new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi=new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    private Descritor_ Descritor=new Descritor_();

    /**
     * Stays null until setEntradas is called.
     */
    private List <CadastroSyriria> ListaCadastros;

    public CadastrosContabeis_()
    {}

    /**
     * Transient, so Java serialization leaves it out, and XStream leaves it out by default. It
     * only records the year given to the constructor.
     */
    private transient int id_exercicio;

    public CadastrosContabeis_(int id_exercicio)
    {
    	// Only the years with their own branch are written literally. Any other value, e.g. one
    	// earlier than the lowest branch, takes its year from Global.exercicio at construction
    	// time, so id_exercicio and the year in the schema location can differ.
    	this.id_exercicio=id_exercicio;
    	// Each branch only inserts its own year into the same pattern, e.g. 2014 yields
    	// SYRIRIA_CADASTROSCONTABEIS_2014_A.XSD.
    	if (id_exercicio == 2017 )
    		  xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2017+"_A.XSD");
        else if (id_exercicio == 2016 )
              xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2016+"_A.XSD");
        else if (id_exercicio == 2015)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2015+"_A.XSD");
        else if (id_exercicio == 2014)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2014+"_A.XSD");
        else if (id_exercicio == 2013)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2013+"_A.XSD");
        else if (id_exercicio == 2012)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2012+"_A.XSD");
        else if (id_exercicio == 2011)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2011+"_A.XSD");
        else if (id_exercicio == 2010)
            xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+2010+"_A.XSD");
        else	
      	  xsi_schemaLocation=new Attribute("http://www.tce.sp.gov.br/syriria/xml/cadastroscontabeis ../cadcontabeis/SYRIRIA_CADASTROSCONTABEIS_"+Global.exercicio+"_A.XSD");
    }

    public Descritor_ getDescritor()
    { return Descritor;}

    public void setDescritor(Descritor_ Descritor)
    { this.Descritor = Descritor; }

    public List<CadastroSyriria> getEntradas()
    { return ListaCadastros; }

    public void setEntradas(List<CadastroSyriria> Entradas)
    { ListaCadastros = Entradas; }
}
