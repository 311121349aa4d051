package syriria.cadastroscontabeis.xml;

/**
 * Plain holder for bank, agency, account number and their check digits, with one getter and setter
 * per field and no validation.
 */
public class ContaCorrente_
{
    /**
     * All fields are strings, so a value such as an agency "0012" keeps its leading zeros.
     */
    private String Banco;
    private String Agencia;
    private String DVAgencia;
    private String ContaCorrente;
    private String DVContaCorrente;

    public String getBanco()
    { return Banco; }
    public void setBanco(String Banco)
    { this.Banco = Banco; }

    public String getAgencia()
    { return Agencia; }
    public void setAgencia(String Agencia)
    { this.Agencia = Agencia; }

    public String getDVAgencia()
    { return DVAgencia;}
    public void setDVAgencia(String DVAgencia)
    { this.DVAgencia = DVAgencia; }

    public String getContaCorrente()
    { return ContaCorrente; }
    public void setContaCorrente(String ContaCorrente)
    { this.ContaCorrente = ContaCorrente; }

    public String getDVContaCorrente()
    { return DVContaCorrente; }
    public void setDVContaCorrente(String DVContaCorrente)
    { this.DVContaCorrente = DVContaCorrente; }
}
