package lanlabex;

/**
 * Plain holder for one explanatory note; ids default to 0, idOrgao and the note text to null,
 * assinado to false.
 */
public class ObjLanlaBex {
    
    private int idLanlaBex, idAgrupamento, idRelatorio ;
    /**
     * idOrgao is kept as a String while the other ids are int.
     */
    private String lanlaBex, idOrgao;
    private int idExercicio, idPeriodo;
    /**
     * Grid rows show this flag as 'S' in the table, while here it is a boolean.
     */
    private boolean assinado;
    /**
     * @return the idLanlaBex
     */
    public int getIdLanlaBex() {
        return idLanlaBex;
    }

    /**
     * @param idLanlaBex the idLanlaBex to set
     */
    public void setIdLanlaBex(int idLanlaBex) {
        this.idLanlaBex = idLanlaBex;
    }

    /**
     * @return the idRelatorio
     */
    public int getIdRelatorio() {
        return idRelatorio;
    }

    /**
     * @param idRelatorio the idRelatorio to set
     */
    public void setIdRelatorio(int idRelatorio) {
        this.idRelatorio = idRelatorio;
    }

    /**
     * @return the lanlaBex
     */
    public String getLanlaBex() {
        return lanlaBex;
    }

    /**
     * @param lanlaBex the lanlaBex to set
     */
    public void setLanlaBex(String lanlaBex) {
        this.lanlaBex = lanlaBex;
    }

    /**
     * @return the idExercicio
     */
    public int getIdExercicio() {
        return idExercicio;
    }

    /**
     * @param idExercicio the idExercicio to set
     */
    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    /**
     * @return the idOrgao
     */
    public String getIdOrgao() {
        return idOrgao;
    }

    /**
     * @param idOrgao the idOrgao to set
     */
    public void setIdOrgao(String idOrgao) {
        this.idOrgao = idOrgao;
    }

    /**
     * @return the assinado
     */
    public boolean isAssinado() {
        return assinado;
    }

    /**
     * @param assinado the assinado to set
     */
    public void setAssinado(boolean assinado) {
        this.assinado = assinado;
    }

    /**
     * @return the idAgrupamento
     */
    public int getIdAgrupamento() {
        return idAgrupamento;
    }

    /**
     * @param idAgrupamento the idAgrupamento to set
     */
    public void setIdAgrupamento(int idAgrupamento) {
        this.idAgrupamento = idAgrupamento;
    }

    /**
     * @return the idPeriodo
     */
    public int getIdPeriodo() {
        return idPeriodo;
    }

    /**
     * @param idPeriodo the idPeriodo to set
     */
    public void setIdPeriodo(int idPeriodo) {
        this.idPeriodo = idPeriodo;
    }
}
