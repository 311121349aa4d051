package contabil.consolidacao.xml;

/**
 * Plain data holder for an extra-budget line; id_extra is an int here, while Despesa and
 * LanctoReceita hold id_extra as a String.
 */
public class FichaExtra {

	private String tipo_ficha;
	
	private int id_extra;
	
	/**
	 * Holds a reference to the TituloExtra object, not a copy; changes made through either side
	 * show in both.
	 */
	private TituloExtra titulo;
	
	private String id_plano;

	private String nome;
	
	/**
	 * Primitive double, so a line with no earlier amount reads as 0.0.
	 */
	private double vl_anterior;
	
	private int id_exercicio;
	
	private String id_fornecedor;
	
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
	 * @return the id_extra
	 */
	public int getId_extra() {
		return id_extra;
	}

	/**
	 * @param id_extra the id_extra to set
	 */
	public void setId_extra(int id_extra) {
		this.id_extra = id_extra;
	}

	/**
	 * @return the id_plano
	 */
	public String getId_plano() {
		return id_plano;
	}

	/**
	 * @param id_plano the id_plano to set
	 */
	public void setId_plano(String id_plano) {
		this.id_plano = id_plano;
	}

	/**
	 * @return the nome
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * @param nome the nome to set
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * @return the vl_anterior
	 */
	public double getVl_anterior() {
		return vl_anterior;
	}

	/**
	 * @param vl_anterior the vl_anterior to set
	 */
	public void setVl_anterior(double vl_anterior) {
		this.vl_anterior = vl_anterior;
	}

	/**
	 * @return the titulo
	 */
	public TituloExtra getTitulo() {
		return titulo;
	}

	/**
	 * @param titulo the titulo to set
	 */
	public void setTitulo(TituloExtra titulo) {
		this.titulo = titulo;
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
