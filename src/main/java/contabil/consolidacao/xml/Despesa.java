/*
 * Holds one expense record as a plain mutable bean. Identifiers, dates and free text are strings,
 * the two amounts are double and id_exercicio is an int, each reached through a getter and setter
 * that store or return the value with no check or conversion. Five ArrayList fields start empty
 * and collect child records. Their getters hand out the stored list, so callers can add items in
 * place, while their setters replace the whole list. No field is derived from another and no call
 * order is required.
 */
package contabil.consolidacao.xml;

import java.util.ArrayList;

/**
 * Until a setter runs, every field keeps its Java default: strings are null, vl_original and valor
 * are 0.0, and id_exercicio is 0. A record read before it is filled carries those values rather
 * than failing.
 */
public class Despesa {

	/**
	 * id_empenho is a String, so ids compare as text when sorted or matched, where "10" comes
	 * before "9".
	 */
	private String id_empenho;
	
	private String numero;
	
	private String tipo_despesa;
	
	/**
	 * vl_original and valor are independent. Setting one never changes the other, so any
	 * difference between them must be computed by the caller.
	 */
	private double vl_original;
	
	private double valor;
	
	private String id_modalidade;
	
	private String id_subelemento;
	
	private String id_ficha;
	
	private String id_fornecedor;
	
	private String id_meta;
	
	private String id_obra;
	
	private String id_contrato;
	
	private String id_licitacao;
	
	private String id_processo;
	
	private String tipo_empenho;
	
	private String data;
	
	private String vencimento;
	
	private String historico;
	
	private String documento;
	
	private String id_extra;
	
	private String tipo_ficha;
	
	private String id_convenio;
	
	private String id_aplicacao;
	
	private String id_compra;
	
	private String reforco;
	
	/**
	 * id_exercicio is an int while id_exercicio_origem is a String. Copying one into the other
	 * needs an explicit conversion, for example Integer.parseInt("7") giving 7, which throws
	 * NumberFormatException on non-numeric text.
	 */
	private int id_exercicio;
	
	/**
	 * The *_origem fields are stored as given. Nothing here ties them to id_empenho, numero or
	 * tipo_despesa of this same record.
	 */
	private String num_emp_origem;
	
	private String tipo_despesa_origem;
	
	private String id_exercicio_origem;
	
	private String num_sub_origem;
	
	private String id_orgao_origem;
	
	private String adiantamento;
	
	private String id_aplica;
	
	private String origem;
	
	private String id_origem;

	/**
	 * Each of the five lists is a raw ArrayList with no element type, so any object can be added
	 * and readers must cast what they take out. Each new Despesa creates its own empty lists, so
	 * two instances share a list only if a setter assigns the same one to both.
	 */
	private ArrayList pagamentos = new ArrayList();
	
	private ArrayList liquidacoes = new ArrayList();
	
	private ArrayList retencoes = new ArrayList();
	
	private ArrayList anulacoes = new ArrayList();
	
	private ArrayList subempenhos = new ArrayList();

	public String getId_empenho() {
		return id_empenho;
	}

