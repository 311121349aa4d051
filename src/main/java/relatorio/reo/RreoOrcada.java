/*
 * Public pair of an origin string and a Double value, set once in the constructor and exposed only
 * through getters.
 */
package relatorio.reo;

public class RreoOrcada {

    private String origem = "";
    private Double valor = 0.0;

    public RreoOrcada(String origem, Double valor) {
        this.origem = origem;
        this.valor = valor;
    }

    public String getOrigem() {
        return origem;
    }

    public Double getValor() {
        return valor;
    }
}
