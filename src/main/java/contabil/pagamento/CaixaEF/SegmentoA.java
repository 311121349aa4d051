/*
 * Holds the fields of one payment detail record (segment "A") and turns them into a single
 * fixed-width text line when toString is called. Callers fill the fields through the setters,
 * which store values unchecked, and then call toString. toString writes each field in a fixed
 * order, using Util.Texto.strZero for numeric columns and Util.Texto.alinharEsquerda for text
 * columns. It ends the line with a newline. The static dec helper turns a Double amount into a
 * digit string with implied decimal places.
 */
package contabil.pagamento.CaixaEF;

import componente.Util;

/**
 * Descrição : Registro de Detalhe - Segmento A.
 */
public class SegmentoA {

    /**
     * Must be non-null and non-zero when toString runs, or the line is rejected with an
     * IllegalArgumentException.
     */
    private Integer codBancoCompensacao;
    private Integer loteServico;
    /**
     * Starts at 3 and is written as the single digit at position 08, so a new instance emits it
     * without a setter call.
     */
    private Integer tipoRegistro = 3;
    private Integer numeroSequencial;
    /**
     * Starts as "A" and fills the one-character column at position 14.
     */
    private String codSegmentoRegDetalhe = "A";
    private Integer tipoMovimento;
    private Integer codInstrucaoMovimento;
    private Integer codCamaraCentralizadora;
    private Integer codBancoFavorecido;
    private Integer agenciaContaFavorecido;
    private String dvAgenciaContaFavorecido;
    /**
     * A Long because it fills a 12-digit column, and toString rejects null or zero.
     */
    private Long contaCorrente;
    private String dvContaCorrente;
    private String dvAgenciaConta;
    /**
     * Fills a 30-character text column and also names the supplier in both validation error
     * messages.
     */
    private String nomeFavorecido;
    private String indicadorBloqueio;
    private String seuNumero;
    private String indicacaoFormaParcelamento;
    private String periodoDiaVencimento;
    private Integer quantidadeParcela;
    private Integer numParcela;
    private Integer dataVencimento;
    private String tipoMoeda;
    private Double quantidadeMoeda;
    /**
     * Written through dec with two implied decimals, not as a plain number.
     */
    private Double valorPagamento;
    private Integer dataRealPagamento;
    private Double valorRealPagamento;
    private String outrasInformacoes;
    private String codFinalidadeDoc;
    private Integer avisoFavorecido;
    private Integer tipoContaTed;

    @Override
    public String toString() {
        // The declared column widths add up to 240, and the trailing newline makes 241, which
        // matches this initial capacity.
        StringBuilder linha = new StringBuilder(241);

        // Checked before anything is appended. A null name still yields a message, because string
        // concatenation prints "null".
        if (codBancoCompensacao == null || codBancoCompensacao == 0) {
            throw new IllegalArgumentException("Fornecedor '" + nomeFavorecido + "' sem código.");
        }
        linha.append(Util.Texto.strZero(codBancoCompensacao, 
                3)); // 01 - 03
        linha.append(Util.Texto.strZero(loteServico, 4)); // 04 - 07
        linha.append(Util.Texto.strZero(tipoRegistro, 1)); // 08
        linha.append(Util.Texto.strZero(numeroSequencial, 
                5)); // 09 - 13
        linha.append(Util.Texto.alinharEsquerda(
                codSegmentoRegDetalhe, 1));      // 14
        linha.append(Util.Texto.strZero(tipoMovimento, 1)); // 15
        linha.append(Util.Texto.strZero(codInstrucaoMovimento, 
                2)); // 16 - 17
        linha.append(Util.Texto.strZero(codCamaraCentralizadora, 
                3)); // 18 - 20
        linha.append(Util.Texto.strZero(codBancoFavorecido, 
                3)); // 21 - 23
        linha.append(Util.Texto.strZero(agenciaContaFavorecido, 
                5)); // 24 - 28
        linha.append(Util.Texto.alinharEsquerda(
                dvAgenciaContaFavorecido, 1));   // 29
        // Thrown after the first 29 columns are already in the builder, but the builder is local,
        // so the partial line is discarded and nothing is returned.
        if (contaCorrente == null || contaCorrente == 0) {
            throw new IllegalArgumentException("Fornecedor '" + nomeFavorecido + "' sem Conta Corrente.");
        }
        // Columns from here on carry no position comments. Counting the widths, the account number
        // covers 30 - 41, its check digit 42, the combined check digit 43 and the name 44 - 73.
        linha.append(Util.Texto.strZero(contaCorrente, 12));
        linha.append(Util.Texto.alinharEsquerda(dvContaCorrente, 1));
        linha.append(Util.Texto.alinharEsquerda(dvAgenciaConta, 1));
        linha.append(Util.Texto.alinharEsquerda(nomeFavorecido, 30));
        linha.append(Util.Texto.strZero(seuNumero, 6));
        // Thirteen blank columns (80 - 92), whatever the field values are.
        linha.append(Util.Texto.alinharEsquerda("", 13));
        linha.append(Util.Texto.strZero(tipoContaTed, 1));
        linha.append(Util.Texto.strZero(dataVencimento, 8));
        linha.append(Util.Texto.alinharEsquerda(tipoMoeda, 3));
        linha.append(Util.Texto.strZero(quantidadeMoeda, 15));
        // dec gives a string with no decimal point and two implied decimals. For example, a string
        // form of "150.5" becomes "15050", which is then zero-filled to 15 digits.
        linha.append(Util.Texto.strZero(dec(valorPagamento, 2), 15));
        // A constant nine-digit zero filler (positions 120 - 128), not tied to any field.
        linha.append(Util.Texto.strZero(( new Integer(0) ), 9));
        linha.append(Util.Texto.alinharEsquerda("", 3));
        linha.append(Util.Texto.strZero(quantidadeParcela, 2));
        linha.append(Util.Texto.strZero(indicadorBloqueio, 1));
        linha.append(Util.Texto.strZero(indicacaoFormaParcelamento, 1));
        linha.append(Util.Texto.alinharEsquerda(periodoDiaVencimento, 2));
        linha.append(Util.Texto.strZero(numParcela, 2));
        linha.append(Util.Texto.strZero(dataRealPagamento, 8));
        linha.append(Util.Texto.strZero(dec(valorRealPagamento, 2), 
                15));
        // Forty-character free-text column. The rest of the line is code, blanks, the notice flag
        // and a final blank block, ending at position 240.
        linha.append(Util.Texto.alinharEsquerda(outrasInformacoes, 
                40));
        linha.append(Util.Texto.alinharEsquerda(codFinalidadeDoc, 
                2));
        linha.append(Util.Texto.alinharEsquerda("", 10));
        linha.append(Util.Texto.strZero(avisoFavorecido, 1));
        // The newline below comes after position 240, so each record occupies its own line when
        // records are concatenated.
        linha.append(Util.Texto.alinharEsquerda("", 10));
        // Finalizando a linha
        linha.append('\n');

        return linha.toString();
    }

