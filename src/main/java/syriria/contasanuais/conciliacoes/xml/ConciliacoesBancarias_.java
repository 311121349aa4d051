/*
 * Builds the root document object. The three namespace attributes are fixed at creation and the
 * schema location depends on the exercise. The descriptor and the list of reconciliations start
 * empty, and callers fill them through their getters.
 */
package syriria.contasanuais.conciliacoes.xml;

import syriria.ppl.xml.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the bank reconciliation XML (cb:ConciliacoesBancarias).
 */
public class ConciliacoesBancarias_ {

    private Attribute xmlns_cb = new Attribute("http://www.tce.sp.gov.br/syriria/xml/conciliacoesbancarias");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;

    private DescritorConciliacoes_ Descritor = new DescritorConciliacoes_();
    private String DeclaracaoNegativa;
    private List<Conciliacao_> Entradas = new ArrayList<Conciliacao_>();

    /**
     * The exercise number goes between SYRIRIA_CONCILIACOES_BANCARIAS_ and _A.XSD, so each
     * exercise points to its own schema file under ../conciliacoesbancarias.
     */
    public ConciliacoesBancarias_(int id_exercicio) {
        xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/conciliacoesbancarias ../conciliacoesbancarias/SYRIRIA_CONCILIACOES_BANCARIAS_" + id_exercicio + "_A.XSD");
    }

    public DescritorConciliacoes_ getDescritor() {
        return Descritor;
    }

    public void setDeclaracaoNegativa(String DeclaracaoNegativa) {
        this.DeclaracaoNegativa = DeclaracaoNegativa;
    }

    public List<Conciliacao_> getEntradas() {
        return Entradas;
    }
}
