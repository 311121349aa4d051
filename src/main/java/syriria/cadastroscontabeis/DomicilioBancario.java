/*
 * Exposes seven accessors, all returning String, so agency, account and check-digit values are
 * handled as text.
 */
package syriria.cadastroscontabeis;

public interface DomicilioBancario
{
    public String getAgencia();
    public String getNumeroContaCorrente();
    public String getDVAgencia();
    public String getDVContaCorrente();
    public String getBanco();
    public String getCodigoAplicacao();
    public String getFonteRecursos();
}
