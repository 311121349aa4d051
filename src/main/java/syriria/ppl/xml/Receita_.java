/*
 * Pairs a DIRETA or INDIRETA type attribute with a revenue code. setCodigo throws a checked
 * exception for any code that CodigoTipoReceita.isReceitaValida refuses.
 */
package syriria.ppl.xml;

import syriria.validar.CodigoTipoReceita;

public class Receita_ {

    /**
     * Checked, so callers of setCodigo must catch or declare it. The message carries the rejected
     * code.
     */
    public static class ReceitaInvalidaSyriria extends Exception {

        public ReceitaInvalidaSyriria(String codReceita) {
            super("Receita inválida para o Syriria: " + codReceita);
        }
    }

    private Attribute Tipo = new Attribute();

    private String Codigo;

    public String getDescricao(){
        return "Tipo de receita: " + getTipo().getAttribute() + " Código receita: " + getCodigo();
    }

    public void setTipo(boolean direta) {

        if (direta) {
            this.getTipo().setAtribute("DIRETA");
        } else {
            this.getTipo().setAtribute("INDIRETA");
        }
    }

    @Override
    public String toString() {
        // Joins type and code with no separator, for example DIRETA followed directly by the code.
        return this.getTipo().getAttribute() + this.getCodigo();
    }

    /**
     * @return the Tipo
     */
    public Attribute getTipo() {
        return Tipo;
    }

    /**
     * @return the Codigo
     */
    public String getCodigo() {
        return Codigo;
    }

    /**
     * @param Codigo the Codigo to set
     */
    public void setCodigo(String Codigo) throws ReceitaInvalidaSyriria {
        // The code is assigned before validation, so after the exception this object still holds
        // the rejected code.
        this.Codigo = Codigo;
        if (!CodigoTipoReceita.isReceitaValida(Codigo)) {
            throw new ReceitaInvalidaSyriria(Codigo);
        }
    }
}
