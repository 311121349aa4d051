/*
 * Holds one action entry for the planning registry under the fixed type "ACAO". Its operation is
 * always a new INCLUSAO object, so the value passed to setOperacao never takes effect, and its
 * description joins the nested action's text with the name, indicator and unit fields.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

import syriria.CadastroSyriria;
import syriria.ppl.xml.AcaoGoverno_;
import syriria.ppl.xml.Operacao;

public class Acao_ implements CadastroSyriria {

    public Acao_() {

    }

    @Override
    public String getTipoCadastroContabil() {
        return "ACAO";
    }

    @Override
    public String getId() {
        // The id comes only from the nested action number, so reassigning the public AcaoGoverno
        // field to null makes this call throw a NullPointerException.
        return String.valueOf(this.AcaoGoverno.getNumeroAcao());
    }

    @Override
    public Operacao getOperacao() {
        return new Operacao(Operacao.Tipo.INCLUSAO);
    }

    @Override
    public void setOperacao(Operacao Operacao) {
        //operação fixa, valor ignorado
    }

    @Override
    public String getDescricao() {
        return AcaoGoverno.getDescricao() + " Indicador: " + IndicadorAcao + " Nome ação: "
                + NomeAcao + " Unidade Medida: " + UnidadeMedidaAcao;
    }
    public AcaoGoverno_ AcaoGoverno = new AcaoGoverno_();
    public String NomeAcao;
    public String IndicadorAcao;
    public String UnidadeMedidaAcao;
}
