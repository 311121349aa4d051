/*
 * Shared program contract: a code, a budget entity and an action list, each with a getter and a
 * setter. ProgramaAnualInterface builds on it.
 */
package syriria.ppl.xml;

import java.util.List;

public interface ProgramaInterface {

    public String getCodigoPrograma();

    public Entidade_ getEntidadeOrcamentaria();

    public void setCodigoPrograma(String CodigoPrograma);

    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria);

    public List<AcaoCadastro> getAcoes();

    public void setAcoes(List<AcaoCadastro> Acoes);

}
