package eddydata.sql;

import componente.Acesso;

import java.util.Date;

/**
 * Static helpers that take an Acesso.
 */
public class Funcao {

    /** The date and time of the database server. */
    public static Date getHorarioServidor(Acesso acesso) {
        return acesso.getHorarioServidor();
    }
}
