/*
 * Municipal law reference used as a registry record. The number serves as the id, the type is an
 * Attribute prefixed with "0", the order is fixed at 0, and no operation is tracked.
 */
package syriria.ppl.xml;

import syriria.CadastroSyriria;
import syriria.CadastroSyririaOrdenado;

public class LegislacaoMunicipal_ implements CadastroSyriria, CadastroSyririaOrdenado {

    public String Numero;
    private Attribute Tipo = new Attribute();

    public void setTipo(int tipo) {
        // One zero is always prefixed, so 12 becomes "012" and not "12"; the char overload behaves
        // the same way.
        this.Tipo.setAtribute("0"+tipo);
    }

    public void setTipo(char tipo) {
        this.Tipo.setAtribute("0"+tipo);
    }

    public String getTipo(){
        return this.Tipo.getAttribute();
    }

    @Override
    public int getOrdem() {
        return 0;
    }

    @Override
    public String getTipoCadastroContabil() {
        return "LEGISLACAO";
    }

    @Override
    public String getId() {
        // Returns the raw number, which is null until set.
        return Numero;
    }
    @Override
    public Operacao getOperacao() {
        // Returns null, and setOperacao discards its argument.
        return null;
    }
    @Override
    public void setOperacao(Operacao operacao) {
    }

    @Override
    public String getDescricao() {
        return "Legislação";
    }

    public String getNumero() {
        return Numero;
    }
    public void setNumero(String Numero) {
        this.Numero = Numero;
    }
}
