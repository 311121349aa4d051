/*
 * Describes a ContratoInicial entry for CadastroSyriria, keeping money and dates as text in the
 * form produced by Util and converting on each get and set. Dates are read back with a yyyy-MM-dd
 * SimpleDateFormat, and a parse failure surfaces as a RuntimeException wrapping the
 * ParseException. Numero and IdentificacaoContratado start as new objects, so their getters do not
 * return null until a setter replaces them. The identifier and the description both come from the
 * NumeroContrato_.
 */
package syriria.cadastroscontabeis.xml;

import syriria.CadastroSyriria;
import syriria.contascorrentes.xml.DespesaComLicitacao_;
import syriria.ppl.xml.NumeroContrato_;
import syriria.ppl.xml.Operacao;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContratoInicial_ implements CadastroSyriria
{
    private NumeroContrato_ Numero=new NumeroContrato_();
    private int TipoContratacao;
    private Identificacao_ IdentificacaoContratado=new Identificacao_();
    private String NumeroProcessoNoOrgao;
    private String Objeto;
    private String ValorGarantia;
    private String DataAssinatura;
    private String DataTermino;
    /**
     * Transient, so it is left out of serialized output; both date getters share this one
     * instance.
     */
    private transient SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    private String ValorContratoInicial;

    private DespesaComLicitacao_ DespesaComLicitacao;
    private String DespesaSemLicitacao;

    /**
     * Public and holding the operation as text. getOperacao parses it on every call, so a direct
     * write skips the toString form that setOperacao stores.
     */
    public String OperacaoCadastro;

    public NumeroContrato_ getNumero()
    { return Numero; }

    public void setNumero(NumeroContrato_ Numero)
    { this.Numero = Numero; }

    public int getTipoContratacao()
    { return TipoContratacao; }
    public void setTipoContratacao(int TipoContratacao)
    { this.TipoContratacao = TipoContratacao; }

    public Identificacao_ getIdentificacaoContratado()
    { return IdentificacaoContratado; }

    public void setIdentificacaoContratado(Identificacao_ IdentificacaoContratado)
    { this.IdentificacaoContratado = IdentificacaoContratado; }

    public String getNumeroProcessoNoOrgao()
    { return NumeroProcessoNoOrgao; }

    public void setNumeroProcessoNoOrgao(String NumeroProcessoNoOrgao)
    { this.NumeroProcessoNoOrgao = NumeroProcessoNoOrgao; }

    public String getObjeto()
    { return Objeto; }

    public void setObjeto(String Objeto)
    { this.Objeto = Objeto; }

    /**
     * Parses the stored text, so it throws NullPointerException until setValorGarantia has run.
     */
    public double getValorGarantia()
    { return Double.parseDouble(ValorGarantia); }
    public void setValorGarantia(double ValorGarantia)
    { this.ValorGarantia = Util.parseDoubleToXML(ValorGarantia); }

    /**
     * Succeeds only when the stored text starts with a date in year-month-day form, matching the
     * yyyy-MM-dd pattern.
     */
    public Date getDataAssinatura()
    {
        try
        { return sdf.parse(DataAssinatura); }
        catch(ParseException ex)
        { throw new RuntimeException(ex);}
    }
    public void setDataAssinatura(Date DataAssinatura)
    { this.DataAssinatura = Util.parseDateToXML(DataAssinatura); }

    public Date getDataTermino()
    {
        try
        {   return sdf.parse(DataTermino); }
        catch (ParseException ex)
        { throw new RuntimeException(ex);}
    }

    public void setDataTermino(Date DataTermino)
    { this.DataTermino = Util.parseDateToXML(DataTermino); }

    @Override
    public String getTipoCadastroContabil()
    { return "CONTRATOINICIAL"; }

    @Override
    public String getId()
    { return  getNumero().getId(); }

    @Override
    public Operacao getOperacao()
    { return Operacao.parse(OperacaoCadastro); }

    @Override
    public void setOperacao(Operacao operacao)
    { OperacaoCadastro=operacao.toString(); }

    @Override
    public String getDescricao()
    { return "Contrato: "+getNumero(); }

    /**
     * Unlike getValorGarantia, returns the stored text without converting it back to a number.
     */
    public String getValorContratoInicial()
    { return ValorContratoInicial; }

    public void setValorContratoInicial(Double ValorContratoInicial)
    { this.ValorContratoInicial = Util.parseDoubleToXML(ValorContratoInicial); }

    /**
     * Nothing here keeps DespesaComLicitacao and DespesaSemLicitacao exclusive; both can be set at
     * once.
     */
    public DespesaComLicitacao_ getDespesaComLicitacao()
    { return DespesaComLicitacao; }

    public void setDespesaComLicitacao(DespesaComLicitacao_ DespesaComLicitacao)
    { this.DespesaComLicitacao = DespesaComLicitacao; }

    public String getDespesaSemLicitacao()
    { return DespesaSemLicitacao; }

    public void setDespesaSemLicitacao(String DespesaSemLicitacao)
    { this.DespesaSemLicitacao = DespesaSemLicitacao; }
}
