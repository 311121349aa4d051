/*
 * Mutable pair of an id_titulo string and a nome string with plain accessors; both stay null until
 * set.
 */
package contabil.consolidacao.xml;

public class TituloExtra {

    private String id_titulo;
    private String nome;

    public String getId_titulo() {
        return id_titulo;
    }

    public void setId_titulo(String id_titulo) {
        this.id_titulo = id_titulo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

}
