/*
 * Holds one program record as text fields, an Entidade_, a list of annual indicators and a list of
 * actions, and implements the registration, program and annual-program contracts. The cost enters
 * as a double, is stored as the string from Util.parseDoubleToXML, and is parsed back on each
 * read. getOrgao reads through the entity, so the entity must be non-null when it is called.
 */
package syriria.ppl.xml;

import syriria.CadastroSyririaOrdenado;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

public class ProgramaContinuadoAnual_ implements CadastroSyririaOrdenado, ProgramaCadastro, ProgramaAnualInterface {

    public String getTipoCadastroContabil() {
        return "PROGPPA";
    }

    /**
     * Returns 2, where ProgramaNaoContinuado_ returns 3 and QuadroAnexo18_ returns 4. All three
     * give PROGPPA as their type.
     */
    @Override
    public int getOrdem() {
        return 2;
    }
    public static int TipoProgramaPlurianual = 1;
    public static int TipoProgramaAnual = 2;
    private String CodigoPrograma;
    private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria = new Entidade_();
    /**
     * Kept as the formatted string, so getCustoAnualPrograma throws NullPointerException if it is
     * read before setCustoAnualPrograma runs.
     */
    private String CustoAnualPrograma;
    private List<IndicadorAnual_> IndicadorAnual = new ArrayList<IndicadorAnual_>();

    @Override
    public String getCodigoPrograma() {
        return CodigoPrograma;
    }

    @Override
    public void setCodigoPrograma(String CodigoPrograma) {
        this.CodigoPrograma = CodigoPrograma;
    }

    @Override
    public syriria.ppl.xml.Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    @Override
    public void setEntidadeOrcamentaria(syriria.ppl.xml.Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }

    @Override
    public double getCustoAnualPrograma() {
        return new Double(CustoAnualPrograma).doubleValue();
    }

    @Override
    public void setCustoAnualPrograma(double CustoAnualPrograma) {
        this.CustoAnualPrograma = Util.parseDoubleToXML(CustoAnualPrograma);
    }

    @Override
    public List<IndicadorAnual_> getIndicadorAnual() {
        return IndicadorAnual;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    @Override
    public void setIndicadorAnual(List<IndicadorAnual_> IndicadorPlurianual) {
        this.IndicadorAnual = IndicadorPlurianual;
    }

    @Override
    public int getOrgao() {
        return this.getEntidadeOrcamentaria().getOrgao();
    }
    private List<AcaoCadastro> Acoes = new ArrayList<AcaoCadastro>();

    @Override
    public List<AcaoCadastro> getAcoes() {
        return this.Acoes;
    }

    @Override
    public void setAcoes(List<AcaoCadastro> Acoes) {
       this.Acoes = Acoes;
    }
}
