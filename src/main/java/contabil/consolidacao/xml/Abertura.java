/*
 * A plain data holder with thirteen private fields, each with one getter and one setter that read
 * or replace it directly, with no checks or conversion. Every field is a String except valor,
 * which is a double. Nothing is validated, so a String field stays null and valor stays 0.0 until
 * its setter runs, and any text the caller passes is kept as it is.
 */
package contabil.consolidacao.xml;

public class Abertura {

	private String tipo_abertura;
	private String especie;
	private String id_plano;
	/**
	 * The only numeric field. It is a double, so amounts with cents such as 0.1 are held in binary
	 * floating point, and sums of many of them can show tiny rounding differences.
	 */
	private double valor;
	private String id_ficha;
	/**
	 * Identifiers here are kept as text, while Conta stores its own id_conta as an int, so
	 * comparing the two needs a conversion such as String.valueOf or Integer.parseInt.
	 */
	private String id_conta;
	private String id_fornecedor;
	private String id_recurso;
	private String id_aplicacao;
	private String id_receita;
	private String id_despesa;
	private String id_exercicio_ficha;
	private String id_contrato;

	public String getTipo_abertura() {
		return tipo_abertura;
	}
	public void setTipo_abertura(String tipo_abertura) {
		this.tipo_abertura = tipo_abertura;
	}
	public String getEspecie() {
		return especie;
	}
	public void setEspecie(String especie) {
		this.especie = especie;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getId_plano() {
		return id_plano;
	}
	public void setId_plano(String id_plano) {
		this.id_plano = id_plano;
	}
	public String getId_ficha() {
		return id_ficha;
	}
	public void setId_ficha(String id_ficha) {
		this.id_ficha = id_ficha;
	}
	public String getId_conta() {
		return id_conta;
	}
	public void setId_conta(String id_conta) {
		this.id_conta = id_conta;
	}
	public String getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public String getId_recurso() {
		return id_recurso;
	}
	public void setId_recurso(String id_recurso) {
		this.id_recurso = id_recurso;
	}
	public String getId_aplicacao() {
		return id_aplicacao;
	}
	public void setId_aplicacao(String id_aplicacao) {
		this.id_aplicacao = id_aplicacao;
	}
	public String getId_receita() {
		return id_receita;
	}
	public void setId_receita(String id_receita) {
		this.id_receita = id_receita;
	}
	public String getId_despesa() {
		return id_despesa;
	}
	public void setId_despesa(String id_despesa) {
		this.id_despesa = id_despesa;
	}
	public String getId_exercicio_ficha() {
		return id_exercicio_ficha;
	}
	public void setId_exercicio_ficha(String id_exercicio_ficha) {
		this.id_exercicio_ficha = id_exercicio_ficha;
	}
	public String getId_contrato() {
		return id_contrato;
	}
	public void setId_contrato(String id_contrato) {
		this.id_contrato = id_contrato;
	}

}
