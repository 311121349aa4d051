/*
 * Holds the five address parts as strings. The class has only setters and does no checks, so any
 * value, null included, is kept as given.
 */
package syriria.cadastroscontabeis.xml;

/**
 * Address of a creditor (gen:Logradouro, gen:Bairro, gen:Cidade, gen:UF, gen:CEP).
 */
public class Endereco_ {

    private String Logradouro;
    private String Bairro;
    private String Cidade;
    private String UF;
    private String CEP;

    public void setLogradouro(String Logradouro) {
        this.Logradouro = Logradouro;
    }

    public void setBairro(String Bairro) {
        this.Bairro = Bairro;
    }

    public void setCidade(String Cidade) {
        this.Cidade = Cidade;
    }

    public void setUF(String UF) {
        this.UF = UF;
    }

    public void setCEP(String CEP) {
        this.CEP = CEP;
    }
}
