/*
 * Pairs an origin string with a Double value; both are set in the package-private constructor and
 * only read afterwards.
 */
package relatorio.reo;

class RreoArrecadada {

    private String origem = "";
    private Double valor = 0.;

    RreoArrecadada(String origem, Double valor) {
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
