package syriria.ppl.xml.cadastroplanejamento;

/**
 * Indicador de um programa
 */
public class Indicador_ {

	/**
   * Código do indicador.
   * <br>
   * Ex::   1234  
   */
	private Integer CodigoIndicador;

  /**
   * Nome do indicador.
   * <br>
   * Ex::   Exemplo de um indicador.  
   */
  private String NomeIndicador;
	
	/**
   * Unidade de medida do indicador.
   * <br>
   * Ex::   BNDS
   */
	private String UnidadeMedida;

  /**
   * NomeIndicador may be null; CadastroIndicadores_.getDescricao prints it as is.
   */
  public String getNomeIndicador() {
    return NomeIndicador;
  }

  public void setNomeIndicador(String Indicador) {
    this.NomeIndicador = Indicador;
  }

  public String getUnidadeMedida() {
    return UnidadeMedida;
  }

  public void setUnidadeMedida(String UnidadeMedida) {
    this.UnidadeMedida = UnidadeMedida;
  }

  /**
   * Integer, not int: the code stays null until it is set, and the description then shows "null".
   */
  public Integer getCodigoIndicador() {
    return CodigoIndicador;
  }

  public void setCodigoIndicador(Integer CodigoIndicador) {
    this.CodigoIndicador = CodigoIndicador;
  }
	
}
