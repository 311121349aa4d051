package eddydata.modelo.abstrato;

import componente.Acesso;

/** Brings the structure of the database up to date; the login runs it once connected. */
public abstract class ModeloAtualizarEstruturaBdAbstrato {

    /**
     * Called with the Acesso already connected; each subclass holds its own changes to the
     * structure.
     */
    public abstract void atualizar(Acesso acesso);
}
