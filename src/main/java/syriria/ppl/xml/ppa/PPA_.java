/*
 * Builds the root of a plan document: fixed namespace attributes, a schema location that depends
 * on year and stage, a descriptor and a content list. The year constructor seeds that list with
 * the legislation and summary objects. The two matching setters keep the list and the fields in
 * step by swapping the old object for the new one in place. Further content goes into the list
 * returned by getPPAConteudo.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.LegislacaoMunicipal_;

import java.util.ArrayList;
import java.util.List;

public class PPA_ {
    
    private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
    private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    /**
     * Set only by the year constructor; the no-argument constructor leaves it null.
     */
    private Attribute xsi_schemaLocation;
    private DescritorPPA_ Descritor = new DescritorPPA_();
    /**
     * getPPAConteudo returns this same list, so additions made through it change the document
     * content.
     */
    private List<CadastroSyriria> PPAConteudo = new ArrayList<>();
    private transient LegislacaoMunicipal_ Legislacao;
    private transient SumarioPPA_ SumarioPPA = new SumarioPPA_();
    private String DeclaracaoNegativa;
    
    public PPA_(int id_exercicio, boolean atualizado) {
        
        // Years before 2011 are rejected: new PPA_(2010, false) throws, while 2011 or later goes
        // on to build the schema name.
        if(id_exercicio < 2011){
            throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }

        // The schema file name varies with the stage and the year; for example, updated for 2014
        // gives SYRIRIA_PPA_ATUALIZADO_2014_A.XSD.
        this.xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento ../pecasplanejamento/SYRIRIA_PPA_" + ((atualizado)?"ATUALIZADO":"INICIAL") + "_" + id_exercicio +"_A.XSD");
        
        // Legislation and summary are put first in the content list. Because the list holds the
        // same objects as these fields, changes made through the getters show up in the content.
        // Replacing them with the setters later replaces their entries in the list too.
        Legislacao = new LegislacaoMunicipal_();
        PPAConteudo.add(Legislacao);
        PPAConteudo.add(SumarioPPA);

    }

    /**
     * Leaves the schema location and legislation null and the content list empty. The summary
     * object exists but is not in the list, so setSumarioPPA and setLegislacao then change only
     * the fields.
     */
    public PPA_(){
        
    }

    public DescritorPPA_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(DescritorPPA_ Descritor) {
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

    public List<CadastroSyriria> getPPAConteudo() {
        return PPAConteudo;
    }

    /**
     * Replacing the list breaks the link with the legislation and summary fields unless the new
     * list holds the same objects.
     */
    public void setPPAConteudo(List<CadastroSyriria> PPAConteudo) {
        this.PPAConteudo = PPAConteudo;
    }

    public SumarioPPA_ getSumarioPPA() {
        return SumarioPPA;
    }

    public LegislacaoMunicipal_ getLegislacao() {
        return Legislacao;
    }
    
    public String getDeclaracaoNegativa() {
        return DeclaracaoNegativa;
    }

    public void setDeclaracaoNegativa(String DeclaracaoNegativa) {
        this.DeclaracaoNegativa = DeclaracaoNegativa;
    }

    public void setSumarioPPA(SumarioPPA_ SumarioPPA) {
        substituirNoConteudo(this.SumarioPPA, SumarioPPA);
        this.SumarioPPA = SumarioPPA;
    }

    public void setLegislacao(LegislacaoMunicipal_ Legislacao) {
        substituirNoConteudo(this.Legislacao, Legislacao);
        this.Legislacao = Legislacao;
    }

    /**
     * Compares by identity and replaces only the first match. If the old object is absent, for
     * example null after the no-argument constructor, the list stays unchanged and the new object
     * is never added.
     */
    private void substituirNoConteudo(CadastroSyriria antigo, CadastroSyriria novo) {
        for (int i = 0; i < PPAConteudo.size(); i++) {
            if (PPAConteudo.get(i) == antigo) {
                PPAConteudo.set(i, novo);
                return;
            }
        }
    }

}
