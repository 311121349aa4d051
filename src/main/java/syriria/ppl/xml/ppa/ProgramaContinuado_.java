/*
 * Holds one continued program of the plan: its code, budget entity, total cost as text, and lists
 * of indicators and actions. The lists are returned and replaced as the live objects, and getOrgao
 * reads its value through the entity.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.ProgramaCadastro;
import syriria.ppl.xml.ProgramaInterface;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

public class ProgramaContinuado_ implements CadastroSyririaOrdenado, ProgramaCadastro, ProgramaInterface{

    private String CodigoPrograma;
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    /**
     * Stored as text from Util.parseDoubleToXML; getCustoTotalPrograma throws NullPointerException
     * until the setter has run.
     */
    private String CustoTotalPrograma;
    private List<IndicadorPlurianual_> IndicadorPlurianual = new ArrayList<IndicadorPlurianual_>();
    /**
     * Typed as AcaoCadastro so it can hold any action implementation, such as AcaoDoProgramaPPA_.
     */
    private List<AcaoCadastro> AcaoDoProgramaPPA  = new ArrayList<AcaoCadastro>();
    /**
     * Public transient flag, false by default; serialization that honors the modifier leaves it
     * out.
     */
    public transient boolean remover = false;

    public String getTipoCadastroContabil() {
        return "PROGPPA";
    }

    @Override
    public int getOrdem() {
        return 2;
    }

    @Override
    public String getCodigoPrograma() {
        return CodigoPrograma;
    }

    @Override
    public void setCodigoPrograma(String CodigoPrograma) {
        this.CodigoPrograma = CodigoPrograma;
    }

    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    @Override
    public void setEntidadeOrcamentaria(Entidade_ EntidadeOrcamentaria) {
        this.EntidadeOrcamentaria = EntidadeOrcamentaria;
    }
    
    public double getCustoTotalPrograma() {
        return new Double(CustoTotalPrograma);
    }

    public void setCustoTotalPrograma(double CustoTotalPrograma) {
        this.CustoTotalPrograma = Util.parseDoubleToXML(CustoTotalPrograma);
    }

    public List<IndicadorPlurianual_> getIndicadorPlurianual() {
        return IndicadorPlurianual;
    }

    public void setIndicadorPlurianual(List<IndicadorPlurianual_> IndicadorPlurianual) {
        this.IndicadorPlurianual = IndicadorPlurianual;
    }

    @Override
    public String toString() {
        // Returns the program code itself, which is null until setCodigoPrograma runs.
        return getCodigoPrograma();
    }

    @Override
    public int getOrgao() {
        // Delegates to the entity, so it throws NullPointerException if setEntidadeOrcamentaria
        // was given null.
        return getEntidadeOrcamentaria().getOrgao();
    }
    
    @Override
    public List<AcaoCadastro> getAcoes() {
        return AcaoDoProgramaPPA;
    }

    @Override
    public void setAcoes(List<AcaoCadastro> AcaoDoProgramaPPA) {
        this.AcaoDoProgramaPPA = AcaoDoProgramaPPA;
    }
    
}
