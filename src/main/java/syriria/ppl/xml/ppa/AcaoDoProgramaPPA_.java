/*
 * Holds one action of a multi-year plan program: its action code, budget entity and four yearly
 * MFCF_ pairs. Each of these objects is created empty, so its getter returns a usable object
 * before any setter replaces it. The program code is kept on the side and joined with the action
 * code and entity to build the identifier.
 */
package syriria.ppl.xml.ppa;

import syriria.CadastroSyririaOrdenado;
import syriria.ppl.xml.AcaoCadastro;
import syriria.ppl.xml.Entidade_;

public class AcaoDoProgramaPPA_ implements CadastroSyririaOrdenado, AcaoCadastro {

    private Entidade_ EntidadeOrcamentaria = new Entidade_();
    private int CodigoAcao;
    private MFCF_ MFCFAno1 = new MFCF_();
    private MFCF_ MFCFAno2 = new MFCF_();
    private MFCF_ MFCFAno3 = new MFCF_();
    private MFCF_ MFCFAno4 = new MFCF_();
    /**
     * Transient, so serialization that honors the modifier leaves it out; it must be set for getId
     * to carry a real program code.
     */
    private transient String CodigoPrograma;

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

    @Override
    public int getOrdem() {
        return 2;
    }

    public MFCF_ getMFCFAno1() {
        return MFCFAno1;
    }

    public void setMFCFAno1(MFCF_ MFCFAno1) {
        this.MFCFAno1 = MFCFAno1;
    }

    public MFCF_ getMFCFAno2() {
        return MFCFAno2;
    }

    public void setMFCFAno2(MFCF_ MFCFAno2) {
        this.MFCFAno2 = MFCFAno2;
    }

    public MFCF_ getMFCFAno3() {
        return MFCFAno3;
    }

    public void setMFCFAno3(MFCF_ MFCFAno3) {
        this.MFCFAno3 = MFCFAno3;
    }

    public MFCF_ getMFCFAno4() {
        return MFCFAno4;
    }

    public void setMFCFAno4(MFCF_ MFCFAno4) {
        this.MFCFAno4 = MFCFAno4;
    }

    public String getId() {
        // Concatenates with no separator, so program "12" with action 3 and program "1" with
        // action 23 both begin "123"; an unset program code appears as "null".
        return CodigoPrograma + CodigoAcao + EntidadeOrcamentaria;
    }

    @Override
    public int getNumeroAcao() {
        return getCodigoAcao();
    }

    public String getCodigoPrograma() {
        return CodigoPrograma;
    }

    public void setCodigoPrograma(String CodigoPrograma) {
        this.CodigoPrograma = CodigoPrograma;
    }
}
