package contabil.consolidacao.xml;

import componente.Util;

/**
 * Plain data holder for a revenue budget line; ensino and saude follow the same text-backed rule
 * as in FichaDespesa.
 */
public class FichaReceita {
	
	private int id_ficha;
	
	private String tipo_ficha;
	
	private String id_recurso;

	private String id_aplicacao;
	
	private String id_receita;
	
	private double vl_orcada;

	private String ensino;
	
	private String saude;
	
	/**
	 * @return the id_ficha
	 */
	public int getId_ficha() {
		return id_ficha;
	}
	
	/**
	 * @param id_ficha the id_ficha to set
	 */
	public void setId_ficha(int id_ficha) {
		this.id_ficha = id_ficha;
	}
	
	/**
	 * @return the tipo_ficha
	 */
	public String getTipo_ficha() {
		return tipo_ficha;
	}
	
	/**
	 * @param tipo_ficha the tipo_ficha to set
	 */
	public void setTipo_ficha(String tipo_ficha) {
		this.tipo_ficha = tipo_ficha;
	}
	
	/**
	 * @return the id_recurso
	 */
	public String getId_recurso() {
		return id_recurso;
	}
	
	/**
	 * @param id_recurso the id_recurso to set
	 */
	public void setId_recurso(String id_recurso) {
		this.id_recurso = id_recurso;
	}
	
	/**
	 * @return the id_aplicacao
	 */
	public String getId_aplicacao() {
		return id_aplicacao;
	}
	
	/**
	 * @param id_aplicacao the id_aplicacao to set
	 */
	public void setId_aplicacao(String id_aplicacao) {
		this.id_aplicacao = id_aplicacao;
	}
	
	/**
	 * @return the id_receita
	 */
	public String getId_receita() {
		return id_receita;
	}

	/**
	 * @param id_receita the id_receita to set
	 */
	public void setId_receita(String id_receita) {
		this.id_receita = id_receita;
	}

	/**
	 * @return the vl_orcada
	 */
	public double getVl_orcada() {
		return vl_orcada;
	}

	/**
	 * @param vl_orcada the vl_orcada to set
	 */
	public void setVl_orcada(double vl_orcada) {
		this.vl_orcada = vl_orcada;
	}

	/**
	 * @return the ensino
	 */
	public double getEnsino() {
		// Throws NullPointerException if setEnsino was never called, since the field starts null.
		return Double.parseDouble(ensino);
	}

	/**
	 * @param ensino the ensino to set
	 */
	public void setEnsino(double ensino) {
		// Stored in the form Util.parseDoubleToXML returns; getEnsino parses it back with
		// Double.parseDouble.
		this.ensino = Util.parseDoubleToXML(ensino);
	}

	/**
	 * @return the saude
	 */
	public double getSaude() {
		// Throws NullPointerException if setSaude was never called, since the field starts null.
		return Double.parseDouble(saude);
	}

	/**
	 * @param saude the saude to set
	 */
	public void setSaude(double saude) {
		// Stored in the form Util.parseDoubleToXML returns; getSaude parses it back with
		// Double.parseDouble.
		this.saude = Util.parseDoubleToXML(saude);
	}
	
}
