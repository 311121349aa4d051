/*
 * Holds a granted adjustment for one cargo and keeps its money values as text from
 * Util.parseDoubleToXML. XStream writes the private fields, so that text is what appears in the
 * XML, and the getters parse it back to double.
 */
package syriria.contasanuais.concessaoreajuste.xml;

import componente.Util;

public class ReajusteConcedido_ {

	private int IndiceConcedido;
	private int MesReajuste;
	private String ValorAnterior;
	private String ValorAtual;
	private String IdentificacaoAto;


	public int getIndiceConcedido() {
		return IndiceConcedido;
	}
	public void setIndiceConcedido(int IndiceConcedido) {
		this.IndiceConcedido = IndiceConcedido;
	}
	public int getMesReajuste() {
		return MesReajuste;
	}
	public void setMesReajuste(int MesReajuste) {
		this.MesReajuste = MesReajuste;
	}
	/**
	 * Before setValorAnterior has run the field is null, and this call then throws. It also throws
	 * NumberFormatException on text that Double cannot parse. getValorAtual behaves the same way.
	 */
	public double getValorAnterior() {
		return new Double(ValorAnterior);
	}
	public void setValorAnterior(double ValorAnterior) {
		this.ValorAnterior = Util.parseDoubleToXML(ValorAnterior);
	}
	public double getValorAtual() {
		return new Double(ValorAtual);
	}
	public void setValorAtual(double ValorAtual) {
		this.ValorAtual = Util.parseDoubleToXML(ValorAtual);
	}
	public String getIdentificacaoAto() {
		return IdentificacaoAto;
	}
	public void setIdentificacaoAto(String IdentificacaoAto) {
		this.IdentificacaoAto = IdentificacaoAto;
	}

	
}
