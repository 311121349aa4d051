/*
 * Plain data holder for a program: function id, program id and name, all strings, each with a
 * getter and setter and no validation, so nulls are kept as given.
 */
package contabil.consolidacao.xml;

/**
 * Program of an expense ficha in the consolidation file.
 */
public class Programa {

    private String id_funcao;
    private String id_programa;
    private String nome;

    public String getId_funcao() {
        return id_funcao;
    }

    public void setId_funcao(String id_funcao) {
        this.id_funcao = id_funcao;
    }

    public String getId_programa() {
        return id_programa;
    }

    public void setId_programa(String id_programa) {
        this.id_programa = id_programa;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