	public void setId_empenho(String id_empenho) {
		this.id_empenho = id_empenho;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getTipo_despesa() {
		return tipo_despesa;
	}

	public void setTipo_despesa(String tipo_despesa) {
		this.tipo_despesa = tipo_despesa;
	}

	public double getVl_original() {
		return vl_original;
	}

	public void setVl_original(double vl_original) {
		this.vl_original = vl_original;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getId_modalidade() {
		return id_modalidade;
	}

	public void setId_modalidade(String id_modalidade) {
		this.id_modalidade = id_modalidade;
	}

	public String getId_subelemento() {
		return id_subelemento;
	}

	public void setId_subelemento(String id_subelemento) {
		this.id_subelemento = id_subelemento;
	}

	public String getId_ficha() {
		return id_ficha;
	}

	public void setId_ficha(String id_ficha) {
		this.id_ficha = id_ficha;
	}

	public String getId_fornecedor() {
		return id_fornecedor;
	}

	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}

	public String getId_meta() {
		return id_meta;
	}

	public void setId_meta(String id_meta) {
		this.id_meta = id_meta;
	}

	public String getId_obra() {
		return id_obra;
	}

	public void setId_obra(String id_obra) {
		this.id_obra = id_obra;
	}

	public String getId_contrato() {
		return id_contrato;
	}

	public void setId_contrato(String id_contrato) {
		this.id_contrato = id_contrato;
	}

	public String getId_licitacao() {
		return id_licitacao;
	}

	public void setId_licitacao(String id_licitacao) {
		this.id_licitacao = id_licitacao;
	}

	public String getId_processo() {
		return id_processo;
	}

	public void setId_processo(String id_processo) {
		this.id_processo = id_processo;
	}

	public String getTipo_empenho() {
		return tipo_empenho;
	}

	public void setTipo_empenho(String tipo_empenho) {
		this.tipo_empenho = tipo_empenho;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getVencimento() {
		return vencimento;
	}

	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getId_extra() {
		return id_extra;
	}

	public void setId_extra(String id_extra) {
		this.id_extra = id_extra;
	}

	public String getTipo_ficha() {
		return tipo_ficha;
	}

	public void setTipo_ficha(String tipo_ficha) {
		this.tipo_ficha = tipo_ficha;
	}

	public String getId_convenio() {
		return id_convenio;
	}

	public void setId_convenio(String id_convenio) {
		this.id_convenio = id_convenio;
	}

	public String getId_aplicacao() {
		return id_aplicacao;
	}

	public void setId_aplicacao(String id_aplicacao) {
		this.id_aplicacao = id_aplicacao;
	}

	/**
	 * Returns the stored list itself, not a copy, so items added through the result become part of
	 * this record.
	 */
	public ArrayList getPagamentos() {
		return pagamentos;
	}

	/**
	 * Keeps the caller's list reference, so later changes made by the caller also show here.
	 * Passing null makes getPagamentos return null instead of an empty list.
	 */
	public void setPagamentos(ArrayList pagamentos) {
		this.pagamentos = pagamentos;
	}

	public ArrayList getLiquidacoes() {
		return liquidacoes;
	}

	/**
	 * Replaces the liquidacoes list by reference. The earlier list is dropped from this record but
	 * stays valid for anyone still holding it.
	 */
	public void setLiquidacoes(ArrayList liquidacoes) {
		this.liquidacoes = liquidacoes;
	}

	public ArrayList getRetencoes() {
		return retencoes;
	}

	public void setRetencoes(ArrayList retencoes) {
		this.retencoes = retencoes;
	}

	public ArrayList getAnulacoes() {
		return anulacoes;
	}

	/**
	 * Like the other list setters, this stores the list passed in, and a null argument leaves
	 * getAnulacoes returning null.
	 */
	public void setAnulacoes(ArrayList anulacoes) {
		this.anulacoes = anulacoes;
	}

	public ArrayList getSubempenhos() {
		return subempenhos;
	}

	/**
	 * Replaces subempenhos wholesale. To append items, add them to getSubempenhos() instead of
	 * passing a new list here.
	 */
	public void setSubempenhos(ArrayList subempenhos) {
		this.subempenhos = subempenhos;
	}

	public String getId_compra() {
		return id_compra;
	}

	public void setId_compra(String id_compra) {
		this.id_compra = id_compra;
	}

	public String getReforco() {
		return reforco;
	}

	public void setReforco(String reforco) {
		this.reforco = reforco;
	}

	public int getId_exercicio() {
		return id_exercicio;
	}

	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}

	public String getAdiantamento() {
		return adiantamento;
	}

	public void setAdiantamento(String adiantamento) {
		this.adiantamento = adiantamento;
	}

	public String getId_aplica() {
		return id_aplica;
	}

	public void setId_aplica(String id_aplica) {
		this.id_aplica = id_aplica;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public String getId_origem() {
		return id_origem;
	}

	public void setId_origem(String id_origem) {
		this.id_origem = id_origem;
	}

	public String getNum_emp_origem() {
		return num_emp_origem;
	}

	public void setNum_emp_origem(String num_emp_origem) {
		this.num_emp_origem = num_emp_origem;
	}

	public String getTipo_despesa_origem() {
		return tipo_despesa_origem;
	}

	public void setTipo_despesa_origem(String tipo_despesa_origem) {
		this.tipo_despesa_origem = tipo_despesa_origem;
	}

	public String getId_exercicio_origem() {
		return id_exercicio_origem;
	}

	public void setId_exercicio_origem(String id_exercicio_origem) {
		this.id_exercicio_origem = id_exercicio_origem;
	}

	public String getNum_sub_origem() {
		return num_sub_origem;
	}

	public void setNum_sub_origem(String num_sub_origem) {
		this.num_sub_origem = num_sub_origem;
	}

	public String getId_orgao_origem() {
		return id_orgao_origem;
	}

	public void setId_orgao_origem(String id_orgao_origem) {
		this.id_orgao_origem = id_orgao_origem;
	}
	
}
