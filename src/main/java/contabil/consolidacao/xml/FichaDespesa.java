package contabil.consolidacao.xml;

import componente.Util;

/**
 * Plain data holder for an expense budget line; ensino and saude are stored as text but exposed as
 * doubles.
 */
public class FichaDespesa {
	
	private int id_ficha;
	
	private Programa programa;

	private String id_unidade;
	
	private String id_recurso;
	
	private String id_despesa;
	
	private Projeto projeto;

	private String id_aplicacao;
	
	private double vl_orcada;

	private String tipo_ficha;

	private String convenio;
	
	private String consorcio;

	private String controlarCota;
	
	private double vl_cota;
	
	/**
	 * Stored as the String that Util.parseDoubleToXML gives, so the value is written to XML in
	 * that form.
	 */
	private String ensino;
	
	private String saude;

	private int id_exercicio;
	
	private String unidade_nome;
	
	/**
	 * Primitive int, so an unset value reads as 0 while idSubFuncaoSIOPE reads as null.
	 */
	private int idSubClaSIOPE;
	
	private String idSubFuncaoSIOPE;
	
	private String isSIOPE;

	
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
	 * @return the programa
	 */
	public Programa getPrograma() {
		return programa;
	}
	
	/**
	 * @param programa the programa to set
	 */
	public void setPrograma(Programa programa) {
		this.programa = programa;
	}
	
	/**
	 * @return the id_unidade
	 */
	public String getId_unidade() {
		return id_unidade;
	}
	
	/**
	 * @param id_unidade the id_unidade to set
	 */
	public void setId_unidade(String id_unidade) {
		this.id_unidade = id_unidade;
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
	 * @return the id_despesa
	 */
	public String getId_despesa() {
		return id_despesa;
	}
	
	/**
	 * @param id_despesa the id_despesa to set
	 */
	public void setId_despesa(String id_despesa) {
		this.id_despesa = id_despesa;
	}
	
	/**
	 * @return the projeto
	 */
	public Projeto getProjeto() {
		return projeto;
	}
	
	/**
	 * @param projeto the projeto to set
	 */
	public void setProjeto(Projeto projeto) {
		this.projeto = projeto;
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
	 * @return the convenio
	 */
	public String getConvenio() {
		return convenio;
	}

	/**
	 * @param convenio the convenio to set
	 */
	public void setConvenio(String convenio) {
		this.convenio = convenio;
	}

	/**
	 * @return the controlarCota
	 */
	public String getControlarCota() {
		return controlarCota;
	}

	/**
	 * @param controlarCota the controlarCota to set
	 */
	public void setControlarCota(String controlarCota) {
		this.controlarCota = controlarCota;
	}

	/**
	 * @return the vl_cota
	 */
	public double getVl_cota() {
		return vl_cota;
	}

	/**
	 * @param vl_cota the vl_cota to set
	 */
	public void setVl_cota(double vl_cota) {
		this.vl_cota = vl_cota;
	}

	/**
	 * @return the ensino
	 */
	public double getEnsino() {
		// Throws NullPointerException if setEnsino was never called, and NumberFormatException if
		// the stored text is not a plain number for Double.parseDouble.
		return Double.parseDouble(ensino);
	}

	/**
	 * @param ensino the ensino to set
	 */
	public void setEnsino(double ensino) {
		// The round trip through getEnsino only works when parseDoubleToXML yields text that
		// Double.parseDouble accepts.
		this.ensino = Util.parseDoubleToXML(ensino);
	}

	/**
	 * @return the saude
	 */
	public double getSaude() {
		// Throws NullPointerException if setSaude was never called, and NumberFormatException if
		// the stored text is not a plain number for Double.parseDouble.
		return Double.parseDouble(saude);
	}

	/**
	 * @param saude the saude to set
	 */
	public void setSaude(double saude) {
		// The round trip through getSaude only works when parseDoubleToXML yields text that
		// Double.parseDouble accepts.
		this.saude = Util.parseDoubleToXML(saude);
	}

	/**
	 * @return the id_exercicio
	 */
	public int getId_exercicio() {
		return id_exercicio;
	}

	/**
	 * @param id_exercicio the id_exercicio to set
	 */
	public void setId_exercicio(int id_exercicio) {
		this.id_exercicio = id_exercicio;
	}

	/**
	 * @return the unidade_nome
	 */
	public String getUnidade_nome() {
		return unidade_nome;
	}

	/**
	 * @param unidade_nome the unidade_nome to set
	 */
	public void setUnidade_nome(String unidade_nome) {
		this.unidade_nome = unidade_nome;
	}

	/**
	 * @return the consorcio
	 */
	public String getConsorcio() {
		return consorcio;
	}

	/**
	 * @param consorcio the consorcio to set
	 */
	public void setConsorcio(String consorcio) {
		this.consorcio = consorcio;
	}

	/**
	 * @return the idSubClaSIOPE
	 */
	public int getIdSubClaSIOPE() {
		return idSubClaSIOPE;
	}

	/**
	 * @param idSubClaSIOPE the idSubClaSIOPE to set
	 */
	public void setIdSubClaSIOPE(int idSubClaSIOPE) {
		this.idSubClaSIOPE = idSubClaSIOPE;
	}

	/**
	 * @return the idSubFuncaoSIOPE
	 */
	public String getIdSubFuncaoSIOPE() {
		return idSubFuncaoSIOPE;
	}

	/**
	 * @param idSubFuncaoSIOPE the idSubFuncaoSIOPE to set
	 */
	public void setIdSubFuncaoSIOPE(String idSubFuncaoSIOPE) {
		this.idSubFuncaoSIOPE = idSubFuncaoSIOPE;
	}

	/**
	 * @return the isSIOPE
	 */
	public String getIsSIOPE() {
		return isSIOPE;
	}

	/**
	 * @param isSIOPE the isSIOPE to set
	 */
	public void setIsSIOPE(String isSIOPE) {
		this.isSIOPE = isSIOPE;
	}

	
}
