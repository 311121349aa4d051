/*
 * Holds one person's remuneration entry: the CPF, the cargo as a number and the list of monthly
 * items.
 */
package syriria.contasanuais.rap.xml;

import java.util.ArrayList;
import java.util.List;

public class Remuneracao_ {

    private String CPF;

    private int Cargo;

    /**
     * Starts as an empty list so callers can add months directly through getEntradas.
     */
    private List<RemuneracaoMensal_> Entradas = new ArrayList<RemuneracaoMensal_>();

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public int getCargo() {
        return Cargo;
    }

    public void setCargo(int Cargo) {
        this.Cargo = Cargo;
    }

    public List<RemuneracaoMensal_> getEntradas() {
        return Entradas;
    }

    public void setEntradas(List<RemuneracaoMensal_> Entradas) {
        this.Entradas = Entradas;
    }
}
