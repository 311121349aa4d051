/*
 * Describes a CodigoAplicacao entry built from a fixed part, a variable part and a name, with
 * FUNDEB alternatives for both parts. The two main setters validate their input and throw
 * AplicacaoInvalidaException, while the FUNDEB setters accept any value. getId and getDescricao
 * fall back to the FUNDEB part whenever the main part is null. The operation is kept as text
 * through Operacao's parse and toString.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

public class CodigoAplicacao_ implements CadastroSyriria
{
    /**
     * Unsorted whitelist, scanned linearly by setCodigoAplicacaoFixo; a fixed code is accepted
     * only if it appears here.
     */
    static private int [] aplicacoesFixasValidas={100,130,200,210,220,230,240,260,264,265,266,267,268,269,300,400,500,600,131,212,213,301,302,303,304,305,306,307,308,309,
								   350,351,360,361,312,282,800,190,242,285,243,284,283,233,900,280};

    private Integer CodigoAplicacaoFixo;
    private Integer CodigoAplicacaoFixoFUNDEB;
    
    private String CodigoAplicacaoVariavel;
    private String CodigoAplicacaoVariavelFUNDEB;
    
    
    private String NomeCodigoAplicacao;
    private String OperacaoCadastro;

    public static class AplicacaoInvalidaException extends Exception{};

    @Override
    public Operacao getOperacao()
    { return Operacao.parse(OperacaoCadastro); }

    @Override
    public void setOperacao(Operacao Operacao)
    { this.OperacaoCadastro=Operacao.toString(); }

    public String getCodigoAplicacaoVariavel()
    { return CodigoAplicacaoVariavel; }

    public void setCodigoAplicacaoVariavel(String CodigoAplicacaoVariavel) throws AplicacaoInvalidaException
    {
        // Parses the trimmed text and requires a value from 1 to 9999, but stores the original
        // untrimmed text. Null or non-numeric input, e.g. "12a", is turned into
        // AplicacaoInvalidaException by the catch.
        int codigo;
        try
        {
            codigo=Integer.parseInt(CodigoAplicacaoVariavel.trim());
            if (codigo<1||codigo>9999)
                throw new AplicacaoInvalidaException();
        }
        catch(Exception e)
        { throw new AplicacaoInvalidaException();}
        this.CodigoAplicacaoVariavel = CodigoAplicacaoVariavel;
    }

    /**
     * Unboxes the field, so it throws NullPointerException while no main fixed code has been set.
     */
    public int getCodigoAplicacaoFixo()
    { return CodigoAplicacaoFixo; }

    public void setCodigoAplicacaoFixo(int CodigoAplicacaoFixo)  throws AplicacaoInvalidaException
    {
        boolean encontrada=false;
        for(int aplicacao:aplicacoesFixasValidas)
        {
            if (aplicacao==CodigoAplicacaoFixo)
            {
                encontrada=true;
                break;
            }
        }
        if (!encontrada)
            throw new AplicacaoInvalidaException();

        this.CodigoAplicacaoFixo = CodigoAplicacaoFixo;
    }

    public String getNomeCodigoAplicacao()
    { return NomeCodigoAplicacao; }

    public void setNomeCodigoAplicacao(String NomeCodigoAplicacao)
    { this.NomeCodigoAplicacao = NomeCodigoAplicacao; }

    @Override
    public String getTipoCadastroContabil()
    { return "CODIGOAPLICACAO"; }

    /**
     * Concatenates the text of both parts and then the name's hash code: e.g. fixed 100 and
     * variable "0001" give "1000001" followed by that hash. A null name makes this throw
     * NullPointerException.
     */
    @Override
    public String getId()
    { return (CodigoAplicacaoFixo==null?CodigoAplicacaoFixoFUNDEB:CodigoAplicacaoFixo)+
    (CodigoAplicacaoVariavel==null?CodigoAplicacaoVariavelFUNDEB:CodigoAplicacaoVariavel)+
    NomeCodigoAplicacao.hashCode(); }

    @Override
    public String getDescricao()
    {
        return (CodigoAplicacaoFixo==null?CodigoAplicacaoFixoFUNDEB:CodigoAplicacaoFixo)+
    " "+
    (CodigoAplicacaoVariavel==null?CodigoAplicacaoVariavelFUNDEB:CodigoAplicacaoVariavel)+
    " - "+
    NomeCodigoAplicacao;
    }

	public Integer getCodigoAplicacaoFixoFUNDEB() {
		return CodigoAplicacaoFixoFUNDEB;
	}

	public void setCodigoAplicacaoFixoFUNDEB(Integer codigoAplicacaoFixoFUNDEB) {
		CodigoAplicacaoFixoFUNDEB = codigoAplicacaoFixoFUNDEB;
	}

	public String getCodigoAplicacaoVariavelFUNDEB() {
		return CodigoAplicacaoVariavelFUNDEB;
	}

	public void setCodigoAplicacaoVariavelFUNDEB(
			String codigoAplicacaoVariavelFUNDEB) {
		CodigoAplicacaoVariavelFUNDEB = codigoAplicacaoVariavelFUNDEB;
	}
    
}
