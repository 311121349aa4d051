package eddydata.registro;

/**
 * The registration (licence) check of the system. No registration can be had here, so it always
 * refuses: the constructor throws RegistroException with the cause.
 */
public class Registro {

    private String nomeEntidade;
    private int idParceiro;

    public Registro(int idSistema, String sistema, int versao) throws RegistroException {
        // Every call throws, so no Registro is ever built; the message names the system.
        throw new RegistroException("O sistema " + sistema + " não está registrado para esta entidade.");
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public int getIdParceiro() {
        return idParceiro;
    }
}
