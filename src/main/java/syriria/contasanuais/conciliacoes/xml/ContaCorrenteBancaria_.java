/*
 * Holds a bank account's parts as strings, with a getter and a setter for each. It also keeps an
 * int account code that is marked transient.
 */
package syriria.contasanuais.conciliacoes.xml;

/**
 * Bank account of a reconciliation (gen:Banco, gen:Agencia, gen:DVAgencia, gen:ContaCorrente,
 * gen:DVContaCorrente). The program's account id is kept for the conference screen only.
 */
public class ContaCorrenteBancaria_ {

    private String Banco;
    private String Agencia;
    private String DVAgencia;
    private String ContaCorrente;
    private String DVContaCorrente;
    /**
     * The transient modifier keeps the code out of Java serialization and out of serializers that
     * honour it. The code is 0 until setCodigo is called.
     */
    private transient int codigo;

    public String getBanco() {
        return Banco;
    }

    public void setBanco(String Banco) {
        this.Banco = Banco;
    }

    public String getAgencia() {
        return Agencia;
    }

    public void setAgencia(String Agencia) {
        this.Agencia = Agencia;
    }

    public String getDVAgencia() {
        return DVAgencia;
    }

    public void setDVAgencia(String DVAgencia) {
        this.DVAgencia = DVAgencia;
    }

    /**
     * Returns the ContaCorrente field under a name that differs from its setter, setContaCorrente.
     */
    public String getNumeroContaCorrente() {
        return ContaCorrente;
    }

    public void setContaCorrente(String ContaCorrente) {
        this.ContaCorrente = ContaCorrente;
    }

    public String getDVContaCorrente() {
        return DVContaCorrente;
    }

    public void setDVContaCorrente(String DVContaCorrente) {
        this.DVContaCorrente = DVContaCorrente;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }
}
