/*
 * Builds one fixed-width detail line of a payment record from values stored through the setters.
 * Callers fill the fields, then call toString, which checks the bank code and the account number,
 * writes each field at its width in a fixed order and ends the line with a newline. The static dec
 * helper turns an amount into a string of digits with a set number of decimals and no separator.
 * toString uses it for its amount slots, and ArquivoRemessa reuses it for its own amounts. The
 * setters are plain assignments, so missing or bad values only surface when toString runs.
 */
package contabil.pagamento.febraban;

import componente.Util;

public class SegmentoA {

    private Integer codBancoCompensacao;
    private Integer loteServico;
    /**
     * Record type written as a one-digit field near the start of the line; it starts at 3 and
     * stays so unless setTipoRegistro replaces it.
     */
    private Integer tipoRegistro = 3;
    private Integer numeroSequencial;
    /**
     * Segment code written one character wide; it starts as "A".
     */
    private String codSegmentoRegDetalhe = "A";
    private Integer tipoMovimento;
    private Integer codInstrucaoMovimento;
    private Integer codCamaraCentralizadora;
    private Integer codBancoFavorecido;
    private Integer agenciaMantenedoraContaFavorecido;
    private String dvAgenciaMantenedoraContaFavorecido;
    private String dvAgencia;
    private Long contaCorrente;
    private String dvContaCorrente;
    private String dvAgenciaConta;
    private String nomeFavorecido;
    private String seuNumero;
    /**
     * Dates are kept as integers and written at width 8, so the caller supplies them already as an
     * eight-digit number.
     */
    private Integer dataPagamento;
    private String tipoMoeda;
    private Double quantidadeMoeda;
    /**
     * Amounts stay null until set; dec turns null into 0.0, so an unset amount is written as zero
     * instead of failing.
     */
    private Double valorPagamento;
    private String nossoNumero;
    private Integer dataRealPagamento;
    /**
     * Unlike the other amounts, its setter takes a primitive double, so once set this field can no
     * longer go back to null.
     */
    private Double valorRealPagamento;
    private String outrasInformacoes;
    private String codFinalidadeDoc;
    private String codFinalidadeTed;
    private String codFinalidadeComplementar;
    private Integer avisoFavorecido;
    private String codOcorrenciasRetorno;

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

