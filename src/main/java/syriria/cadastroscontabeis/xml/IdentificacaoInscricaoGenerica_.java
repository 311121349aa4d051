/*
 * Holds a generic registration's number and its two-digit type attribute, the fourth kind of
 * identification Identificacao_ can carry.
 */
package syriria.cadastroscontabeis.xml;

import syriria.ppl.xml.Attribute;

import componente.Util;

public class IdentificacaoInscricaoGenerica_ {

    private String Numero;
    private Attribute Tipo = new Attribute();

    public IdentificacaoInscricaoGenerica_() {
    }

    public IdentificacaoInscricaoGenerica_(int tipo, String numero) {
        this.setNumero(numero);
        this.setTipo(tipo);
    }

    public String getNumero() {
        return Numero;
    }

    public Attribute getTipo() {
        return Tipo;
    }

    public void setNumero(String numero) {
        // Empty input is stored as "0" and other input has its mask characters removed; null
        // throws NullPointerException on length().
        if (numero.length() == 0) {
            this.Numero = "0";
        } else {
            this.Numero = Util.desmascarar(".,\\/ -()", numero);
        }
    }

    /**
     * Atribui o tipo a partir de um inteiro, formatado com dois dígitos.
     *
     * @param t O tipo
     */
    public void setTipo(int t) {
        // Per the Javadoc, 5 becomes "05".
        Tipo.setAtribute(Util.formatar("00", t));
    }
}
