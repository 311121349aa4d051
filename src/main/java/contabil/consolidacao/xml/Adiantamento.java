/*
 * A plain data holder with twenty-one private fields, each with a direct getter and setter that
 * neither validate nor convert. Four of the id fields (id_adiantamento, id_fornecedor, id_empenho,
 * id_exercicio) are ints and the three amounts are doubles, so these read 0 until set. Every other
 * field is a String that starts as null, and that includes every date and the id_orgao and
 * id_motivo fields.
 */
package contabil.consolidacao.xml;

public class Adiantamento {
	private int id_adiantamento;
	/**
	 * Stored as an int here, while Abertura and Compra keep id_fornecedor as a String, so moving
	 * the value between these classes needs Integer.parseInt or String.valueOf.
	 */
	private int id_fornecedor;
	private String id_orgao;
	/**
	 * Dates in this class are plain text with no format enforced. Compra, by contrast, converts
	 * its dates to and from yyyy-MM-dd. A caller that needs a Date here must parse the text
	 * itself, with a pattern that matches what was stored.
	 */
	private String data;
	private String dt_termino;
	private String dt_vencimento;
	private int id_empenho;
	private double valor;
	/**
	 * valor, vl_complemento and vl_devolucao are independent doubles that no method here combines,
	 * so any net figure built from them is computed by the caller.
	 */
	private double vl_complemento;
	private double vl_devolucao;
	private String situacao;
	private String oficio;
	private String id_motivo;
	private String motivo;
	private String obs;
	private String conta_numero;
	private int id_exercicio;
	private String agencia;
	private String dt_liberacao;
	private String dt_prestacao;
	private String dt_final;


	public String getAgencia() {
		return agencia;
	}
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	public String getConta_numero() {
		return conta_numero;
	}
	public void setConta_numero(String conta_numero) {
		this.conta_numero = conta_numero;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getDt_final() {
		return dt_final;
	}
	public void setDt_final(String dt_final) {
		this.dt_final = dt_final;
	}
	public String getDt_liberacao() {
		return dt_liberacao;
	}
	public void setDt_liberacao(String dt_liberacao) {
		this.dt_liberacao = dt_liberacao;
	}
	public String getDt_prestacao() {
		return dt_prestacao;
	}
	public void setDt_prestacao(String dt_prestacao) {
		this.dt_prestacao = dt_prestacao;
	}
	public String getDt_termino() {
		return dt_termino;
	}
	public void setDt_termino(String dt_termino) {
		this.dt_termino = dt_termino;
	}
	public String getDt_vencimento() {
		return dt_vencimento;
	}
	public void setDt_vencimento(String dt_vencimento) {
		this.dt_vencimento = dt_vencimento;
	}
	public int getId_adiantamento() {
		return id_adiantamento;
	}
	public void setId_adiantamento(int id_adiantamento) {
		this.id_adiantamento = id_adiantamento;
	}
	public int getId_exercicio() {
		return id_exercicio;
	}
	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}
	public String getId_motivo() {
		return id_motivo;
	}
	public void setId_motivo(String id_motivo) {
		this.id_motivo = id_motivo;
	}
	public String getId_orgao() {
		return id_orgao;
	}
	public void setId_orgao(String id_orgao) {
		this.id_orgao = id_orgao;
	}
	public int getId_empenho() {
		return id_empenho;
	}
	public void setId_empenho(int id_empenho) {
		this.id_empenho = id_empenho;
	}
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
	public String getOficio() {
		return oficio;
	}
	public void setOficio(String oficio) {
		this.oficio = oficio;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public double getVl_complemento() {
		return vl_complemento;
	}
	public void setVl_complemento(double vl_complemento) {
		this.vl_complemento = vl_complemento;
	}
	public double getVl_devolucao() {
		return vl_devolucao;
	}
	public void setVl_devolucao(double vl_devolucao) {
		this.vl_devolucao = vl_devolucao;
	}
	public int getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(int id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}

}
