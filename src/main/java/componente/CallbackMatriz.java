package componente;

import java.sql.ResultSet;

/** Formats each value of a grid row as Acesso.getMatriz reads it. */
public interface CallbackMatriz {

    /**
     * coluna counts from 0; the answer is what the grid row keeps.
     */
    Object Callback(ResultSet query, int coluna, Object valor);
}
