package relatorio.registro.Model;

/** A report registered in CONTABIL_RELATORIO_REGISTRADO; idPeriodoTipo > 0 means its notes need a period. */
public class RelatorioRegistradoModel {

    /**
     * Set only by the constructor and never changed after.
     */
    private int idPeriodoTipo;

    public RelatorioRegistradoModel(int idPeriodoTipo) {
        this.idPeriodoTipo = idPeriodoTipo;
    }

    public int getIdPeriodoTipo() {
        return idPeriodoTipo;
    }
}
