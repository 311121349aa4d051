/*
 * A plain data holder for one row tied to an organ, exercise year and bimester, with its own id,
 * description and resource id; every field has a getter and setter that store or return the value
 * unchanged, with no validation.
 */
package relatorio.siops;

public class Tabela19Siops_Adicional {

    private String id_orgao;
    private int id_exercicio;
    private int bimestre;
    private int id_adicional;
    private String descricao_adicional;
    private String id_recurso;

    /**
     * Leaves the strings null and the ints zero, so callers fill each field through its setter.
     */
    public Tabela19Siops_Adicional() {
    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public int getId_exercicio() {
        return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio) {
        this.id_exercicio = id_exercicio;
    }

    public int getBimestre() {
        return bimestre;
    }

    public void setBimestre(int bimestre) {
        this.bimestre = bimestre;
    }

    public int getId_adicional() {
        return id_adicional;
    }

    public void setId_adicional(int id_adicional) {
        this.id_adicional = id_adicional;
    }

    public String getDescricao_adicional() {
        return descricao_adicional;
    }

    public void setDescricao_adicional(String descricao_adicional) {
        this.descricao_adicional = descricao_adicional;
    }

    public String getId_recurso() {
        return id_recurso;
    }

    public void setId_recurso(String id_recurso) {
        this.id_recurso = id_recurso;
    }

}
