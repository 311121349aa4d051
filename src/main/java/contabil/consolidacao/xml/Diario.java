package contabil.consolidacao.xml;

/**
 * Plain data holder for one journal entry; identifiers, dates and the month are kept as Strings,
 * so no format or range is checked here.
 */
public class Diario {

	private String id_lancto;
	
	private String tipo;
	
	private String data;
	
	/**
	 * Primitive double, so an entry never given a value reads as 0.0 and cannot be told apart from
	 * a real zero.
	 */
	private double valor;
	
	private String historico;
	
	/**
	 * Credit side of the entry; paired with id_devedora, and the class does not require the two to
	 * differ or both be set.
	 */
	private String id_credora;
	
	private String id_devedora;
	
	private String id_recurso;
	
	private String id_aplicacao;
	
	private String id_conta;
	
	private String id_fornecedor;
	
	private String id_ficha;
	
	private String id_empenho;
	
	private String mes;
	
	/**
	 * Destination account for entries that move between accounts; left null when unused, as no
	 * default is set.
	 */
	private String id_conta_dest;
	
	private String id_orgao_conta;
	
	/**
	 * Pairs with id_conta_dest the way id_orgao_conta pairs with id_conta.
	 */
	private String id_orgao_conta_dest;
	
	private String id_convenio;
	
	private String dt_previsao;
	
	private String id_contrato;
	
	private String id_despesa;
	
	private String id_receita;
	
	private String id_exercicio_ficha;
	
	private String id_credito;
	
	private String previsao_especie;
	
	/**
	 * @return the id_lancto
	 */
	public String getId_lancto() {
		return id_lancto;
	}

	/**
	 * @param id_lancto the id_lancto to set
	 */
	public void setId_lancto(String id_lancto) {
		this.id_lancto = id_lancto;
	}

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
	 * @return the id_credora
	 */
	public String getId_credora() {
		return id_credora;
	}

	/**
	 * @param id_credora the id_credora to set
	 */
	public void setId_credora(String id_credora) {
		this.id_credora = id_credora;
	}

	/**
	 * @return the id_devedora
	 */
	public String getId_devedora() {
		return id_devedora;
	}

	/**
	 * @param id_devedora the id_devedora to set
	 */
	public void setId_devedora(String id_devedora) {
		this.id_devedora = id_devedora;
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
	 * @return the mes
	 */
	public String getMes() {
		return mes;
	}

	/**
	 * @return the id_empenho
	 */
	public String getId_empenho() {
		return id_empenho;
	}

	/**
	 * @param id_empenho the id_empenho to set
	 */
	public void setId_empenho(String id_empenho) {
		this.id_empenho = id_empenho;
	}

	/**
	 * @param mes the mes to set
	 */
	public void setMes(String mes) {
		this.mes = mes;
	}

	/**
	 * @return the id_conta_dest
	 */
	public String getId_conta_dest() {
		return id_conta_dest;
	}

	/**
	 * @param id_conta_dest the id_conta_dest to set
	 */
	public void setId_conta_dest(String id_conta_dest) {
		this.id_conta_dest = id_conta_dest;
	}

	/**
	 * @return the id_orgao_conta
	 */
	public String getId_orgao_conta() {
		return id_orgao_conta;
	}

	/**
	 * @param id_orgao_conta the id_orgao_conta to set
	 */
	public void setId_orgao_conta(String id_orgao_conta) {
		this.id_orgao_conta = id_orgao_conta;
	}

	/**
	 * @return the id_orgao_conta_dest
	 */
	public String getId_orgao_conta_dest() {
		return id_orgao_conta_dest;
	}

	/**
	 * @param id_orgao_conta_dest the id_orgao_conta_dest to set
	 */
	public void setId_orgao_conta_dest(String id_orgao_conta_dest) {
		this.id_orgao_conta_dest = id_orgao_conta_dest;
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

	public String getDt_previsao() {
		return dt_previsao;
	}

	public void setDt_previsao(String dt_previsao) {
		this.dt_previsao = dt_previsao;
	}
	
	/**
	 * @return the id_contrato
	 */
	public String getId_contrato() {
		return id_contrato;
	}

	/**
	 * @param id_contrato the id_contrato to set
	 */
	public void setId_contrato(String id_contrato) {
		this.id_contrato = id_contrato;
	}

	public String getId_despesa(){
		return this.id_despesa;
	}
	
	public void setId_despesa(String id_despesa) {
		this.id_despesa = id_despesa;
	}

	public String getId_receita() {
		return id_receita;
	}

	public void setId_receita(String id_receita) {
		this.id_receita = id_receita;
	}

	public String getId_exercicio_ficha() {
		return id_exercicio_ficha;
	}

	public void setId_exercicio_ficha(String id_exercicio_ficha) {
		this.id_exercicio_ficha = id_exercicio_ficha;
	}

	/**
	 * @return the id_credito
	 */
	public String getId_credito() {
		return id_credito;
	}

	/**
	 * @param id_credito the id_credito to set
	 */
	public void setId_credito(String id_credito) {
		this.id_credito = id_credito;
	}
	
	public String getPrevisao_especie() {
		return previsao_especie;
	}

	public void setPrevisao_especie(String previsao_especie) {
		this.previsao_especie = previsao_especie;
	}
	
}
