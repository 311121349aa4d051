package syriria.cadastroscontabeis.xml;

import syriria.ppl.xml.Attribute;

import componente.Util;

/**
 * Identificação Especial de fornecedores
 */
public class IdentificacaoEspecial_ {

    public class IdentificacaoEspecialInvalidaException extends Exception {
    }

    /**
     * Fixed type code for the special identification; it is public and read directly by
     * Identificacao_.
     */
    public Attribute Tipo = new Attribute("03");
    private String Numero;

    public String getNumero() {
        return Numero;
    }

    /**
     * Atribui o identificador deste fornecedor, sem a máscara.
     *
     * @param id O identificador
     * @throws IdentificacaoEspecialInvalidaException no caso de ficar vazio
     */
    public void setNumero(String id) throws
            IdentificacaoEspecialInvalidaException {
        // A null id makes desmascarar throw, which is caught here and treated as empty.
        try {
            id = Util.desmascarar("./\\ ,:;-", id);
        } catch (NullPointerException ex) {
            id = "";
        }

        // Input made only of mask characters also ends up empty and is rejected.
        if (id.length() == 0) {
            throw new IdentificacaoEspecialInvalidaException();
        } else {
            this.Numero = id;
        }
    }

    public IdentificacaoEspecial_() {
    }

    /**
     * Identificação especial com o identificador informado.
     *
     * @param id O identificador
     * @throws IdentificacaoEspecialInvalidaException no caso de ficar vazio
     */
    public IdentificacaoEspecial_(String id) throws
            IdentificacaoEspecialInvalidaException {
        this.setNumero(id);
    }
}
