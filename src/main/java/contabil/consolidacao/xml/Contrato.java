/*
 * Holds one record with every field kept as a String, including two amounts and two dates that are
 * exposed through typed accessors. The setters for valor, valor_calcao, dt_inicio and dt_termino
 * pass the value to Util for conversion to text. The matching getters convert it back themselves:
 * Double.parseDouble for the amounts and a yyyy-MM-dd SimpleDateFormat for the dates.
 */
package contabil.consolidacao.xml;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Contrato {

	private String id_contrato;
	private String id_parente;
	private String ano;
	private String id_contratacao;
	private String id_identifica;
	private String id_fornecedor;
	private String id_processo;
	private String objeto;
	private String valor;
	private String dt_inicio;
	private String dt_termino;
	private String valor_calcao;
	private String id_orgao;
	private String tipo;
	
	public String getId_contrato() {
		return id_contrato;
	}
	public void setId_contrato(String id_contrato) {
		this.id_contrato = id_contrato;
	}
	public String getId_parente() {
		return id_parente;
	}
	public void setId_parente(String id_parente) {
		this.id_parente = id_parente;
	}
	public String getAno() {
		return ano;
	}
	public void setAno(String ano) {
		this.ano = ano;
	}
	public String getId_contratacao() {
		return id_contratacao;
	}
	public void setId_contratacao(String id_contratacao) {
		this.id_contratacao = id_contratacao;
	}
	public String getId_identifica() {
		return id_identifica;
	}
	public void setId_identifica(String id_identifica) {
		this.id_identifica = id_identifica;
	}
	public String getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public String getId_processo() {
		return id_processo;
	}
	public void setId_processo(String id_processo) {
		this.id_processo = id_processo;
	}
	public String getObjeto() {
		return objeto;
	}
	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}
	public double getValor() {
		// Throws NullPointerException if valor was never set, and NumberFormatException if the
		// stored text is not a number that Double.parseDouble accepts. The text written by
		// setValor therefore has to stay in that form.
		return Double.parseDouble(valor);
	}
	public void setValor(double valor) {
		this.valor = Util.parseDoubleToXML(valor);
	}
	public Date getDt_inicio() {
		// A null date field yields null instead of an exception. Any non-null text must start with
		// a yyyy-MM-dd date, or the ParseException is rethrown as a RuntimeException.
		if (dt_inicio == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.parse(dt_inicio);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}
	}
	public void setDt_inicio(Date dt_inicio) {
		this.dt_inicio = Util.parseDateToXML(dt_inicio);
	}
	public Date getDt_termino() {
		if (dt_termino == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.parse(dt_termino);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}
	}
	public void setDt_termino(Date dt_termino) {
		this.dt_termino = Util.parseDateToXML(dt_termino);
	}
	public double getValor_calcao() {
		// Same parsing as getValor, with the same exceptions when valor_calcao is unset or not
		// numeric.
		return Double.parseDouble(valor_calcao);
	}
	public void setValor_calcao(double valor_calcao) {
		this.valor_calcao = Util.parseDoubleToXML(valor_calcao);
	}
	public String getId_orgao() {
		return id_orgao;
	}
	public void setId_orgao(String id_orgao) {
		this.id_orgao = id_orgao;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


}
