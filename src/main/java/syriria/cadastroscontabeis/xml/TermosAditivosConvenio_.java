package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.NumeroConvenio_;
import syriria.ppl.xml.Operacao;

import componente.Util;

/**
 * Mapeia os dados necessários para compor a entidade do tipo 'Termos Aditivos de Convênios'.
 */
public class TermosAditivosConvenio_ implements CadastroSyriria {
    /**
     * Número do termo aditivo.
     */
    private String NumeroTermo;

    /**
     * Ano da formalização do termo aditivo.
     */
    private int AnoEmissao;

    /**
     * Número do convênio.
     */
    private NumeroConvenio_ NumeroConvenio;

    /**
     * Descrição da alteração.
     */
    private String DescricaoAlteracao;

    /**
     * Data da assinatura do termo.
     */
    private String DataAssinatura;

    /**
     * Valor do termo aditivo
     */
    private String ValorTermoAditivoConvenio;

    /**
     * Operação de cadastro.
     */
    private String OperacaoCadastro;

    /**
     * <p>{@inheritDoc}</p>
     * @return
     */
    @Override
    public Operacao getOperacao() {
        // A value written through setOperacaoCadastro bypasses the enum and must still be accepted
        // by Operacao.parse.
        return Operacao.parse(OperacaoCadastro);
    }

    /**
     * <p>{@inheritDoc}</p>
     * @param operacao
     */
    @Override
    public void setOperacao(Operacao operacao) {
        // The operation is stored as text; getOperacao parses it back with Operacao.parse, so
        // toString and parse must stay in agreement.
        this.OperacaoCadastro = operacao.toString();
    }

    /**
     * Obtém a data da assinatura do termo.
     * @return
     */
    public String getDataAssinatura() {
        return DataAssinatura;
    }

    /**
     * Atribui a data da assinatura do termo.
     * @param DataAssinatura
     */
    public void setDataAssinatura(String DataAssinatura) {
        this.DataAssinatura = DataAssinatura;
    }

    /**
     * Obtém o identificador para o tipo de cadastro.
     * <p>{@inheritDoc}</p>
     * @return
     */
    @Override
    public String getTipoCadastroContabil() {
        // This returns the same identifier as the initial agreement record rather than one
        // specific to addenda.
        return "CONVENIOINICIAL";
    }

    /**
     * Obtém o identificador do cadastro.
     * <p>{@inheritDoc}</p>
     * @return
     */
    @Override
    public String getId() {
        // The id and the description both come from the addendum number, so a null number gives a
        // null id.
        return getNumeroTermo();
    }

    /**
     * Obtém a descrição do cadastro.
     * @return
     */
    @Override
    public String getDescricao() {
        return getNumeroTermo();
    }

    /**
     * Obtém o número do termo aditivo.
     * @return
     */
    public String getNumeroTermo() {
        return NumeroTermo;
    }

    /**
     * Atribui o número do termo aditivo.
     * @param NumeroTermo
     */
    public void setNumeroTermo(String NumeroTermo) {
        this.NumeroTermo = NumeroTermo;
    }

    /**
     * Obtém o ano da formalização do termo aditivo.
     * @return
     */
    public int getAnoEmissao() {
        return AnoEmissao;
    }

    /**
     * Atribui o ano da formalização do termo aditivo.
     * @param AnoEmissao
     */
    public void setAnoEmissao(int AnoEmissao) {
        this.AnoEmissao = AnoEmissao;
    }

    /**
     * Obtém os dados do convênio.
     * @return
     */
    public NumeroConvenio_ getNumeroConvenio() {
        return NumeroConvenio;
    }

    /**
     * Atribui os dados do convênio.
     * @param NumeroConvenio
     */
    public void setNumeroConvenio(NumeroConvenio_ NumeroConvenio) {
        this.NumeroConvenio = NumeroConvenio;
    }

    /**
     * Obtém a descrição da alteração.
     * @return
     */
    public String getDescricaoAlteracao() {
        return DescricaoAlteracao;
    }

    /**
     * Atribui a descrição da alteração.
     * @param DescricaoAlteracao
     */
    public void setDescricaoAlteracao(String DescricaoAlteracao) {
        this.DescricaoAlteracao = DescricaoAlteracao;
    }

    /**
     * Obtém o valor do termo aditivo.
     * @return Valor formatado para o XML.
     */
    public String getValorTermoAditivoConvenio() {
        return ValorTermoAditivoConvenio;
    }

    /**
     * Atribui o valor do termo aditivo.
     * @param Valor Valor do termo aditivo.
     */
    public void setValorTermoAditivoConvenio(Double Valor) {
        // The value is kept already converted by Util.parseDoubleToXML, so the getter returns the
        // XML text and never the original Double.
        ValorTermoAditivoConvenio = Util.parseDoubleToXML(Valor);
    }

    /**
     * Obtém a operação de cadastro.
     * 
     * @return
     */
    public String getOperacaoCadastro() {
        return OperacaoCadastro;
    }

    /**
     * Atribui a operação de cadastro.
     * @param OperacaoCadastro 
     */
    public void setOperacaoCadastro(String OperacaoCadastro) {
        this.OperacaoCadastro = OperacaoCadastro;
    }
}
