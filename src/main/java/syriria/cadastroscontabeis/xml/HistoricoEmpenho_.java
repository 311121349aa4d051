/*
 * Holds the history text of a commitment as a CadastroSyriria entry, tied to a commitment number,
 * budget and executing units and a contract number. setHistorico pads short text to ten
 * characters. getId joins both unit codes with the commitment year and number.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Numero_;
import syriria.ppl.xml.Operacao;

//CadastrosContabeis--HistoricoEmpenho
public class HistoricoEmpenho_ implements CadastroSyriria {

    /**
     * Starts non-null so getId can read ano and numero before any setter replaces it.
     */
    private Numero_ NumeroEmpenho = new Numero_();
    private int UnidadeOrcamentaria;
    private int UnidadeExecutora;
    private Numero_ NumeroContrato = new Numero_();
    private String NumeroProcessoNoOrgao;
    private String Historico;
    private String OperacaoCadastro;


    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        OperacaoCadastro = operacao.toString();
    }

    public Numero_ getNumeroEmpenho() {
        return NumeroEmpenho;
    }

    public void setNumeroEmpenho(Numero_ NumeroEmpenho) {
        this.NumeroEmpenho = NumeroEmpenho;
    }

    public Numero_ getNumeroContrato() {
        return NumeroContrato;
    }

    public void setNumeroContrato(Numero_ NumeroContrato) {
        this.NumeroContrato = NumeroContrato;
    }

    public int getUnidadeOrcamentaria() {
        return UnidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(int UnidadeOrcamentaria) {
        this.UnidadeOrcamentaria = UnidadeOrcamentaria;
    }

    public int getUnidadeExecutora() {
        return UnidadeExecutora;
    }

    public void setUnidadeExecutora(int UnidadeExecutora) {
        this.UnidadeExecutora = UnidadeExecutora;
    }

    public String getNumeroProcessoNoOrgao() {
        return NumeroProcessoNoOrgao;
    }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao) {
        // The argument is stored in the field.
        this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao;
    }

    public String getHistorico() {
        return Historico;
    }


    public void setHistorico(String Historico) {
        this.Historico = Historico;

        // completa com '*' até o mínimo de 10 caracteres
        if (Historico.length() < 10) {
            // The bound uses the parameter, whose length stays fixed while the field grows, so
            // exactly 10 minus that length stars are added: "abc" gives "abc*******"; a null
            // argument throws NullPointerException at the check above.
            for (int i = 1; i <= 10 - Historico.length(); i++) {
                this.Historico = this.Historico + '*';
            }
        }
    }

    @Override
    public String getTipoCadastroContabil() {
        return "HISTORICOEMPENHO";
    }

    @Override
    public String getId() {
        // Concatenated with no separators, so units 1 and 2 with ano 21 and numero 5 give "12215".
        return UnidadeOrcamentaria + "" + UnidadeExecutora + "" + NumeroEmpenho.getAno() + "" + NumeroEmpenho.getNumero();
    }

    @Override
    public String getDescricao() {
        // Uses the toString of Numero_ and the history as stored, padding included.
        return this.getNumeroEmpenho().toString() + " - " + this.getHistorico();
    }
}
