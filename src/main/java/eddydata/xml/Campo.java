package eddydata.xml;

/**
 * Um elemento XML lido por ParserBasico: nome, texto (null quando o elemento não tem texto) e
 * elementos filhos.
 */
public class Campo {

    private final String nomeCampo;
    private final String conteudo;
    private final Campo[] filhos;

    /**
     * From ParserBasico, filhos is never null and is an empty array for a leaf. conteudo is null
     * when there are children or no text.
     */
    public Campo(String nomeCampo, String conteudo, Campo[] filhos) {
        this.nomeCampo = nomeCampo;
        this.conteudo = conteudo;
        this.filhos = filhos;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public String getConteudo() {
        return conteudo;
    }

    public Campo[] getFilhos() {
        return filhos;
    }
}
