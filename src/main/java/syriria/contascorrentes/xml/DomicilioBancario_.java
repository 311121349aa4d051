/*
 * Models a bank-domicile entry: entity, bank, agency and its check digit, account number and its
 * check digit, resource source and application code. The bank, agency, account and digit setters
 * normalize their input. They throw the nested checked exceptions when validation fails, so stored
 * values are already in exported form. getContaCorrente renders a readable one-line description,
 * getContasCorrentes the same parts as an array, and getIdCorrente a separator-free key.
 */
package syriria.contascorrentes.xml;

import syriria.cadastroscontabeis.DomicilioBancario;
import syriria.contascorrentes.ContaCorrente;
import syriria.ppl.xml.MovimentoContabil_;
import syriria.validar.Banco;

import componente.Util;

public class DomicilioBancario_  extends ContaCorrente implements DomicilioBancario{
    
    private int Entidade;
    
    private String Banco_2;
    
    private String Agencia;
    
    private String DVAgencia;
    
    private String ContaCorrente;
    
    private String DVContaCorrente;
    
    private String FonteRecursos;
    
    private String CodigoAplicacao;
    
    private String ContaContabil;
    
    /**
     * Inner, non-static classes, so each instance is tied to an enclosing DomicilioBancario_; the
     * setters throw them from within such an instance.
     */
    public class BancoInvalidoException extends Exception{
        public BancoInvalidoException(String msg){super(msg);}
    }
    
    public class ContaInvalidaException extends Exception{
        public ContaInvalidaException(String msg){super(msg);}
    }

    
    private MovimentoContabil_ MovimentoContabil=new MovimentoContabil_();

    /**
     * @return the Entidade
     */
    public int getEntidade() {
        return Entidade;
    }

    /**
     * @param Entidade the Entidade to set
     */
    public void setEntidade(int Entidade) {
        this.Entidade = Entidade;
    }

    @Override
    public String getNumeroContaCorrente() {
        return ContaCorrente;
    }

    @Override
    public String getBanco() {
        return Banco_2;
    }
    
    @Override
    public String getCodigoAplicacao() {
        return CodigoAplicacao;
    }

    @Override
    public String getFonteRecursos() {
        return FonteRecursos;
    }

    /**
     * @param CodigoAplicacao the CodigoAplicacao to set
     */
    public void setCodigoAplicacao(String CodigoAplicacao) {
        this.CodigoAplicacao = CodigoAplicacao;
    }

    /**
     * @param FonteRecursos the FonteRecursos to set
     */
    public void setFonteRecursos(String FonteRecursos) {
        this.FonteRecursos = FonteRecursos;
    }

    /**
     * @param codigoBanco the codigoBanco to set
     */
    public void setBanco(String codigoBanco) throws BancoInvalidoException {
        // Parsing first rejects empty text, spaces and letters with the no-code message before the
        // bank-list check. The number is then written with three digits, e.g. "33" becomes "033".
        int banco;
        try{
            banco=Integer.parseInt(codigoBanco);
        }
        catch(NumberFormatException ex){
            throw new BancoInvalidoException("Banco sem código.");
        }
        if(!Banco.isBancoValido(banco))
            throw new BancoInvalidoException("Código do banco inválido: "+codigoBanco);
        
        //adiciona zeros se necessário.
        this.Banco_2=Util.formatarDecimal("000", banco);
    }

        /**
     * @return the Agencia
     */
    @Override
    public String getAgencia() {
        return Agencia;
    }

    /**
     * @param Agencia the Agencia to set
     */
    public void setAgencia(String Agencia) throws ContaInvalidaException {
        // After extrairStr, desmascarar with the listed characters and trim, the agency must be
        // numeric and at most five characters. Shorter values are padded to five, e.g. "123"
        // becomes "00123".
        String ag= Util.desmascarar("/-\\ .,:;", Util.extrairStr(Agencia)).trim();
        if(ag.length()>5 || !Util.isNumeric(ag))
            throw new ContaInvalidaException("Agência inválida: "+ag);
        //adicionar zeros a esquerda
        if(ag.length()<5)
            ag=Util.Texto.strZero(ag, 5);
        this.Agencia = ag;
    }

    /**
     * @return the DVAgencia
     */
    @Override
    public String getDVAgencia() {
        return DVAgencia;
    }

