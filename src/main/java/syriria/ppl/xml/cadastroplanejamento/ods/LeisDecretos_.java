/*
 * Describes a law or decree entry of type "LEIS DECRETOS" built on a nested
 * LegislacaoMunicipalComDatas_. The legislation's number and type form the id, and the operation
 * starts as INCLUSAO but can be replaced.
 */
package syriria.ppl.xml.cadastroplanejamento.ods;

import syriria.CadastroSyriria;
import syriria.ppl.xml.LegislacaoMunicipalComDatas_;
import syriria.ppl.xml.Operacao;

import componente.Util;

public class LeisDecretos_ implements CadastroSyriria {

    @Override
    public String getTipoCadastroContabil() {
        return "LEIS DECRETOS";
    }

    @Override
    public String getId() {
        // Number and type are joined with no separator between them.
        return Legislacao.Numero + Legislacao.getTipo();
    }

    @Override
    public Operacao getOperacao() {
        return operacao;
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }
    private transient Operacao operacao = new Operacao(Operacao.Tipo.INCLUSAO);

    @Override
    public String getDescricao() {
        // The stored publication date goes through Util.parseSqlToBrDate before it is shown.
        return "Leis/Decretos " + Legislacao.Numero + " (" + Legislacao.getTipo()
                + "; Dt. publicação: " + Util.parseSqlToBrDate(Legislacao.DataPublicacao) + ")";
    }

    public LegislacaoMunicipalComDatas_ Legislacao = new LegislacaoMunicipalComDatas_();
    public String Descricao;
}
