/*
 * Holds a bank account record as a CadastroSyriria entry and normalizes the bank, branch, account
 * and check digits as they are set. The bank, branch and account setters reject bad input with the
 * nested checked exceptions, the check-digit setters turn blank input into null, and the account
 * type is stored as a number. getId returns the account number alone, and getDescricao joins
 * branch, account, name, fund and application code.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;
import syriria.validar.Banco;

import componente.Util;

/**
 * Cadastros Contabeis-- Domicilio Bancário
 */
public class DomicilioBancario_ implements CadastroSyriria {

    /**
     * Inner, non-static exceptions, so each instance belongs to an enclosing DomicilioBancario_
     * and is created by the setters below.
     */
    public class BancoInvalidoException extends Exception {

        public BancoInvalidoException(String msg) {
            super(msg);
        }
    }

    public class ContaInvalidaException extends Exception {

        public ContaInvalidaException(String msg) {
            super(msg);
        }
    }
    private String CodigoBanco;
    private String CodigoAgencia;
    private String DVCodigoAgencia;
    private String NomeAgencia;
    private String ContaCorrente;
    private String DVContaCorrente;
    /**
     * Numeric code; 0 is both the default and the value stored for an unknown type letter.
     */
    private int TipoContaCorrente;
    private String NomeContaCorrente;
    private String CodigoFonteRecursos;
    private String CodigoAplicacao;
    private String OperacaoCadastro;
    

    @Override
    public Operacao getOperacao() {
        return Operacao.parse(OperacaoCadastro);
    }

    @Override
    public void setOperacao(Operacao operacao) {
        this.OperacaoCadastro = operacao.toString();
    }

    public String getCodigoBanco() {
        return CodigoBanco;
    }

    public void setCodigoBanco(String codigo) throws BancoInvalidoException {
        int banco;

        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-digit text,
            // turned here into a BancoInvalidoException.
            banco = Integer.parseInt(codigo);
        } catch (NumberFormatException ex) {
            throw new BancoInvalidoException("Banco sem código.");
        }