    /**
     * @param DVAgencia the DVAgencia to set
     * @throws ContaInvalidaException 
     */
    public void setDVAgencia(String DVAgencia) throws ContaInvalidaException {
        // A blank digit is stored as null, which later drops the hyphen in getContaCorrente;
        // otherwise it is checked against the one-character pattern of an uppercase letter or
        // digit.
        this.DVAgencia=Util.extrairStr(DVAgencia).trim();
        if(this.DVAgencia.length()==0)
            this.DVAgencia=null;
        else if(!Util.gramaticaConfere("[A-Z0-9]{1}",this.DVAgencia))
            throw new ContaInvalidaException("Dígito da agência inválido: "+this.DVAgencia);

    }

    /**
     * @return the ContaCorrente
     */
    @Override
    public String getContaCorrente() {
        // Example: entity 1, bank "001", agency "01234" with digit "5", account "98765" with no
        // digit, source "01" and application "1100000" give "1 001 01234-5 98765  011100000". The
        // missing digit leaves two spaces, and source and application code run together.
        return Entidade + " "+
                Banco_2 + " "+
                Agencia+ (    DVAgencia==null || DVAgencia.trim().isEmpty()?" ":
                            ("-" + DVAgencia + " "))+
                ContaCorrente   + (DVContaCorrente==null || DVContaCorrente.trim().isEmpty()?" ":
                                    ("-" + DVContaCorrente)) +
                " " + FonteRecursos+CodigoAplicacao;
    }

    /**
     * @param ContaCorrente the ContaCorrente to set
     */
    public void setContaCorrente(String ContaCorrente) throws ContaInvalidaException{
        // Unlike the agency, the account is not trimmed or padded; after desmascarar with the
        // listed characters it must be 1 to 20 digits.
        this.ContaCorrente=Util.desmascarar("/\\-.,; ", ContaCorrente);
        if(!Util.gramaticaConfere("[0-9]{1,20}",
                                    this.ContaCorrente))
            throw new ContaInvalidaException("Número da conta corrente inválido.");

    }
    
    /**
     * @return the DVContaCorrente
     */
    @Override
    public String getDVContaCorrente() {
        return DVContaCorrente;
    }

    /**
     * @param DVContaCorrente the DVContaCorrente to set
     * @throws ContaInvalidaException 
     */
    public void setDVContaCorrente(String DVContaCorrente) throws ContaInvalidaException {
        // Same rules as the agency digit: blank becomes null, and anything else must match one
        // uppercase letter or digit.
        this.DVContaCorrente=Util.extrairStr(DVContaCorrente).trim();
        if(this.DVContaCorrente.length()==0)
            this.DVContaCorrente=null;
        else if(!Util.gramaticaConfere("[A-Z0-9]{1}",this.DVContaCorrente))
            throw new ContaInvalidaException("Dígito da conta corrente inválido: "+DVContaCorrente);

    }

    /**
     * @return the ContaContabil
     */
    @Override
    public String getContaContabil() {
        return ContaContabil;
    }

    /**
     * @param ContaContabil the ContaContabil to set
     */
    @Override
    public void setContaContabil(String ContaContabil) {
        this.ContaContabil = ContaContabil;
    }

    /**
     * @return the MovimentoContabil
     */
    @Override
    public MovimentoContabil_ getMovimentoContabil() {
        return MovimentoContabil;
    }

    /**
     * @param MovimentoContabil the MovimentoContabil to set
     */
    @Override
    public void setMovimentoContabil(MovimentoContabil_ MovimentoContabil) {
        this.MovimentoContabil = MovimentoContabil;
    }

    @Override
    protected String[] getContasCorrentes() {
        // Check digits may be null here when they were blank on input.
        return new String[]{Entidade+"",
                            Banco_2,
                            Agencia,
                            DVAgencia,
                            ContaCorrente,
                            DVContaCorrente,                             
                            FonteRecursos,
                            CodigoAplicacao
                            
        };
    }

    @Override
    public String getIdCorrente() {
       // Plain concatenation with no separators, so a null check digit contributes the text
       // "null".
       return   Agencia +
                Banco_2 +
                ContaContabil +
                ContaCorrente+
                DVAgencia +
                DVContaCorrente+
                Entidade+
                FonteRecursos+
                CodigoAplicacao;
    }


    @Override
    public int getOrdemExportacao() {
        // Second position in export order among the entry types.
        return 2;
    }

    @Override
    public int getCodTribunalOrgao() {
        return Entidade;
    }

}
