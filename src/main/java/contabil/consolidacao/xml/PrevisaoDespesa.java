package contabil.consolidacao.xml;

/**
 * Plain data holder for one planned expense amount; every numeric field uses a wrapper type, so
 * each may be null.
 */
public class PrevisaoDespesa {
	
	private String tipoPrevisao;
	
	private String id_orgao;
	
	/**
	 * Wrapper types let a missing value stay null; unboxing one to int or double throws
	 * NullPointerException.
	 */
	private Integer id_exercicio;
	
	private Integer id_ficha;
	
	/**
	 * No range check: any Integer, including null or values outside 1 to 12, is accepted.
	 */
	private Integer mes;
	
	/**
	 * Unlike the double amounts in the other classes, this is null rather than 0.0 when never set.
	 */
	private Double valor;
	
	private String especie;
	
	public String getEspecie() {
		return especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	/**
	 * @return the id_exercicio
	 */
	public Integer getId_exercicio() {
		return id_exercicio;
	}

	/**
	 * @param id_exercicio the id_exercicio to set
	 */
	public void setId_exercicio(Integer id_exercicio) {
		this.id_exercicio = id_exercicio;
	}

	/**
	 * @return the id_ficha
	 */
	public Integer getId_ficha() {
		return id_ficha;
	}

	/**
	 * @param id_ficha the id_ficha to set
	 */
	public void setId_ficha(Integer id_ficha) {
		this.id_ficha = id_ficha;
	}

	/**
	 * @return the id_orgao
	 */
	public String getId_orgao() {
		return id_orgao;
	}

	/**
	 * @param id_orgao the id_orgao to set
	 */
	public void setId_orgao(String id_orgao) {
		this.id_orgao = id_orgao;
	}

	/**
	 * @return the mes
	 */
	public Integer getMes() {
		return mes;
	}

	/**
	 * @param mes the mes to set
	 */
	public void setMes(Integer mes) {
		this.mes = mes;
	}

	/**
	 * @return the tipoPrevisao
	 */
	public String getTipoPrevisao() {
		return tipoPrevisao;
	}

	/**
	 * @param tipoPrevisao the tipoPrevisao to set
	 */
	public void setTipoPrevisao(String tipoPrevisao) {
		this.tipoPrevisao = tipoPrevisao;
	}

	/**
	 * @return the valor
	 */
	public Double getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(Double valor) {
		this.valor = valor;
	}

}
