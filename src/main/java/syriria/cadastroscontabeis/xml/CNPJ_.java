/*
 * Holds a CNPJ number that is validated and stripped of mask characters before it is stored, with
 * a fixed Tipo attribute.
 */
package syriria.cadastroscontabeis.xml;

import syriria.ppl.xml.Attribute;

import componente.Util;

public class CNPJ_
{
    public class CNPJInvalidoException extends Exception{};
    
    public Attribute Tipo=new Attribute("01");
    private String Numero;

    public String getNumero()
    { return Numero; }

    private boolean digitosRepetidos(String cpf)
    {
        char primeiroC=cpf.charAt(0);
        for(int i=1;i<cpf.length();i++)
        {
            if (primeiroC!=cpf.charAt(i))
                return false;
        }
        return true;
    }

    /**
     * Validity is tested on the raw input, while the repeated-digit check and the stored value use
     * the unmasked digits. A rejected value throws and leaves Numero unchanged.
     */
    public void setNumero(String Numero) throws CNPJInvalidoException
    {
        String id=Util.desmascarar("./\\ ,:;",Numero);

        if (!Util.cgcValido(Numero)|| digitosRepetidos(id))
            throw new CNPJInvalidoException();

        this.Numero = id;
    }
    
    public CNPJ_()
    {}
    
    public CNPJ_(String Numero) throws CNPJInvalidoException
    { setNumero(Numero); }
}
