/*
 * Holds a program record with the same fields and the same string-backed cost handling as
 * ProgramaContinuadoAnual_; it differs only in the order value it reports. The cost goes through
 * Util.parseDoubleToXML on write and is parsed back with the Double constructor on read. The
 * entity starts as a new Entidade_, so getOrgao can delegate to it until a setter replaces it.
 */
package syriria.ppl.xml;

import syriria.CadastroSyririaOrdenado;

import componente.Util;

import java.util.ArrayList;
import java.util.List;

public class ProgramaNaoContinuado_ implements CadastroSyririaOrdenado, ProgramaCadastro, ProgramaAnualInterface {

    public String getTipoCadastroContabil() {
        return "PROGPPA";
    }

    /**
     * Returns 3, a value between the 2 of ProgramaContinuadoAnual_ and the 4 of QuadroAnexo18_.
     */
    @Override
    public int getOrdem() {
        return 3;
    }

    public static int TipoProgramaPlurianual = 1;

    public static int TipoProgramaAnual = 2;
    private String CodigoPrograma;
    private syriria.ppl.xml.Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String CustoAnualPrograma;
    private java.util.List<IndicadorAnual_> IndicadorAnual = new ArrayList<IndicadorAnual_>();

    private List<AcaoCadastro> Acoes = new ArrayList<AcaoCadastro>();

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

    /**
     * Parses the stored string on each call. An unset cost is null and makes the Double
     * constructor throw NullPointerException.
     */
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

    @Override
    public void setIndicadorAnual(List<IndicadorAnual_> IndicadorPlurianual) {
        this.IndicadorAnual = IndicadorPlurianual;
    }

    @Override
    public int getOrgao() {
        return this.getEntidadeOrcamentaria().getOrgao();
    }


    @Override
    public List<AcaoCadastro> getAcoes() {
        return Acoes;
    }

    /**
     * Keeps the caller's list by reference. Passing null makes getAcoes return null.
     */
    @Override
    public void setAcoes(List<AcaoCadastro> Acoes) {
        this.Acoes = Acoes;
    }
}
