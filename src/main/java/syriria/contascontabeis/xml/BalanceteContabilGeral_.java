/*
 * Models a general ledger trial balance for XML output: four fixed namespace attributes, a schema
 * location built from fiscal year and sub-version, a descriptor and a list of monthly account
 * movements. The year and sub-version sit in transient fields so clonar can rebuild an instance
 * with the same schema location and deep-copy each movement via MovimentoMensal_.clonar.
 */
package syriria.contascontabeis.xml;

import syriria.BalanceteSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.DescritorContabil_;

import java.util.ArrayList;

public class BalanceteContabilGeral_ implements BalanceteSyriria {

    private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis");
    private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    public Attribute xsi_schemaLocation;
    
    private DescritorContabil_ Descritor = new DescritorContabil_();
    private ArrayList<MovimentoMensal_> MovimentoContabil;

    /**
     * Transient, so serializers that honor the modifier leave these out; the no-arg constructor
     * leaves the year at 0.
     */
    private transient int id_exercicio;
    private transient String subver;    
    
    
    public BalanceteContabilGeral_(){}

    
    public BalanceteContabilGeral_(int id_exercicio, String subver){
        // Years outside 2010 to 2023 are rejected before any field is set, which also makes clonar
        // throw on an instance built by the no-arg constructor.
        if(id_exercicio < 2010 || id_exercicio > 2023) throw new UnsupportedOperationException("Exercício não suportado: "+id_exercicio);
        
        this.id_exercicio = id_exercicio;
        this.subver = subver;
        
        // Example: year 2015 with subver "A" points to
        // ../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_2015_A.XSD.
        xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/dadoscontabeis "
                +"../dadoscontabeis/SYRIRIA_CONTASCONTABEIS_"+id_exercicio+"_"+subver+".XSD");
 
    }
        
    

    @Override
    public DescritorContabil_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorContabil_ Descritor) {
        this.Descritor = Descritor;
    }

    public ArrayList<MovimentoMensal_> getMovimentoContabil() {
        return MovimentoContabil;
    }

    public void setMovimentoContabil(ArrayList<MovimentoMensal_> MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    
    public BalanceteContabilGeral_ clonar(){

        // The clone gets a new descriptor from the field initializer, not this instance's
        // Descritor.
        BalanceteContabilGeral_ clone = new BalanceteContabilGeral_(id_exercicio, subver);
    
        clone.setMovimentoContabil(new ArrayList<>());
        // Throws NullPointerException if the movement list was never set; an empty list gives a
        // clone with an empty list.
        clone.getMovimentoContabil().ensureCapacity(this.MovimentoContabil.size());
        for(MovimentoMensal_ mm : MovimentoContabil)
            clone.getMovimentoContabil().add( mm.clonar() );
        
        return clone;
    }
    
}
