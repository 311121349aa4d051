/*
 * Marks the LDO summary of type "SUMARIO LDO", which sorts first at order 1 and carries only the
 * program count. It has no id and no operation: both getters return null and setOperacao does
 * nothing.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyriria;
import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.Operacao;

public class SumarioLDO_ implements CadastroSyriria, CadastroSyririaOrdenado {

    public SumarioLDO_() {

    }

    @Override
    public String getTipoCadastroContabil() {
        return "SUMARIO LDO";
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public Operacao getOperacao() {
        return null;
    }

    @Override
    public void setOperacao(Operacao operacao) {

    }

    @Override
    public String getDescricao() {
        return "Sumário LDO";
    }

    @Override
    public int getOrdem() {
        return 1;
    }

    public int getQuantidadeProgramas() {
        return QuantidadeProgramas;
    }

    public void setQuantidadeProgramas(int QuantidadeProgramas) {
        this.QuantidadeProgramas = QuantidadeProgramas;
    }
    /**
     * Primitive int, so the count reads 0 until set.
     */
    private int QuantidadeProgramas;

}
