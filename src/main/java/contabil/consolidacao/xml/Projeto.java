package contabil.consolidacao.xml;

/**
 * Project (action) of an expense ficha in the consolidation file.
 */
public class Projeto {

    /**
     * id_projeto is kept as text exactly as set; no format is checked here.
     */
    private String id_projeto;
    private String nome;

    public String getId_projeto() {
        return id_projeto;
    }

    public void setId_projeto(String id_projeto) {
        this.id_projeto = id_projeto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
