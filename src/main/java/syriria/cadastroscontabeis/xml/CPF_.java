/*
 * Holds a CPF number that is checked and freed of mask characters before storage, alongside a
 * fixed Tipo attribute.
 */
package syriria.cadastroscontabeis.xml;

import syriria.ppl.xml.Attribute;

import componente.Util;

public class CPF_
{
    public class CPFInvalidoException extends Exception{};

    public Attribute Tipo=new Attribute("02");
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
     * The raw input goes to Util.cpfValido, and the unmasked digits go to the all-same-digit test
     * and into Numero. On rejection, the exception leaves the old value in place.
     */
    public void setNumero(String Numero) throws CPFInvalidoException
    {
        String id=Util.desmascarar("./\\ ,:;",Numero);

        if (!Util.cpfValido(Numero)||digitosRepetidos(id))
            throw new CPFInvalidoException();

        this.Numero = id;
    }
    
    public CPF_()
    {}
    
    public CPF_(String Numero) throws CPFInvalidoException
    { setNumero(Numero); }
}
