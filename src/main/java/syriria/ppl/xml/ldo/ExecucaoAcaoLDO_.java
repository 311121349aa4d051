/*
 * Records the execution of one LDO action, sorted at order 2. It holds the function, subfunction,
 * program code, action code, budget entity and an MFCF_ value for the year. The program code lives
 * in CodigoPrograma but is read and written through getPrograma and setPrograma, and getNumeroAcao
 * reports the action code for AcaoCadastro.
 */
package syriria.ppl.xml.ldo;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;
import syriria.ppl.xml.ppa.MFCF_;

public class ExecucaoAcaoLDO_ implements CadastroSyririaOrdenado, AcaoCadastro {

    public String getPrograma() {
        return CodigoPrograma;
    }

    public void setPrograma(String Programa) {
        this.CodigoPrograma = Programa;
    }

    public int getCodigoAcao() {
        return CodigoAcao;
    }

    public void setCodigoAcao(int CodigoAcao) {
        this.CodigoAcao = CodigoAcao;
    }

    @Override
    public Entidade_ getEntidadeOrcamentaria() {
        return EntidadeOrcamentaria;
    }

    public String getFuncaoGoverno() {
        return FuncaoGoverno;
    }

    public void setFuncaoGoverno(String FuncaoGoverno) {
        this.FuncaoGoverno = FuncaoGoverno;
    }

    public String getSubfuncaoGoverno() {
        return SubfuncaoGoverno;
    }

    public void setSubfuncaoGoverno(String SubfuncaoGoverno) {
        this.SubfuncaoGoverno = SubfuncaoGoverno;
    }

    @Override
    public int getOrdem() {
        return 2;
    }

    public String getId() {
        // Concatenates the five parts with no separators, and the entity adds whatever its
        // toString gives. For example, function "04", subfunction "122", program "0001" and action
        // 2001 start the id as "0412200012001", and unset strings appear as "null".
        return this.FuncaoGoverno + this.SubfuncaoGoverno + this.CodigoPrograma
                + this.CodigoAcao + this.EntidadeOrcamentaria;
    }

    public MFCF_ getMFCFAno() {
        return MFCFAno;
    }

    public void setMFCFAno(MFCF_ MFCFAno) {
        this.MFCFAno = MFCFAno;
    }
    /**
     * No setter exists for the entity, so callers change the default instance returned by
     * getEntidadeOrcamentaria.
     */
    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private String FuncaoGoverno;
    private String SubfuncaoGoverno;
    private String CodigoPrograma;
    private int CodigoAcao;
    private MFCF_ MFCFAno = new MFCF_();

    @Override
    public int getNumeroAcao() {
        return this.getCodigoAcao();
    }

}