    /**
     * The accessors that follow only read or store their field. No setter validates, so bad values
     * surface only when toString builds the line.
     */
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

    public Integer getAgenciaContaFavorecido() {
        return agenciaContaFavorecido;
    }

    public void setAgenciaContaFavorecido(Integer agenciaContaFavorecido) {
        this.agenciaContaFavorecido = agenciaContaFavorecido;
    }

    public String getDvAgenciaContaFavorecido() {
        return dvAgenciaContaFavorecido;
    }

    public void setDvAgenciaContaFavorecido(String dvAgenciaContaFavorecido) {
        this.dvAgenciaContaFavorecido = dvAgenciaContaFavorecido;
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

    public Integer getDataRealPagamento() {
        return dataRealPagamento;
    }

    public void setDataRealPagamento(Integer dataRealPagamento) {
        this.dataRealPagamento = dataRealPagamento;
    }

    public Double getValorRealPagamento() {
        return valorRealPagamento;
    }

    public void setValorRealPagamento(Double valorRealPagamento) {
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

    public Integer getAvisoFavorecido() {
        return avisoFavorecido;
    }

    public void setAvisoFavorecido(Integer avisoFavorecido) {
        this.avisoFavorecido = avisoFavorecido;
    }

    public Integer getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(Integer dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getIndicadorBloqueio() {
        return indicadorBloqueio;
    }

    public void setIndicadorBloqueio(String indicadorBloqueio) {
        this.indicadorBloqueio = indicadorBloqueio;
    }

    public Integer getQuantidadeParcela() {
        return quantidadeParcela;
    }

    public void setQuantidadeParcela(Integer quantidadeParcela) {
        this.quantidadeParcela = quantidadeParcela;
    }

    public String getIndicacaoFormaParcelamento() {
        return indicacaoFormaParcelamento;
    }

    public void setIndicacaoFormaParcelamento(String indicacaoFormaParcelamento) {
        this.indicacaoFormaParcelamento = indicacaoFormaParcelamento;
    }

    public String getPeriodoDiaVencimento() {
        return periodoDiaVencimento;
    }

    public void setPeriodoDiaVencimento(String periodoDiaVencimento) {
        this.periodoDiaVencimento = periodoDiaVencimento;
    }

    public Integer getNumParcela() {
        return numParcela;
    }

    public void setNumParcela(Integer numParcela) {
        this.numParcela = numParcela;
    }

    public Integer getTipoContaTed() {
        return tipoContaTed;
    }

    public void setTipoContaTed(Integer tipoContaTed) {
        this.tipoContaTed = tipoContaTed;
    }

    /**
     * Returns an Object so the result can be handed straight to strZero. A null amount is treated
     * as zero, so it still produces a digit string.
     */
    public static Object dec(Double valor, int casasDecimais) {
        if (valor == null) {
            valor = 0d;
        }
        // The decimal-point position in this string decides how many digits are cut or padded
        // below.
        String str = Util.parseDoubleToXML(valor);
        int dotIdx = str.indexOf(".");
        StringBuilder strAux = new StringBuilder();
        // Removing the dot joins the integer and fraction digits, so the decimal places become
        // implied by position.
        strAux.append(str.replaceAll("\\.", ""));
        // No dot means no fraction digits. Setting dotIdx to 0 makes the loop append exactly
        // casasDecimais zeros, so "7" with 2 places becomes "700".
        if (dotIdx == -1) {
            dotIdx = 0;
            // Completar com casasDecimais '0's
            for (int i = 0; i < casasDecimais - dotIdx; i++) {
                strAux.append("0");
            }
        } else {
            // Counts the digits after the dot to compare them with the requested number of places.
            String strDecimais = str.substring(dotIdx + 1);
            int posDotLength = strDecimais.length();
            // Extra fraction digits are cut from the end, not rounded. For example, "12.345" with
            // 2 places becomes "12345" and then "1234".
            if (posDotLength > casasDecimais) {
                // deletar (l-c) chars do final
                strAux.delete(strAux.length() - (posDotLength - casasDecimais), strAux.length());
            } else {
                // Completar com l-c '0's
                for (int i = 0; i < casasDecimais - posDotLength; i++) {
                    // Too few fraction digits are padded with zeros. For example, "12.5" with 2
                    // places becomes "125" and then "1250".
                    strAux.append("0");
                }
            }
        }
        return strAux.toString();
    }
}