        if (Banco.isBancoValido(banco)) {
            // Stores the parsed number re-formatted with the "000" pattern rather than the text
            // given, so a sign or leading zeros in the input are not kept as typed.
            this.CodigoBanco = Util.formatarDecimal("000", banco);
        } else {
            throw new BancoInvalidoException("Código do banco inválido: " + codigo);
        }
    }

    public String getCodigoAgencia() {
        return CodigoAgencia;
    }

    /**
     * Formata o código da agência.
     *
     * @param codigo Número tendo no máximo 5 números. Exemplo: 1234 -> 01234.
     * @throws ContaInvalidaException no caso de exceder o número de
     * caracteres permitido ou não ser numérico.
     */
    public void setCodigoAgencia(String codigo) throws ContaInvalidaException {
        // Mask characters are removed before trimming, and the checks below run on the result, so
        // "1.234" becomes "1234" and then, per the Javadoc, "01234".
        String ag = Util.desmascarar("/-\\ .,:;", Util.extrairStr(codigo)).trim();
        if (ag.length() > 5 || !Util.isNumeric(ag)) {
            throw new ContaInvalidaException("Agência inválida: " + ag);
        }
        if (ag.length() < 5) {
            ag = Util.Texto.strZero(ag, 5);
        }
        this.CodigoAgencia = ag;
    }

    public String getDVCodigoAgencia() {
        return DVCodigoAgencia;
    }

    /**
     * Formata o dígito da agência
     *
     * @param digito O dígito no intervalo [A-Z0-9]
     * @throws ContaInvalidaException no caso do valor não estar no intervalo
     * permitido
     */
    public void setDVCodigoAgencia(String digito) throws ContaInvalidaException {
        this.DVCodigoAgencia = Util.extrairStr(digito).trim();

        // Blank input, after extracting and trimming, clears the digit to null instead of failing;
        // anything else must be exactly one character of [A-Z0-9].
        if (this.DVCodigoAgencia.length() == 0) {
            this.DVCodigoAgencia = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVCodigoAgencia)) {
            throw new ContaInvalidaException("Dígito da agência inválido: " + this.DVCodigoAgencia);
        }
    }

    public String getNomeAgencia() {
        return NomeAgencia;
    }

    public void setNomeAgencia(String nome) {
        this.NomeAgencia = nome;
    }

    public String getContaCorrente() {
        return ContaCorrente;
    }

    public void setContaCorrente(String conta) throws ContaInvalidaException {
        // Unlike the branch, the account text is neither extracted nor trimmed first; after the
        // listed mask characters go, 1 to 20 digits must remain, so "12.345-6" becomes "123456".
        this.ContaCorrente = Util.desmascarar("/\\-.,; ", conta);
        if (!Util.gramaticaConfere("[0-9]{1,20}", this.ContaCorrente)) {
            throw new ContaInvalidaException("Número da conta corrente inválido.");
        }
    }

    public String getDVContaCorrente() {
        return DVContaCorrente;
    }

    /**
     * Formata o dígito da conta corrente
     *
     * @param digito O dígito no intervalo [A-Z0-9]
     * @throws ContaInvalidaException no caso do valor não estar no intervalo
     * permitido
     */
    public void setDVContaCorrente(String digito) throws
            ContaInvalidaException {
        this.DVContaCorrente = Util.extrairStr(digito).trim();
        // Same rule as the branch digit: blank becomes null, otherwise a single [A-Z0-9] character
        // is required.
        if (this.DVContaCorrente.length() == 0) {
            this.DVContaCorrente = null;
        } else if (!Util.gramaticaConfere("[A-Z0-9]{1}", this.DVContaCorrente)) {
            throw new ContaInvalidaException("Dígito da conta corrente inválido: " + digito);
        }
    }

    public int getTipoContaCorrente() {
        return TipoContaCorrente;
    }

    public void setTipoContaCorrente(int tipo) {
        TipoContaCorrente = tipo;
    }

    /**
     * Atribui o tipo da conta corrente a partir da primeira letra do parâmetro
     * fornecido. A informação é guardada como número.
     *
     * @param tipo Primeira letra de um dos tipos de conta corrente do Syriria.
     */
    public void setTipoContaCorrente(String tipo) {

        // Only the first character counts and the match is case-sensitive, so a value starting
        // with 'A' stores 3 while one starting with 'a' stores 0; an empty string makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        switch (tipo.charAt(0)) {
            case 'M':
                this.TipoContaCorrente = 1;
                break;
            case 'V':
                this.TipoContaCorrente = 2;
                break;
            case 'A':
                this.TipoContaCorrente = 3;
                break;
            case 'U':
                this.TipoContaCorrente = 4;
                break;
            case 'C':
                this.TipoContaCorrente = 5;
                break;
            default:
                this.TipoContaCorrente = 0;
        }
    }

    public String getNomeContaCorrente() {
        return NomeContaCorrente;
    }

    public void setNomeContaCorrente(String s) {
        this.NomeContaCorrente = s;
    }

    public String getCodigoFonteRecursos() {
        return CodigoFonteRecursos;
    }

    public void setCodigoFonteRecursos(String fonte) {
        this.CodigoFonteRecursos = fonte;
    }

    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    public void setCodigoAplicacao(String aplic) {
        this.CodigoAplicacao = aplic;
    }

    @Override
    public String getTipoCadastroContabil() {
        return "DOMICILIOBANCARIO";
    }

    @Override
    public String getId() {
        // The key is the unmasked account number alone; branch and bank are not part of it.
        return ContaCorrente;
    }

    @Override
    public String getDescricao() {
        // Plain concatenation, so any unset field appears as "null" in the text.
        return this.CodigoAgencia + " " + this.ContaCorrente + " - " + this.NomeContaCorrente + this.CodigoFonteRecursos + " " + this.CodigoAplicacao;
    }
}
