/*
 * Plain holder with one String field per value and a getter and setter for each, with no parsing,
 * checks or conversion. Every field starts as null until its setter is called, and each getter
 * returns exactly the reference last stored. Any text, including an empty string, is kept as
 * given. This means callers must do their own validation and conversion to numbers or dates. Only
 * Variacoes, which keeps a list of these objects, refers to this class in the code here.
 */
package contabil.variacao;

public class Variacao
{

	/**
	 * Each field below has a same-named getter and setter. The pairs are not declared in field
	 * order: getIdFornecedor comes before getIdPlano, and setIdFornecedor after setIdPlano.
	 */
	private String data;
	private String idFicha;
	private String idReceita;
	private String valor;
	private String historico;
	private String idPlano;
	private String idFornecedor;
	private String idContrato;
	private String idRecurso;
	private String idConvenio;
	private String idEmpenho;
	private String idConta;
	private String idFichaDespesa;
	private String idProcesso;
	private String idExtra;
	private String tipoFicha;
	private String ano;
	private String vencimento;
	private String numero;
	/**
	 * dtReferencia2 and idRecurso2 are separate fields from dtReferencia and idRecurso and are set
	 * independently. No code here ties their values together.
	 */
	private String dtReferencia;
	private String regdespesa;
	private String dtReferencia2;
	private String idRecurso2;

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getIdFicha()
	{
		return idFicha;
	}

	public void setIdFicha(String idFicha)
	{
		this.idFicha = idFicha;
	}

	public String getIdReceita()
	{
		return idReceita;
	}

	public void setIdReceita(String idReceita)
	{
		this.idReceita = idReceita;
	}

	public String getValor()
	{
		return valor;
	}

	public void setValor(String valor)
	{
		this.valor = valor;
	}

	public String getHistorico()
	{
		return historico;
	}

	public void setHistorico(String historico)
	{
		this.historico = historico;
	}

	public String getIdFornecedor()
	{
		return idFornecedor;
	}

	public String getIdPlano()
	{
		return idPlano;
	}

	public void setIdPlano(String idPlano)
	{
		this.idPlano = idPlano;
	}

	public void setIdFornecedor(String idFornecedor)
	{
		this.idFornecedor = idFornecedor;
	}

	public String getIdContrato()
	{
		return idContrato;
	}

	public void setIdContrato(String idContrato)
	{
		this.idContrato = idContrato;
	}

	public String getIdRecurso()
	{
		return idRecurso;
	}

	public void setIdRecurso(String idRecurso)
	{
		this.idRecurso = idRecurso;
	}

	public String getIdConvenio()
	{
		return idConvenio;
	}

	public void setIdConvenio(String idConvenio)
	{
		this.idConvenio = idConvenio;
	}

	public String getIdEmpenho()
	{
		return idEmpenho;
	}

	public void setIdEmpenho(String idEmpenho)
	{
		this.idEmpenho = idEmpenho;
	}

	public String getIdConta()
	{
		return idConta;
	}

	public void setIdConta(String idConta)
	{
		this.idConta = idConta;
	}

	public String getIdFichaDespesa()
	{
		return idFichaDespesa;
	}

	public void setIdFichaDespesa(String idFichaDespesa)
	{
		this.idFichaDespesa = idFichaDespesa;
	}

	public String getIdProcesso()
	{
		return idProcesso;
	}

	public void setIdProcesso(String idProcesso)
	{
		this.idProcesso = idProcesso;
	}

	public String getIdExtra()
	{
		return idExtra;
	}

	public void setIdExtra(String idExtra)
	{
		this.idExtra = idExtra;
	}

	public String getTipoFicha()
	{
		return tipoFicha;
	}

	public void setTipoFicha(String tipoFicha)
	{
		this.tipoFicha = tipoFicha;
	}

	public String getAno()
	{
		return ano;
	}

	public void setAno(String ano)
	{
		this.ano = ano;
	}

	public String getVencimento()
	{
		return vencimento;
	}

	public void setVencimento(String vencimento)
	{
		this.vencimento = vencimento;
	}

	public String getNumero()
	{
		return numero;
	}

	public void setNumero(String numero)
	{
		this.numero = numero;
	}

	public String getDtReferencia()
	{
		return dtReferencia;
	}

	public void setDtReferencia(String dtReferencia)
	{
		this.dtReferencia = dtReferencia;
	}

	public String getRegdespesa()
	{
		return regdespesa;
	}

	public void setRegdespesa(String regdespesa)
	{
		this.regdespesa = regdespesa;
	}

	public String getDtReferencia2()
	{
		return dtReferencia2;
	}

	public void setDtReferencia2(String dtReferencia2)
	{
		this.dtReferencia2 = dtReferencia2;
	}

	public String getIdRecurso2()
	{
		return idRecurso2;
	}

	public void setIdRecurso2(String idRecurso2)
	{
		this.idRecurso2 = idRecurso2;
	}

}
