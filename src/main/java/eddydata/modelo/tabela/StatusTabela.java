package eddydata.modelo.tabela;

/** The state of an editable grid: browsing, inserting a row or changing one. */
public enum StatusTabela {
    /**
     * NAVEGACAO is the only state in which ModeloTeclas takes Insert, F2 and Delete.
     */
    NAVEGACAO, INSERCAO, ALTERACAO
}
