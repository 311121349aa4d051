/*
 * Holds one record's fields, mostly as text, with direct getters and setters except for the two
 * dates. data and vencimento are kept internally as yyyy-MM-dd strings and exposed as
 * java.util.Date. Each setter formats the Date with a new SimpleDateFormat, and each getter parses
 * the string back, turning a ParseException into an unchecked RuntimeException. Only the day is
 * stored, so any time of day is lost on the way in, and the getters return midnight in the default
 * time zone.
 */
package contabil.consolidacao.xml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Compra {
	private int id_compra;
	private String id_rcms;
	private String id_meta;
	private String data;
	private String vencimento;
	private String tipo_compra;
	private String id_ficha;
	private String id_subelemento;
	private String id_modalidade;
	private String id_licitacao;
	private String id_processo;
	private String id_fornecedor;
	/**
	 * vl_desconto and vl_ipi are doubles that read 0.0 until set. No method here applies them to
	 * any other value.
	 */
	private double vl_desconto;
	private String id_aplicacao;
	private String id_convenio;
	private String excluida;
	private String id_contrato;
	private String reforco;
	private double vl_ipi;
	private String documento;
	private String adiantamento;
	@Deprecated
	private String exportado;
	// *** get & set ***
	public int getId_compra() {
		return id_compra;
	}
	public void setId_compra(int id_compra) {
		this.id_compra = id_compra;
	}
	public String getId_rcms() {
		return id_rcms;
	}
	public void setId_rcms(String id_rcms) {
		this.id_rcms = id_rcms;
	}
	public String getId_meta() {
		return id_meta;
	}
	public void setId_meta(String id_meta) {
		this.id_meta = id_meta;
	}
	public Date getData() {
		// A fresh SimpleDateFormat per call means no formatter state is shared between calls or
		// threads, since that class keeps mutable state while it parses and formats.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Unlike getVencimento, this has no null check, so data must be set before this is
			// called. Default lenient parsing also accepts out-of-range parts and rolls them over;
			// for example, month 13 becomes January of the next year.
			return f.parse(data);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}
	}
	public void setData(Date data) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Expects a non-null Date; only setVencimento has a branch for null. For example, a Date
		// at 14:30 on some day is stored as that day's yyyy-MM-dd text, and getData later returns
		// 00:00 of the same day.
		this.data = f.format(data);
	}
	public Date getVencimento() {
		// A missing due date is null in both directions: setVencimento(null) stores null, and this
		// getter returns null before any parsing.
		if (vencimento == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.parse(vencimento);
		} catch (ParseException ex) {
			throw new RuntimeException(ex);
		}
	}
	public void setVencimento(Date vencimento) {
		if (vencimento == null) {
			this.vencimento = null;
		} else {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			this.vencimento = f.format(vencimento);
		}
	}
	public String getTipo_compra() {
		return tipo_compra;
	}
	public void setTipo_compra(String tipo_compra) {
		this.tipo_compra = tipo_compra;
	}
	public String getId_ficha() {
		return id_ficha;
	}
	public void setId_ficha(String id_ficha) {
		this.id_ficha = id_ficha;
	}
	public String getId_subelemento() {
		return id_subelemento;
	}
	public void setId_subelemento(String id_subelemento) {
		this.id_subelemento = id_subelemento;
	}
	public String getId_modalidade() {
		return id_modalidade;
	}
	public void setId_modalidade(String id_modalidade) {
		this.id_modalidade = id_modalidade;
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
	public String getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public double getVl_desconto() {
		return vl_desconto;
	}
	public void setVl_desconto(double vl_desconto) {
		this.vl_desconto = vl_desconto;
	}
	public String getId_aplicacao() {
		return id_aplicacao;
	}
	public void setId_aplicacao(String id_aplicacao) {
		this.id_aplicacao = id_aplicacao;
	}
	public String getId_convenio() {
		return id_convenio;
	}
	public void setId_convenio(String id_convenio) {
		this.id_convenio = id_convenio;
	}
	public String getExcluida() {
		return excluida;
	}
	public void setExcluida(String excluida) {
		this.excluida = excluida;
	}
	public String getId_contrato() {
		return id_contrato;
	}
	public void setId_contrato(String id_contrato) {
		this.id_contrato = id_contrato;
	}
	public String getReforco() {
		return reforco;
	}
	public void setReforco(String reforco) {
		this.reforco = reforco;
	}
	public double getVl_ipi() {
		return vl_ipi;
	}
	public void setVl_ipi(double vl_ipi) {
		this.vl_ipi = vl_ipi;
	}
	public String getDocumento() {
		return documento;
	}
	public void setDocumento(String documento) {
		this.documento = documento;
	}
	public String getAdiantamento() {
		return adiantamento;
	}
	public void setAdiantamento(String adiantamento) {
		this.adiantamento = adiantamento;
	}

}
