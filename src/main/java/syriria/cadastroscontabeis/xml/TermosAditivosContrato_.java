/*
 * Holds a contract amendment as a CadastroSyriria entry, keyed by the term number alone. The date
 * and value setters take Date and Double but store the text that Util produces for XML. The
 * operation is held in a public string that can be set directly or through setOperacao.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.NumeroContrato_;
import syriria.ppl.xml.Operacao;

import componente.Util;

import java.util.Date;

public class TermosAditivosContrato_ implements CadastroSyriria {

    private String NumeroTermo;
    private int AnoEmissao;
    private NumeroContrato_ NumeroContrato = new NumeroContrato_();
    private String DescricaoAlteracao;
    private String DataAssinatura;
    private String ValorTermoAditivoContrato;
    /**
     * Public and also exposed by getOperacaoCadastro and setOperacaoCadastro, so text written
     * there bypasses Operacao and is parsed only when getOperacao is called.
     */
    public String OperacaoCadastro;

    @Override
    public String getTipoCadastroContabil() {
        return "CONTRATOINICIAL";
    }

    @Override
    public String getId() {
        // The key is the term number only; the year of issue and the contract number are not part
        // of it.
        return this.getNumeroTermo();
    }

    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.OperacaoCadastro = operacao.toString();
    }

    @Override
    public String getDescricao() {        
        // Appends the toString of NumeroContrato_; an unset term number shows as "null".
        return "Aditivo de contrato: " + this.getNumeroTermo() + " contrato número: " + getNumeroContrato();
    }

    public String getNumeroTermo() {
        return NumeroTermo;
    }

    public void setNumeroTermo(String NumeroTermo) {
        this.NumeroTermo = NumeroTermo;
    }

    public int getAnoEmissao() {
        return AnoEmissao;
    }

    public void setAnoEmissao(int AnoEmissao) {
        this.AnoEmissao = AnoEmissao;
    }

    public NumeroContrato_ getNumeroContrato() {
        return NumeroContrato;
    }

    public void setNumeroContrato(NumeroContrato_ NumeroContrato) {
        this.NumeroContrato = NumeroContrato;
    }

    public String getDescricaoAlteracao() {
        return DescricaoAlteracao;
    }

    public void setDescricaoAlteracao(String DescricaoAlteracao) {
        this.DescricaoAlteracao = DescricaoAlteracao;
    }

    public String getDataAssinatura() {
        return DataAssinatura;
    }

    public void setDataAssinatura(Date DataAssinatura) {
        // Stores the XML text from Util.parseDateToXML, so getDataAssinatura returns a String, not
        // the Date given.
        this.DataAssinatura = Util.parseDateToXML(DataAssinatura);
    }

    public String getValorTermoAditivoContrato() {
        return ValorTermoAditivoContrato;
    }

    public void setValorTermoAditivoContrato(Double ValorTermoAditivoContrato) {
        this.ValorTermoAditivoContrato = Util.parseDoubleToXML(ValorTermoAditivoContrato);
    }

    public String getOperacaoCadastro() {
        return OperacaoCadastro;
    }

    public void setOperacaoCadastro(String OperacaoCadastro) {
        this.OperacaoCadastro = OperacaoCadastro;
    }
}
