/*
 * Holds a column name with its JDBC type code, for CampoValor to pair with a value; the type is
 * VARCHAR unless the constructor sets it.
 */
package eddydata.sql;

import java.sql.Types;

/** A column: its name and JDBC type. */
public class Campo {

    private String nomeCampo;
    private int tipo = Types.VARCHAR;

    public Campo() {
    }

    public Campo(String nomeCampo, int tipo) {
        this.nomeCampo = nomeCampo;
        this.tipo = tipo;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    public int getTipo() {
        return tipo;
    }
}
