/*
 * Holds a revenue estimate for four plan years, storing each amount as text from
 * Util.parseDoubleToXML and parsing it back in the getters. Amounts are kept as absolute values,
 * and only the first year's sign decides the deduction flag.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.Receita_;

import componente.Util;

public class EstimativaReceitasPPA_ implements CadastroSyririaOrdenado {

    private Receita_ Receita = new Receita_();
    private String ReceitaDeducao;
    private String ValorAno1;
    private String ValorAno2;
    private String ValorAno3;
    private String ValorAno4;

    public double getValorAno1() {
        // Throws NullPointerException until setValorAno1 has run, since the field starts null; the
        // other years' getters behave the same way.
        return Double.parseDouble(ValorAno1);
    }

    public void setValorAno1(double ValorAno1) {
        // A negative first-year amount is stored positive and marks the estimate as a deduction:
        // setValorAno1(-150.5) stores the text for 150.5 and sets "2", while zero or more sets
        // "1". A value given earlier through setReceitaDeducao is overwritten here.
        if (ValorAno1 < 0) {
            this.ValorAno1 = Util.parseDoubleToXML(ValorAno1 * -1);
            setReceitaDeducao("2");
        } else {
            this.ValorAno1 = Util.parseDoubleToXML(ValorAno1);
            setReceitaDeducao("1");
        }
    }

    public double getValorAno2() {
        return Double.parseDouble(ValorAno2);
    }

    public void setValorAno2(double ValorAno2) {
        if (ValorAno2 < 0) {
            ValorAno2 = ValorAno2 * -1;
        }
        this.ValorAno2 = Util.parseDoubleToXML(ValorAno2);
    }

    public double getValorAno3() {
        return Double.parseDouble(ValorAno3);
    }

    public void setValorAno3(double ValorAno3) {
        if (ValorAno3 < 0) {
            ValorAno3 = ValorAno3 * -1;
        }
        this.ValorAno3 = Util.parseDoubleToXML(ValorAno3);
    }

    public double getValorAno4() {
        return Double.parseDouble(ValorAno4);
    }

    public void setValorAno4(double ValorAno4) {
        if (ValorAno4 < 0) {
            ValorAno4 = ValorAno4 * -1;
        }
        this.ValorAno4 = Util.parseDoubleToXML(ValorAno4);
    }

    public Receita_ getReceita() {
        return Receita;
    }

    public void setReceita(Receita_ Receita) {
        this.Receita = Receita;
    }

    public String getReceitaDeducao() {
        return ReceitaDeducao;
    }

    public void setReceitaDeducao(String ReceitaDeducao) {
        this.ReceitaDeducao = ReceitaDeducao;
    }
    
    public int getOrdem() {
        return 3;
    }
}
