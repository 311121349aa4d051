/*
 * Contract for records exposing an action number and its budgetary entity.
 */
package syriria.ppl.xml;

public interface AcaoCadastro {

    public int getNumeroAcao();

    public Entidade_ getEntidadeOrcamentaria();


}
