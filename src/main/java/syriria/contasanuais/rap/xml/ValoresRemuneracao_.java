/*
 * Holds four remuneration amounts as text. Each setter formats a double with
 * Util.parseDoubleToXML, and each getter parses the stored text back into a double.
 */
package syriria.contasanuais.rap.xml;

import componente.Util;

public class ValoresRemuneracao_ {

	private String RemuneracaoBruta;

	private String DeducoesFalta;

	private String OutrasDeducoes;

	private String RemuneracaoLiquida;

	/**
	 * Calling a getter before its setter passes a null string to new Double, which throws
	 * NullPointerException.
	 */
	public double getRemuneracaoBruta() {
		return new Double(RemuneracaoBruta);
	}

	public void setRemuneracaoBruta(double RemuneracaoBruta) {
		this.RemuneracaoBruta = Util.parseDoubleToXML(RemuneracaoBruta);
	}

	public double getDeducoesFalta() {
		return new Double(DeducoesFalta);
	}

	public void setDeducoesFalta(double DeducoesFalta) {
		this.DeducoesFalta = Util.parseDoubleToXML(DeducoesFalta);
	}

	public double getOutrasDeducoes() {
		return new Double(OutrasDeducoes);
	}

	public void setOutrasDeducoes(double OutrasDeducoes) {
		this.OutrasDeducoes = Util.parseDoubleToXML(OutrasDeducoes);
	}

	public double getRemuneracaoLiquida() {
		return new Double(RemuneracaoLiquida);
	}

	public void setRemuneracaoLiquida(double RemuneracaoLiquida) {
		this.RemuneracaoLiquida = Util.parseDoubleToXML(RemuneracaoLiquida);
	}

}
