package contabil.consolidacao.xml;

/**
 * Plain data holder for one revenue entry; it may carry a whole Despesa linked to the entry.
 */
public class LanctoReceita {
	
	private String tipo;
	
	private String id_conta;
	
	private String id_ficha;
	
	private String data;
	
	private double valor;
	
	private String historico;
	
	private String credor;
	
	private String num_guia;
	
	/**
	 * Primitive ints, so an unset value reads as 0.
	 */
	private int comp_cadastro;
	
	private int comp_alteracao;
	
	private String id_convenio;
	
	private String id_extra;
	
	private String tipo_ficha;

	/**
	 * Reference to the linked Despesa, not a copy; null when no expense is attached.
	 */
	private Despesa despesa;
	
	private String id_fornecedor;
	
	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}
	
	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return the id_ficha
	 */
	public String getId_ficha() {
		return id_ficha;
	}

	/**
	 * @param id_ficha the id_ficha to set
	 */
	public void setId_ficha(String id_ficha) {
		this.id_ficha = id_ficha;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the valor
	 */
	public double getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * @return the historico
	 */
	public String getHistorico() {
		return historico;
	}

	/**
	 * @param historico the historico to set
	 */
	public void setHistorico(String historico) {
		this.historico = historico;
	}

	/**
	 * @return the credor
	 */
	public String getCredor() {
		return credor;
	}

	/**
	 * @param credor the credor to set
	 */
	public void setCredor(String credor) {
		this.credor = credor;
	}

	/**
	 * @return the num_guia
	 */
	public String getNum_guia() {
		return num_guia;
	}

	/**
	 * @param num_guia the num_guia to set
	 */
	public void setNum_guia(String num_guia) {
		this.num_guia = num_guia;
	}

	/**
	 * @return the id_convenio
	 */
	public String getId_convenio() {
		return id_convenio;
	}

	/**
	 * @param id_convenio the id_convenio to set
	 */
	public void setId_convenio(String id_convenio) {
		this.id_convenio = id_convenio;
	}

	/**
	 * @return the id_extra
	 */
	public String getId_extra() {
		return id_extra;
	}

	/**
	 * @param id_extra the id_extra to set
	 */
	public void setId_extra(String id_extra) {
		this.id_extra = id_extra;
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
	 * @return the despesa
	 */
	public Despesa getDespesa() {
		return despesa;
	}

	/**
	 * @param despesa the despesa to set
	 */
	public void setDespesa(Despesa despesa) {
		// Stores the caller's object; later changes to that Despesa, including its lists, show
		// through this entry.
		this.despesa = despesa;
	}

	/**
	 * @return the id_conta
	 */
	public String getId_conta() {
		return id_conta;
	}

	/**
	 * @param id_conta the id_conta to set
	 */
	public void setId_conta(String id_conta) {
		this.id_conta = id_conta;
	}

	/**
	 * @return the comp_cadastro
	 */
	public int getComp_cadastro() {
		return comp_cadastro;
	}

	/**
	 * @param comp_cadastro the comp_cadastro to set
	 */
	public void setComp_cadastro(int comp_cadastro) {
		this.comp_cadastro = comp_cadastro;
	}

	/**
	 * @return the comp_alteracao
	 */
	public int getComp_alteracao() {
		return comp_alteracao;
	}

	/**
	 * @param comp_alteracao the comp_alteracao to set
	 */
	public void setComp_alteracao(int comp_alteracao) {
		this.comp_alteracao = comp_alteracao;
	}

	/**
	 * @return the id_fornecedor
	 */
	public String getId_fornecedor() {
		return id_fornecedor;
	}

	/**
	 * @param id_fornecedor the id_fornecedor to set
	 */
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
}
