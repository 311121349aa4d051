/*
 * Models the root of a planning registry document. It holds four namespace attributes set at
 * construction, a schema location chosen by fiscal year, a descriptor and the list of
 * CadastroSyriria entries. The class only stores these values, and whatever writes the document
 * reads them through the getters.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.DescritorPlanejamentoODS_;

import java.util.List;

/**
 * Classe de mapeamento de dados, deve ser somente getters e setters.
 *
 */
public class CadastroPlanejamento_ {

    public CadastroPlanejamento_(int id_exercicio) {
        // The schema file name carries the fiscal year, for example 2020 gives
        // SYRIRIA_CADASTRO_PLANEJAMENTO_2020_A.XSD.
        xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento ../pecasplanejamento/SYRIRIA_CADASTRO_PLANEJAMENTO_" + id_exercicio + "_A.XSD");
    }

    /**
     * Leaves xsi_schemaLocation null, since only the year constructor builds it.
     */
    public CadastroPlanejamento_() {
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

    public List<CadastroSyriria> getEntradas() {
        return Entradas;
    }

    public void setEntradas(List<CadastroSyriria> Entradas) {
        this.Entradas = Entradas;
    }

    /**
     * The namespace values start the same on every instance but can each be replaced through their
     * setters.
     */
    private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
    private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    /**
     * Descritor starts as an empty DescritorPlanejamentoODS_, so callers can fill it in place
     * without calling setDescritor.
     */
    private DescritorPlanejamentoODS_ Descritor = new DescritorPlanejamentoODS_();
    /**
     * Entradas has no default and is null under either constructor until setEntradas runs.
     */
    private List<CadastroSyriria> Entradas;
}
