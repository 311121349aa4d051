/*
 * Groups twenty-five lists of records with the id_exercicio, mes and id_orgao values they share,
 * plus a version string. Each list starts as an empty ArrayList, so a getter returns an empty
 * list, not null, unless a setter was given null. Getters hand out the live list, and setters
 * store the caller's list reference as it is. Items can therefore be added through getX().add(...)
 * or by building a list and passing it in. In the second case, later changes the caller makes to
 * that list are seen here too.
 */
package contabil.consolidacao.xml;

import java.util.ArrayList;
import java.util.List;

public class Cabecalho {
	/**
	 * Starts with a fixed default text, so a new instance already carries a version without
	 * setVersao being called. setVersao replaces it outright.
	 */
	private String versao = "8.5.1";
	// dados do exercício
	private int id_exercicio;
	/**
	 * Holds whatever int is passed, with no check that it falls within the months of a year. It is
	 * 0 on a new instance.
	 */
	private int mes;
	private String id_orgao;

	// listas
	private List fornecedores = new ArrayList();
	/**
	 * These are raw List types, so the compiler accepts elements of any class. Nothing here ties,
	 * for example, the abertura list to Abertura objects, and a wrong element type only shows up
	 * where a caller casts it.
	 */
	private List convenios = new ArrayList();
	private List despesas = new ArrayList();
	private List fichas_receita = new ArrayList();
	private List fichas_despesa = new ArrayList();
	private List fichas_extra = new ArrayList();
	private List contas = new ArrayList();
	private List reservas = new ArrayList();
	private List decretos = new ArrayList();
	private List lanctos_receita = new ArrayList();
	private List movimentos_bancarios = new ArrayList();
	private List transferencias_bancarias = new ArrayList();
	private List variacoes = new ArrayList();
	private List abertura = new ArrayList();
	private List razao = new ArrayList();
	private List diario = new ArrayList();
	private List compras = new ArrayList();
	private List contratos = new ArrayList();
	private List adiantamentos = new ArrayList();	
	/**
	 * Declared before previsao_despesa, although their accessors appear in the opposite order.
	 * Java resolves members by name, so neither order has any effect.
	 */
	private List previsao_receita = new ArrayList();
	private List previsao_despesa = new ArrayList();
	private List recurso_saldo = new ArrayList();
	private List bancos = new ArrayList();
	private List desdobraSubElementos = new ArrayList();
	private List desdobraSubAlineas = new ArrayList();

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public int getId_exercicio() {
		return id_exercicio;
	}

	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public String getId_orgao() {
		return id_orgao;
	}

	public void setId_orgao(String id_orgao) {
		this.id_orgao = id_orgao;
	}

	public List getFornecedores() {
		return fornecedores;
	}

	/**
	 * Replaces the list rather than adding to it, so anything already added through
	 * getFornecedores is no longer reachable from this object. The same holds for every list
	 * setter below.
	 */
	public void setFornecedores(List fornecedores) {
		this.fornecedores = fornecedores;
	}

	public List getConvenios() {
		return convenios;
	}

	public void setConvenios(List convenios) {
		this.convenios = convenios;
	}

	public List getDespesas() {
		return despesas;
	}

	public void setDespesas(List despesas) {
		this.despesas = despesas;
	}

	public List getFichas_receita() {
		return fichas_receita;
	}

	public void setFichas_receita(List fichas_receita) {
		this.fichas_receita = fichas_receita;
	}

	public List getFichas_despesa() {
		return fichas_despesa;
	}

	public void setFichas_despesa(List fichas_despesa) {
		this.fichas_despesa = fichas_despesa;
	}

	public List getFichas_extra() {
		return fichas_extra;
	}

	public void setFichas_extra(List fichas_extra) {
		this.fichas_extra = fichas_extra;
	}

	public List getContas() {
		return contas;
	}

	public void setContas(List contas) {
		this.contas = contas;
	}

	public List getReservas() {
		return reservas;
	}

	public void setReservas(List reservas) {
		this.reservas = reservas;
	}

	public List getDecretos() {
		return decretos;
	}

	public void setDecretos(List decretos) {
		this.decretos = decretos;
	}

	public List getLanctos_receita() {
		return lanctos_receita;
	}

	public void setLanctos_receita(List lanctos_receita) {
		this.lanctos_receita = lanctos_receita;
	}

	public List getMovimentos_bancarios() {
		return movimentos_bancarios;
	}

	public void setMovimentos_bancarios(List movimentos_bancarios) {
		this.movimentos_bancarios = movimentos_bancarios;
	}

	public List getTransferencias_bancarias() {
		return transferencias_bancarias;
	}

	public void setTransferencias_bancarias(List transferencias_bancarias) {
		this.transferencias_bancarias = transferencias_bancarias;
	}

	public List getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List variacoes) {
		this.variacoes = variacoes;
	}

	public List getAbertura() {
		return abertura;
	}

	public void setAbertura(List abertura) {
		this.abertura = abertura;
	}

	public List getRazao() {
		return razao;
	}

	public void setRazao(List razao) {
		this.razao = razao;
	}

	public List getDiario() {
		return diario;
	}

	public void setDiario(List diario) {
		this.diario = diario;
	}

	public List getCompras() {
		return compras;
	}

	public void setCompras(List compras) {
		this.compras = compras;
	}

	public List getContratos() {
		return contratos;
	}

	public void setContratos(List contratos) {
		this.contratos = contratos;
	}

	public List getAdiantamentos() {
		return adiantamentos;
	}

	public void setAdiantamentos(List adiantamentos) {
		this.adiantamentos = adiantamentos;
	}
	

	public List getPrevisao_despesa() {
		return previsao_despesa;
	}

	public void setPrevisao_despesa(List previsao_despesa) {
		this.previsao_despesa = previsao_despesa;
	}

	public List getPrevisao_receita() {
		return previsao_receita;
	}

	public void setPrevisao_receita(List previsao_receita) {
		this.previsao_receita = previsao_receita;
	}

	public List getRecurso_saldo() {
		return recurso_saldo;
	}

	public void setRecurso_saldo(List recurso_saldo) {
		this.recurso_saldo = recurso_saldo;
	}

	public List getBancos() {
		return bancos;
	}

	public void setBancos(List bancos) {
		this.bancos = bancos;
	}

	public List getDesdobraSubElementos() {
		return desdobraSubElementos;
	}

	public void setDesdobraSubElementos(List desdobraSubElementos) {
		this.desdobraSubElementos = desdobraSubElementos;
	}

	public List getDesdobraSubAlineas() {
		return desdobraSubAlineas;
	}

	public void setDesdobraSubAlineas(List desdobraSubAlineas) {
		this.desdobraSubAlineas = desdobraSubAlineas;
	}


}
