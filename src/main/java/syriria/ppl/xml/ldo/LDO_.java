/*
 * Models the root of an LDO document for one fiscal year, either initial or updated. The
 * constructor accepts only the years 2011 through 2023 and picks the schema file from the year and
 * the flag. It also seeds LDOConteudo with the legislation entry first and the summary second.
 * Legislacao and SumarioLDO point at the same objects held in that list, and their setters swap
 * the matching list slot so the field and the list stay in step.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Attribute;
import syriria.ppl.xml.Descritor_;
import syriria.ppl.xml.LegislacaoMunicipal_;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de mapeamento de dados, deve ser somente getters e setters.
 *
 */
public class LDO_ {

    public LDO_(int id_exercicio, boolean atualizada) {
        // Any year outside the range, such as 2024, throws UnsupportedOperationException, leaving
        // only the field defaults in place.
        if (id_exercicio >= 2011 && id_exercicio <= 2023) {
            // For example, 2015 with atualizada set to true gives
            // SYRIRIA_LDO_ATUALIZADA_2015_A.XSD.
            xsi_schemaLocation = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento ../pecasplanejamento/SYRIRIA_LDO_" + (atualizada ? "ATUALIZADA" : "INICIAL") + "_" + id_exercicio + "_A.XSD");
            // Legislation takes the first slot and the summary the second. The summary is the
            // instance made by the field initializer, which runs before this body.
            Legislacao = new LegislacaoMunicipal_();
            LDOConteudo.add(Legislacao);
            LDOConteudo.add(SumarioLDO);
        } else {
            throw new UnsupportedOperationException("Exercício não suportado: " + id_exercicio);
        }
    }

    public Descritor_ getDescritor() {
        return Descritor;
    }

    public void setDescritor(Descritor_ Descritor) {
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

    public LegislacaoMunicipal_ getLegislacao() {
        return Legislacao;
    }

    public void setLegislacao(LegislacaoMunicipal_ Legislacao) {
        // The list update must run before the field is reassigned, because substituirNoConteudo
        // finds the old object by identity.
        substituirNoConteudo(this.Legislacao, Legislacao);
        this.Legislacao = Legislacao;
    }

    private void substituirNoConteudo(CadastroSyriria antigo, CadastroSyriria novo) {
        // Compares references with == rather than equals and replaces only the first match. If the
        // old entry is absent, for example after setLDOConteudo installed another list, the list
        // stays unchanged.
        for (int i = 0; i < LDOConteudo.size(); i++) {
            if (LDOConteudo.get(i) == antigo) {
                LDOConteudo.set(i, novo);
                return;
            }
        }
    }

    public List<CadastroSyriria> getLDOConteudo() {
        return LDOConteudo;
    }

    public void setLDOConteudo(List<CadastroSyriria> Entradas) {
        // Replacing the list does not update Legislacao or SumarioLDO. Later calls to their
        // setters change the new list only if it holds those same objects.
        this.LDOConteudo = Entradas;
    }

    public SumarioLDO_ getSumarioLDO() {
        return SumarioLDO;
    }

    public void setSumarioLDO(SumarioLDO_ SumarioLDOInicial) {
        // Replaces the field and the old summary's entry in LDOConteudo.
        substituirNoConteudo(this.SumarioLDO, SumarioLDOInicial);
        this.SumarioLDO = SumarioLDOInicial;
    }

    public String getDeclaracaoNegativa() {
        return DeclaracaoNegativa;
    }

    public void setDeclaracaoNegativa(String declaracaoNegativa) {
        this.DeclaracaoNegativa = declaracaoNegativa;
    }
    private Attribute xmlns = new Attribute("http://www.tce.sp.gov.br/syriria/xml/planejamento");
    private Attribute xmlns_aux = new Attribute("http://www.tce.sp.gov.br/syriria/xml/auxiliar");
    private Attribute xmlns_gen = new Attribute("http://www.tce.sp.gov.br/syriria/xml/generico");
    private Attribute xmlns_xsi = new Attribute("http://www.w3.org/2001/XMLSchema-instance");
    private Attribute xsi_schemaLocation;
    private Descritor_ Descritor = new Descritor_();
    private List<CadastroSyriria> LDOConteudo = new ArrayList<>(); //Entradas

    /**
     * Transient, and the same object also sits in LDOConteudo.
     */
    private transient LegislacaoMunicipal_ Legislacao;

    //tipo de cadastro SUMARIO LDO
    private transient SumarioLDO_ SumarioLDO = new SumarioLDO_();

    /**
     * DeclaracaoNegativa has no default and stays null until set.
     */
    private String DeclaracaoNegativa;

}
