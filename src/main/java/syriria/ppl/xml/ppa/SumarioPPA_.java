/*
 * Holds the plan's summary totals: a program count and three money totals kept as two-decimal
 * text. It fills the register interface with a fixed type label, description and ordem, a null id
 * and no operation.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyriria;
import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.Operacao;

import componente.Util;

public class SumarioPPA_ implements CadastroSyriria, CadastroSyririaOrdenado {
    
    /**
     * Starts at 0 when never set.
     */
    private int QuantidadeProgramas;
    private String PrevisaoTotalReceitas;
    private String DespesaTotalProgramas;
    private String DespesaTotalAcoes;

    public int getQuantidadeProgramas() {
        return QuantidadeProgramas;
    }

    public void setQuantidadeProgramas(int QuantidadeProgramas) {
        this.QuantidadeProgramas = QuantidadeProgramas;
    }

    public double getPrevisaoTotalReceitas() {
        return new Double(PrevisaoTotalReceitas);
    }

    public void setPrevisaoTotalReceitas(double PrevisaoTotalReceitas) {
        // Formats with pattern "0.00" and then turns every comma into a dot, so a comma-decimal
        // result such as "1234,50" is stored as "1234.50", which new Double can parse back in the
        // getter.
        this.PrevisaoTotalReceitas = Util.formatarDecimal("0.00", PrevisaoTotalReceitas).replaceAll(",", ".");
    }

    public double getDespesaTotalProgramas() {
        return new Double(DespesaTotalProgramas);
    }

    public void setDespesaTotalProgramas(double DespesaTotalProgramas) {
        this.DespesaTotalProgramas = Util.formatarDecimal("0.00", DespesaTotalProgramas).replaceAll(",", ".");
    }

    public double getDespesaTotalAcoes() {
        return new Double(DespesaTotalAcoes);
    }

    public void setDespesaTotalAcoes(double DespesaTotalAcoes) {
        this.DespesaTotalAcoes = Util.formatarDecimal("0.00", DespesaTotalAcoes).replaceAll(",", ".");
    }
    
    @Override
    public String getTipoCadastroContabil() {
        return "SUMARIO PPA";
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
        return "Sumário PPA";
    }

    @Override
    public int getOrdem() {
        return 1;
    }

}
