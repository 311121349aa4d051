package syriria.cadastroscontabeis.xml;

/**
 * Phone of a creditor (gen:DDD, gen:Numero).
 */
public class Telefone_ {

    /**
     * Names match gen:DDD and gen:Numero; keep their spelling.
     */
    private String DDD;
    private String Numero;

    public void setDDD(String DDD) {
        this.DDD = DDD;
    }

    public void setNumero(String Numero) {
        this.Numero = Numero;
    }
}
