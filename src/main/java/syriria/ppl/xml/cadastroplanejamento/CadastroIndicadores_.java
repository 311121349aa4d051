package syriria.ppl.xml.cadastroplanejamento;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Cadastro de indicadores para um programa.
 */
public class CadastroIndicadores_ implements CadastroSyriria {
  /**
   * Código interno do Tipo de Cadastro.
   * <br>
   * Utilizado para representar o tipo de cadastro em uma string, sem a necessidade de usar outro campo no objeto.
   *
   * @return "INDI"
   */
  @Override
  public String getTipoCadastroContabil() {
    return "INDI";
  }    
  
  @Override
  public String getId() {
    // The program number alone is the id, so two registrations for the same program share an id.
    return this.getNumeroPrograma();
  }
  
  /**
   * Descrição do objeto para apresentação ao usuário.
   *
   * @return código do primeiro indicador, número do programa e nome do primeiro indicador
   */
  @Override
  public String getDescricao() {
    // Reads only the first indicator; an empty list throws IndexOutOfBoundsException.
    return "ID indicador: " + this.Indicador.get(0).getCodigoIndicador() + "; Programa: " + this.getNumeroPrograma() + "; Indicador: " + this.Indicador.get(0).getNomeIndicador();
  }
	
  /**
   * Número do programa.
   * <br>
   * Ex::   1234
   */
	private String NumeroPrograma;
	
  /**
   * Lista de indicadores atreladas ao programa.
   */
  private List<Indicador_> Indicador = new ArrayList<>();
	
  
  /**
   * Transient, so it is left out of serialization; defaults to INCLUSAONAOSELECIONAR, unlike the
   * other registrations, which use INCLUSAO.
   */
  private transient Operacao operacao = new Operacao(Operacao.Tipo.INCLUSAONAOSELECIONAR);
 
	public String getNumeroPrograma() {
    return NumeroPrograma;
  }
  
	public void setNumeroPrograma(String NumeroPrograma) {
    this.NumeroPrograma = NumeroPrograma;
  }

  public List<Indicador_> getIndicador() {
    return Indicador;
  }

  public void setIndicador(List<Indicador_> Indicador) {
    this.Indicador = Indicador;
  }

  @Override
  public Operacao getOperacao() {
    return operacao;
  }

  @Override
  public void setOperacao(Operacao operacao) {
    // Unlike Acao_ and Programa_, the value given here is stored and later returned by
    // getOperacao.
    this.operacao=operacao;
  }
  
	
}
