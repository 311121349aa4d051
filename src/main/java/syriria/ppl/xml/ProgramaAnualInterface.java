/*
 * Extends the program contract with an annual cost, passed as a double, and a list of annual
 * indicators.
 */
package syriria.ppl.xml;

import java.util.List;

public interface ProgramaAnualInterface extends ProgramaInterface {

    public double getCustoAnualPrograma();

    public void setCustoAnualPrograma(double CustoAnualPrograma);

    public List<IndicadorAnual_> getIndicadorAnual();

    public void setIndicadorAnual(List<IndicadorAnual_> IndicadorPlurianual);

}
