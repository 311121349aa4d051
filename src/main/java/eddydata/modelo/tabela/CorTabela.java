package eddydata.modelo.tabela;

import java.awt.Color;

/** Colours of the grid rows being inserted or changed. */
public class CorTabela {

    /**
     * A medium green (0, 128, 0), darker than Color.GREEN (0, 255, 0).
     */
    public static final Color CorInsercao = new Color(0, 128, 0);
    public static final Color CorAlteracao = Color.BLUE;
}
