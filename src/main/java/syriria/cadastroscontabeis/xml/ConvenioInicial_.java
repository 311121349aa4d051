/*
 * Holds one initial agreement record as a CadastroSyriria entry: plain string fields plus nested
 * number, beneficiary identification and legislation objects, which start non-null so callers can
 * fill them through their getters. The amount and the operation are kept as strings, converted on
 * the way in by their setters. getId and getDescricao build the record's key and label from the
 * nested number.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.LegislacaoMunicipalComDatas_;
import syriria.ppl.xml.NumeroConvenio_;
import syriria.ppl.xml.Operacao;

import componente.Util;

/**
 * Cadastros Contabeis-- Convênio Inicial
 */
public class ConvenioInicial_ implements CadastroSyriria {

    /**
     * Has no setter; callers change the agreement number through the object getNumero returns,
     * which getId and getDescricao both read.
     */
    private NumeroConvenio_ Numero = new NumeroConvenio_();
    private String TipoConvenio;
    private String OrgaoConcedente;
    private String FonteRecursos;
    private String CodigoAplicacao;
    private Identificacao_ IdentificacaoFavorecido = new Identificacao_();
    private LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
    private String NumeroProcessoNoOrgao;
    private String DataAssinatura;
    private String DataTermino;
    private String Objeto;
    private String ValorConvenioInicial;
    /**
     * Operation kept as its toString text; setOperacao writes it and getOperacao parses it back on
     * each call.
     */
    private String OperacaoCadastro;

    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.OperacaoCadastro = operacao.toString();
    }

    public NumeroConvenio_ getNumero() {
        return Numero;
    }

    public String getTipoConvenio() {
        return TipoConvenio;
    }

    public void setTipoConvenio(String TipoConvenio) {
        this.TipoConvenio = TipoConvenio;
    }

    public String getOrgaoConcedente() {
        return OrgaoConcedente;
    }

    public void setOrgaoConcedente(String OrgaoConcedente) {
        this.OrgaoConcedente = OrgaoConcedente;
    }

    public String getFonteRecursos() {
        return FonteRecursos;
    }

    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    public Identificacao_ getIdentificacaoFavorecido() {
        return IdentificacaoFavorecido;
    }

    public void setIdentificacaoFavorecido(Identificacao_ IdentificacaoFavorecido) {
        this.IdentificacaoFavorecido = IdentificacaoFavorecido;
    }

    public LegislacaoMunicipalComDatas_ getLegislacao() {
        return Legislacao;
    }

    public String getDataAssinatura() {
        return DataAssinatura;
    }

    public void setDataAssinatura(String DataAssinatura) {
        this.DataAssinatura = DataAssinatura;
    }

    public String getObjeto() {
        return Objeto;
    }

    public void setObjeto(String Objeto) {
        this.Objeto = Objeto;
    }

    public String getDataTermino() {
        return DataTermino;
    }

    public void setDataTermino(String DataTermino) {
        this.DataTermino = DataTermino;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) {
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    @Override
    public String getTipoCadastroContabil() {
        return "CONVENIOINICIAL";
    }

    @Override
    public String getId() {
        // The empty string forces text concatenation: if ano and numero are numbers, ano 21 and
        // numero 5 give "215" rather than their sum 26.
        return getNumero().getAno() + "" + getNumero().getNumero();
    }

    public void setLegislacao(LegislacaoMunicipalComDatas_ Legislacao) {
        this.Legislacao = Legislacao;
    }

    @Override
    public String getDescricao() {
        // Relies on the toString of the number object, and an unset Objeto shows as "null".
        return getNumero() + " - " + this.getObjeto();
    }

    public String getValorConvenioInicial() {
        return ValorConvenioInicial;
    }

    /**
     * Takes a Double but stores the string Util.parseDoubleToXML gives, so the getter returns that
     * text, not the number.
     */
    public void setValorConvenioInicial(Double ValorConvenioInicial) {
        this.ValorConvenioInicial = Util.parseDoubleToXML(ValorConvenioInicial);
    }
}