    public Integer getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(Integer tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public Integer getCodInstrucaoMovimento() {
        return codInstrucaoMovimento;
    }

    public void setCodInstrucaoMovimento(Integer codInstrucaoMovimento) {
        this.codInstrucaoMovimento = codInstrucaoMovimento;
    }

    public Integer getCodCamaraCentralizadora() {
        return codCamaraCentralizadora;
    }

    public void setCodCamaraCentralizadora(Integer codCamaraCentralizadora) {
        this.codCamaraCentralizadora = codCamaraCentralizadora;
    }

    public Integer getCodBancoFavorecido() {
        return codBancoFavorecido;
    }

    public void setCodBancoFavorecido(Integer codBancoFavorecido) {
        this.codBancoFavorecido = codBancoFavorecido;
    }

    public Integer getAgenciaMantenedoraContaFavorecido() {
        return agenciaMantenedoraContaFavorecido;
    }

    public void setAgenciaMantenedoraContaFavorecido(Integer agenciaMantenedoraContaFavorecido) {
        this.agenciaMantenedoraContaFavorecido = agenciaMantenedoraContaFavorecido;
    }

    public String getDvAgenciaMantenedoraContaFavorecido() {
        return dvAgenciaMantenedoraContaFavorecido;
    }

    public void setDvAgenciaMantenedoraContaFavorecido(String dvAgenciaMantenedoraContaFavorecido) {
        this.dvAgenciaMantenedoraContaFavorecido = dvAgenciaMantenedoraContaFavorecido;
    }

    public String getDvAgencia() {
        return dvAgencia;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public Long getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(Long contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getDvContaCorrente() {
        return dvContaCorrente;
    }

    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    public String getDvAgenciaConta() {
        return dvAgenciaConta;
    }

    public void setDvAgenciaConta(String dvAgenciaConta) {
        this.dvAgenciaConta = dvAgenciaConta;
    }

    public String getNomeFavorecido() {
        return nomeFavorecido;
    }

    public void setNomeFavorecido(String nomeFavorecido) {
        this.nomeFavorecido = nomeFavorecido;
    }

    public String getSeuNumero() {
        return seuNumero;
    }

    public void setSeuNumero(String seuNumero) {
        this.seuNumero = seuNumero;
    }

    public Integer getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(Integer dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getTipoMoeda() {
        return tipoMoeda;
    }

    public void setTipoMoeda(String tipoMoeda) {
        this.tipoMoeda = tipoMoeda;
    }

    public Double getQuantidadeMoeda() {
        return quantidadeMoeda;
    }

    public void setQuantidadeMoeda(Double quantidadeMoeda) {
        this.quantidadeMoeda = quantidadeMoeda;
    }

    public Double getValorPagamento() {
        return valorPagamento;
    }

    public void setValorPagamento(Double valorPagamento) {
        this.valorPagamento = valorPagamento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public Integer getDataRealPagamento() {
        return dataRealPagamento;
    }

    public void setDataRealPagamento(Integer dataRealPagamento) {
        this.dataRealPagamento = dataRealPagamento;
    }

    public Double getValorRealPagamento() {
        return valorRealPagamento;
    }

    public void setValorRealPagamento(double valorRealPagamento) {
        this.valorRealPagamento = valorRealPagamento;
    }

    public String getOutrasInformacoes() {
        return outrasInformacoes;
    }

    public void setOutrasInformacoes(String outrasInformacoes) {
        this.outrasInformacoes = outrasInformacoes;
    }

    public String getCodFinalidadeDoc() {
        return codFinalidadeDoc;
    }

    public void setCodFinalidadeDoc(String codFinalidadeDoc) {
        this.codFinalidadeDoc = codFinalidadeDoc;
    }

    public String getCodFinalidadeTed() {
        return codFinalidadeTed;
    }

    public void setCodFinalidadeTed(String codFinalidadeTed) {
        this.codFinalidadeTed = codFinalidadeTed;
    }

    public String getCodFinalidadeComplementar() {
        return codFinalidadeComplementar;
    }

    public void setCodFinalidadeComplementar(String codFinalidadeComplementar) {
        this.codFinalidadeComplementar = codFinalidadeComplementar;
    }

    public Integer getAvisoFavorecido() {
        return avisoFavorecido;
    }

    public void setAvisoFavorecido(Integer avisoFavorecido) {
        this.avisoFavorecido = avisoFavorecido;
    }

    public String getCodOcorrenciasRetorno() {
        return codOcorrenciasRetorno;
    }

    public void setCodOcorrenciasRetorno(String codOcorrenciasRetorno) {
        this.codOcorrenciasRetorno = codOcorrenciasRetorno;
    }



    /**
     * Throws IllegalArgumentException naming nomeFavorecido when the bank code or the account
     * number is null or zero, and the partly built buffer is then dropped. The widths passed below
     * add up to 240, which with the closing newline matches the initial capacity of 241.
     */
    @Override
    public String toString() {
        // monta a linha de detalhe do segmento A em campos de largura fixa
        StringBuilder sb = new StringBuilder(241);
        // Zero counts as missing, the same as null; this check runs first, so a line lacking both
        // values reports the missing code, not the account.
        if (this.codBancoCompensacao != null && this.codBancoCompensacao != 0) {
            sb.append(Util.Texto.strZero(this.codBancoCompensacao, 3));
            sb.append(Util.Texto.strZero(this.loteServico, 4));
            sb.append(Util.Texto.strZero(this.tipoRegistro, 1));
            sb.append(Util.Texto.strZero(this.numeroSequencial, 5));
            sb.append(Util.Texto.alinharEsquerda(this.codSegmentoRegDetalhe, 1));
            sb.append(Util.Texto.strZero(this.tipoMovimento, 1));
            sb.append(Util.Texto.strZero(this.codInstrucaoMovimento, 2));
            sb.append(Util.Texto.strZero(this.codCamaraCentralizadora, 3));
            sb.append(Util.Texto.strZero(this.codBancoFavorecido, 3));
            sb.append(Util.Texto.strZero(this.agenciaMantenedoraContaFavorecido, 5));
            sb.append(Util.Texto.alinharEsquerda(this.dvAgenciaMantenedoraContaFavorecido, 1));
            // Same null-or-zero rule for the account number, checked only once the bank code has
            // passed.
            if (this.contaCorrente != null && this.contaCorrente != 0) {
                // Text longer than 12 characters is appended whole instead of going through
                // strZero, so such a line is wider than 240 characters and every later field
                // starts further right.
                sb.append(Util.extrairStr(this.contaCorrente).length() > 12 ? Util.extrairStr(this.contaCorrente)
                        : Util.Texto.strZero(this.contaCorrente, 12));
                sb.append(Util.Texto.alinharEsquerda(this.dvContaCorrente, 1));
                sb.append(Util.Texto.alinharEsquerda(this.dvAgenciaConta, 1));
                sb.append(Util.Texto.alinharEsquerda(this.nomeFavorecido, 30));
                sb.append(Util.Texto.alinharEsquerda(this.seuNumero, 20));
                sb.append(Util.Texto.strZero(this.dataPagamento, 8));
                sb.append(Util.Texto.alinharEsquerda(this.tipoMoeda, 3));
                // This slot is written from a constant zero at five decimals; dec yields only
                // digits, which strZero fits into 15 positions.
                sb.append(Util.Texto.strZero(dec(0.0d, 5), 15));
                // Two implied decimals: if the amount's text is "12.5", dec returns "1250" before
                // it is fitted into 15 positions.
                sb.append(Util.Texto.strZero(dec(this.valorPagamento, 2), 15));
                sb.append(Util.Texto.alinharEsquerda(this.nossoNumero, 20));
                sb.append(Util.Texto.strZero(this.dataRealPagamento, 8));
                sb.append(Util.Texto.strZero(dec(this.valorRealPagamento, 2), 15));
                sb.append(Util.Texto.alinharEsquerda(this.outrasInformacoes, 40));
                sb.append(Util.Texto.alinharEsquerda(this.codFinalidadeDoc, 2));
                sb.append(Util.Texto.alinharEsquerda(this.codFinalidadeTed, 5));
                sb.append(Util.Texto.alinharEsquerda(this.codFinalidadeComplementar, 2));
                // Three blank positions between the complementary purpose code and the payee
                // notice flag.
                sb.append(Util.Texto.alinharEsquerda("", 3));
                sb.append(Util.Texto.strZero(this.avisoFavorecido, 1));
                sb.append(Util.Texto.alinharEsquerda(this.codOcorrenciasRetorno, 10));
                // Each detail line carries its own trailing newline, so lines joined one after
                // another need no separator.
                sb.append('\n');
            } else {
                throw new IllegalArgumentException("Fornecedor '" + nomeFavorecido + "' sem Conta Corrente.");
            }
        } else {
            throw new IllegalArgumentException("Fornecedor '" + nomeFavorecido + "' sem código.");
        }

        return sb.toString();
    }


    /**
     * Returns the digits of valor with exactly casasDecimais decimals and the point removed, as a
     * String typed Object. Extra decimals are cut, not rounded. For example, text "12.345" at 2
     * gives "1234", "12.5" gives "1250", and "12" gives "1200". Null is treated as 0.0 first.
     */
    public static Object dec(Double valor, int casasDecimais) {

        if (valor == null){
            valor = 0.0;
        }

        // Everything below works on this text alone. Every dot is stripped, but only the first
        // dot's position is used to count decimals, so the text is expected to hold at most one.
        String value = Util.parseDoubleToXML(valor);

        int dotIdx = value.indexOf('.');
        StringBuilder sb = new StringBuilder();
        sb.append(value.replaceAll("\\.", ""));
        // No dot means no decimals yet, so casasDecimais zeros are appended. dotIdx is reset to 0,
        // which makes the loop bound just casasDecimais.
        if (dotIdx == -1){
            dotIdx=0;
            for (int i = 0 ; i < casasDecimais - dotIdx ; i++){
                sb.append("0");
            }

        } else {
            // Counts the digits after the dot to decide between cutting and padding.
            int posDotLength = value.substring(dotIdx+1).length();
            if (posDotLength > casasDecimais){
                // Drops the surplus trailing digits without rounding; "12.345" at 2 decimals loses
                // its final 5.
                sb.delete(sb.length() - (posDotLength-casasDecimais) , sb.length());
            } else {
                // Pads with zeros up to the wanted number of decimals; "12.5" at 2 gets one zero.
                for (int i = 0 ; i < casasDecimais - posDotLength ; i++){
                    sb.append("0");
                }
            }
        }

        return sb.toString();
    }
}
