/*
 * Describes a government action as a registry record. It wraps an AcaoGoverno_ together with name,
 * goal and unit-of-measure text, and supplies the record type, id and description that
 * CadastroSyriria requires.
 */
package syriria.ppl.xml;

import syriria.CadastroSyriria;

public class Acao_ implements CadastroSyriria {

    @Override
    public Operacao getOperacao() {
        // A new inclusion operation is built on every call, and setOperacao keeps nothing, so the
        // result is always an inclusion.
        return new Operacao(Operacao.Tipo.INCLUSAO);
    }

    @Override
    public void setOperacao(Operacao Operacao) {
    }

    @Override
    public String getTipoCadastroContabil() {
        return "ACAO";
    }

    @Override
    public String getId() {
        // The id is the nested action's number as text, so setAcaoGoverno must not be given null.
        return String.valueOf(getAcaoGoverno().getNumeroAcao());
    }

    /**
     * Created eagerly so getId and getDescricao work before any setter runs.
     */
    private AcaoGoverno_ AcaoGoverno = new AcaoGoverno_();
    private String NomeAcao;
    private String MetaAcao;
    private String UnidadeMedidaAcao;

    @Override
    public String getDescricao() {
        // Any text field left unset appears as the word null in the result.
        return getAcaoGoverno().getDescricao()+" Indicador: "+getMetaAcao()+" Nome ação: "+getNomeAcao()+" Unidade Medida: "+getUnidadeMedidaAcao();
    }

    public AcaoGoverno_ getAcaoGoverno() {
        return AcaoGoverno;
    }

    public void setAcaoGoverno(AcaoGoverno_ AcaoGoverno) {
        this.AcaoGoverno = AcaoGoverno;
    }

    public String getNomeAcao() {
        return NomeAcao;
    }

    public void setNomeAcao(String NomeAcao) {
        this.NomeAcao = NomeAcao;
    }

    public String getMetaAcao() {
        return MetaAcao;
    }

    public void setMetaAcao(String MetaAcao) {
        this.MetaAcao = MetaAcao;
    }

    public String getUnidadeMedidaAcao() {
        return UnidadeMedidaAcao;
    }

    public void setUnidadeMedidaAcao(String UnidadeMedida) {
        this.UnidadeMedidaAcao = UnidadeMedida;
    }

}
