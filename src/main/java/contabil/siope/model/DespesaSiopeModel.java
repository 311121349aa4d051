/*
 * Plain mutable holder for five values: the text fields id_receita, nome and orgao, the int
 * exercicio and the boolean orcada. Each value has a getter and a setter, and none of them checks
 * its input.
 */
package contabil.siope.model;

public class DespesaSiopeModel {
    private String id_receita;
    private String nome;
    private int exercicio;
    private String orgao;
    private boolean orcada;

    /**
     * Leaves the strings null, exercicio at 0 and orcada false until the setters fill them.
     */
    public DespesaSiopeModel() {
    }

    /**
     * Stores every argument as given, with no checks.
     */
    public DespesaSiopeModel(String id_receita, String nome, int exercicio, String orgao, boolean orcada) {
        this.id_receita = id_receita;
        this.nome = nome;
        this.exercicio = exercicio;
        this.orgao = orgao;
        this.orcada = orcada;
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

    public boolean isOrcada() {
        return orcada;
    }

    public void setOrcada(boolean orcada) {
        this.orcada = orcada;
    }
    

}
