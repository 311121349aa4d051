/*
 * Holds a boleto's data as strings plus a value, and hands every derived field to its Banco. The
 * formatted bank number, the printed nosso número, the bar code, the digitable line and the bar
 * image all call the Banco given through setBanco, passing this bean back so the bank can read
 * moeda, dataVencimento, valorBoleto and the fields its campo livre needs. setBanco must run
 * before any of those getters, and nothing is cached: each call recomputes from the current
 * fields.
 */
package eddydata.boleto;

import java.awt.Color;
import java.awt.Image;

import com.lowagie.text.pdf.BarcodeInter25;

/**
 * Dados de um boleto. O Banco, dado pelo Relatorio, calcula o código de barras, a linha digitável
 * e o nosso número impresso; as datas vêm como dd/MM/yyyy.
 */
public class BoletoBean {

    /**
     * Set only through the package-private setBanco; every derived getter below needs it.
     */
    private Banco banco;
    private String agencia;
    private String dvAgencia;
    private String contaCorrente;
    private String dvContaCorrente;
    /**
     * Concatenated right after the bank number in the bar code, so it must be exactly one digit
     * for the code to stay 44 long.
     */
    private String moeda;
    private String cedente;
    private String carteira;
    private String localPagamento;
    private String instrucao1;
    private String instrucao2;
    private String instrucao3;
    private String instrucao4;
    private String instrucao5;
    private String especieDocumento;
    private String dataDocumento;
    private String dataProcessamento;
    /**
     * Must be dd/MM/yyyy; Banco.fatorVencimento parses it in UTC and throws
     * IllegalArgumentException otherwise.
     */
    private String dataVencimento;
    private String nomeSacado;
    private String enderecoSacado;
    private String bairroSacado;
    private String cidadeSacado;
    private String ufSacado;
    private String cepSacado;
    private String cpfSacado;
    private String parcela;
    private String documento;
    /**
     * Stored already normalized by setNossoNumero; no setter keeps the raw text.
     */
    private String nossoNumero;
    /**
     * In currency units; the bar code takes Math.round(value * 100) as ten digits, so 150.75
     * becomes 0000015075, and a value of 100,000,000.00 or more would make the code longer.
     */
    private double valorBoleto;

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getDvAgencia() {
        return dvAgencia;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public String getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public String getDvContaCorrente() {
        return dvContaCorrente;
    }

    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    public String getMoeda() {
        return moeda;
    }

    public void setMoeda(String moeda) {
        this.moeda = moeda;
    }

    public String getCedente() {
        return cedente;
    }

    public void setCedente(String cedente) {
        this.cedente = cedente;
    }

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public String getLocalPagamento() {
        return localPagamento;
    }

    public void setLocalPagamento(String localPagamento) {
        this.localPagamento = localPagamento;
    }

    public String getInstrucao1() {
        return instrucao1;
    }

    public void setInstrucao1(String instrucao1) {
        this.instrucao1 = instrucao1;
    }

    public String getInstrucao2() {
        return instrucao2;
    }

    public void setInstrucao2(String instrucao2) {
        this.instrucao2 = instrucao2;
    }

    public String getInstrucao3() {
        return instrucao3;
    }

    public void setInstrucao3(String instrucao3) {
        this.instrucao3 = instrucao3;
    }

    public String getInstrucao4() {
        return instrucao4;
    }

    public void setInstrucao4(String instrucao4) {
        this.instrucao4 = instrucao4;
    }

    public String getInstrucao5() {
        return instrucao5;
    }

    public void setInstrucao5(String instrucao5) {
        this.instrucao5 = instrucao5;
    }

    public String getEspecieDocumento() {
        return especieDocumento;
    }

    public void setEspecieDocumento(String especieDocumento) {
        this.especieDocumento = especieDocumento;
    }

    public String getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(String dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public String getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(String dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getNomeSacado() {
        return nomeSacado;
    }

    public void setNomeSacado(String nomeSacado) {
        this.nomeSacado = nomeSacado;
    }

    public String getEnderecoSacado() {
        return enderecoSacado;
    }

    public void setEnderecoSacado(String enderecoSacado) {
        this.enderecoSacado = enderecoSacado;
    }

    public String getBairroSacado() {
        return bairroSacado;
    }

    public void setBairroSacado(String bairroSacado) {
        this.bairroSacado = bairroSacado;
    }

    public String getCidadeSacado() {
        return cidadeSacado;
    }

    public void setCidadeSacado(String cidadeSacado) {
        this.cidadeSacado = cidadeSacado;
    }

    public String getUfSacado() {
        return ufSacado;
    }

    public void setUfSacado(String ufSacado) {
        this.ufSacado = ufSacado;
    }

    public String getCepSacado() {
        return cepSacado;
    }

    public void setCepSacado(String cepSacado) {
        this.cepSacado = cepSacado;
    }

    public String getCpfSacado() {
        return cpfSacado;
    }

    public void setCpfSacado(String cpfSacado) {
        this.cpfSacado = cpfSacado;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    /** O nosso número com zeros à esquerda até o número de dígitos do banco. */
    public void setNossoNumero(String nossoNumero, int digitos) {
        // Keeps only the digits, taking the rightmost ones or padding with zeros: "12-3" with 8
        // gives 00000123, "123456789" with 8 gives 23456789, and null gives all zeros.
        this.nossoNumero = Banco.digitos(nossoNumero, digitos);
    }

    public double getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(double valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    void setBanco(Banco banco) {
        this.banco = banco;
    }

    public String getNumeroBanco() {
        // Throws NullPointerException until setBanco has run, as do the three getters below.
        return banco.getNumeroFormatado();
    }

    public String getNossoNumeroFormatado() {
        return banco.getNossoNumeroFormatado(this);
    }

    /**
     * Recomputed on every call from the bank number, currency, due-date factor, value and campo
     * livre, with the check digit inserted at position 5.
     */
    public String getCodigoBarras() {
        return banco.getCodigoBarras(this);
    }

    /**
     * Derived from a fresh bar code: three fields with their own modulo 10 digits, then the
     * general digit, then the factor and value digits.
     */
    public String getLinhaDigitavel() {
        return banco.getLinhaDigitavel(this);
    }

    /** As barras do código (intercalado 2 de 5), como imagem para o relatório. */
    public Image getImagemCodigoBarras() {
        BarcodeInter25 barras = new BarcodeInter25();
        // Interleaved 2 of 5 encodes digits in pairs, and the 44 digits make an even count.
        barras.setCode(getCodigoBarras());
        // Wide bars are three times the width of narrow ones.
        barras.setN(3);
        // Black bars on a white background, as an AWT image.
        return barras.createAwtImage(Color.BLACK, Color.WHITE);
    }
}
