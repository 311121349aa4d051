/*
 * Plain mutable holder for four values: the text fields id_receita, nome and orgao and the int
 * exercicio. Each value has a getter and a setter, and none of them validates its input.
 */
package contabil.siope.model;

public class ReceitaSiopeModel {
    private String id_receita;
    private String nome;
    private int exercicio;
    private String orgao;

    /**
     * Leaves the strings null and exercicio at 0 until the setters fill them.
     */
    public ReceitaSiopeModel() {
    }

    /**
     * Stores every argument as given, with no checks.
     */
    public ReceitaSiopeModel(String id_receita, String nome, int exercicio, String orgao) {
        this.id_receita = id_receita;
        this.nome = nome;
        this.exercicio = exercicio;
        this.orgao = orgao;
    }

    public String getId_receita() {
        return id_receita;
    }

    public void setId_receita(String id_receita) {
        this.id_receita = id_receita;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getExercicio() {
        return exercicio;
    }

    public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        this.orgao = orgao;
    }
    
}
