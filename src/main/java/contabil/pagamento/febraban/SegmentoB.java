/*
 * Holds the fields of one segment B detail record and writes them out in toString as a single line
 * of fixed-width fields. The zero-padded and left-aligned fields are laid out in a fixed order
 * that adds up to 240 characters, followed by a newline. The two constant fields start with
 * defaults: record type 3 and segment code "B". The amounts are kept as doubles and converted to
 * whole digits only when the line is written. The Caixa file uses this record through a subclass
 * that adds nothing.
 */
package contabil.pagamento.febraban;

import componente.Util;

/**
 * One payee detail line (segment B: document, address, amounts of the payment) whose field values are written by toString into fixed-width positions.
 */
public class SegmentoB {

    private Integer codBancoCompensacao;
    private Integer loteServico;
    /**
     * Defaults to 3 and is written as one digit at position 8.
     */
    private Integer tipoRegistro = 3;
    private Integer numeroSequencial;
    /**
     * Defaults to "B" and is written at position 14.
     */
    private String codSegmentoRegDetalhe = "B";
    private Integer tipoInscricaoFav;
    /**
     * Written as 14 zero-padded digits at positions 19 to 32.
     */
    private Long numInscricaoFav;
    private String logradouro;
    private Integer numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * The first five digits of the postal code go at positions 118 to 122, and complementoCep
     * fills positions 123 to 125.
     */
    private Integer cep;
    private String complementoCep;
    private String estado;
    /**
     * Written as 8 characters at positions 128 to 135, in whatever form the caller set.
     */
    private String dataVencimentoNominal;
    /**
     * Held in reais. These five amounts are converted only in toString.
     */
    private double valorDocNominal;
    private double valorAbatimento;
    private double valorDesconto;
    private double valorMora;
    private double valorMulta;
    private String codDocFav;
    private String avisoFav;

    public Integer getCodBancoCompensacao() {
        return codBancoCompensacao;
    }

    public void setCodBancoCompensacao(Integer codBancoCompensacao) {
        this.codBancoCompensacao = codBancoCompensacao;
    }

    public Integer getLoteServico() {
        return loteServico;
    }

    public void setLoteServico(Integer loteServico) {
        this.loteServico = loteServico;
    }

    public Integer getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(Integer tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public Integer getNumeroSequencial() {
        return numeroSequencial;
    }

    public void setNumeroSequencial(Integer numeroSequencial) {
        this.numeroSequencial = numeroSequencial;
    }

    public String getCodSegmentoRegDetalhe() {
        return codSegmentoRegDetalhe;
    }

    public void setCodSegmentoRegDetalhe(String codSegmentoRegDetalhe) {
        this.codSegmentoRegDetalhe = codSegmentoRegDetalhe;
    }

    public Integer getTipoInscricaoFav() {
        return tipoInscricaoFav;
    }

    public void setTipoInscricaoFav(Integer tipoInscricaoFav) {
        this.tipoInscricaoFav = tipoInscricaoFav;
    }

    public Long getNumInscricaoFav() {
        return numInscricaoFav;
    }

    public void setNumInscricaoFav(Long numInscricaoFav) {
        this.numInscricaoFav = numInscricaoFav;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public Integer getCep() {
        return cep;
    }

    public void setCep(Integer cep) {
        this.cep = cep;
    }

    public String getComplementoCep() {
        return complementoCep;
    }

    public void setComplementoCep(String complementoCep) {
        this.complementoCep = complementoCep;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDataVencimentoNominal() {
        return dataVencimentoNominal;
    }

    public void setDataVencimentoNominal(String dataVencimentoNominal) {
        this.dataVencimentoNominal = dataVencimentoNominal;
    }

    public double getValorDocNominal() {
        return valorDocNominal;
    }

    public void setValorDocNominal(double valorDocNominal) {
        this.valorDocNominal = valorDocNominal;
    }

    public double getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(double valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public double getValorMora() {
        return valorMora;
    }

    public void setValorMora(double valorMora) {
        this.valorMora = valorMora;
    }

    public double getValorMulta() {
        return valorMulta;
    }

    public void setValorMulta(double valorMulta) {
        this.valorMulta = valorMulta;
    }

    public String getCodDocFav() {
        return codDocFav;
    }

    public void setCodDocFav(String codDocFav) {
        this.codDocFav = codDocFav;
    }

    public String getAvisoFav() {
        return avisoFav;
    }

    public void setAvisoFav(String avisoFav) {
        this.avisoFav = avisoFav;
    }

    /**
     * The 240 positions of the segment, as Arquivo reads them back; amounts with two implied
     * decimals, as in segment A.
     */
    @Override
    public String toString() {
        // The capacity is 241: the 240 field characters plus the closing newline.
        StringBuilder sb = new StringBuilder(241);
        sb.append(Util.Texto.strZero(codBancoCompensacao, 3));
        sb.append(Util.Texto.strZero(loteServico, 4));
        sb.append(Util.Texto.strZero(tipoRegistro, 1));
        sb.append(Util.Texto.strZero(numeroSequencial, 5));
        sb.append(Util.Texto.alinharEsquerda(codSegmentoRegDetalhe, 1));
        // Positions 15 to 17 are left blank.
        sb.append(Util.Texto.alinharEsquerda("", 3));
        sb.append(Util.Texto.strZero(tipoInscricaoFav, 1));
        sb.append(Util.Texto.strZero(numInscricaoFav, 14));
        sb.append(Util.Texto.alinharEsquerda(logradouro, 30));
        sb.append(Util.Texto.strZero(numero, 5));
        sb.append(Util.Texto.alinharEsquerda(complemento, 15));
        sb.append(Util.Texto.alinharEsquerda(bairro, 15));
        sb.append(Util.Texto.alinharEsquerda(cidade, 20));
        sb.append(Util.Texto.strZero(cep, 5));
        sb.append(Util.Texto.alinharEsquerda(complementoCep, 3));
        sb.append(Util.Texto.alinharEsquerda(estado, 2));
        sb.append(Util.Texto.alinharEsquerda(dataVencimentoNominal, 8));
        // The five amounts take 15 digits each, in this order, at positions 136 to 210. With two
        // implied decimals, 1234.56 is written as 000000000123456.
        for (double v : new double[]{valorDocNominal, valorAbatimento, valorDesconto, valorMora, valorMulta}) {
            sb.append(Util.Texto.strZero(SegmentoA.dec(v, 2), 15));
        }
        // After the amounts, codDocFav fills positions 211 to 225 and avisoFav fills position 226.
        sb.append(Util.Texto.alinharEsquerda(codDocFav, 15));
        sb.append(Util.Texto.strZero(avisoFav, 1));
        // Positions 227 to 240 are blank and bring the record to 240 characters.
        sb.append(Util.Texto.alinharEsquerda("", 14));
        // The newline makes every segment its own line when the records are joined into the file.
        sb.append('\n');
        return sb.toString();
    }
}
