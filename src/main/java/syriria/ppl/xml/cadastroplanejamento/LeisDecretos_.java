package syriria.ppl.xml.cadastroplanejamento;

import syriria.CadastroSyriria;
import syriria.ppl.xml.LegislacaoMunicipalComDatas_;
import syriria.ppl.xml.Operacao;

import componente.Util;

public class LeisDecretos_  implements CadastroSyriria {
	
  /**
   * Código interno do Tipo de Cadastro.
   * <br>
   * Utilizado para representar o tipo de cadastro em uma string, sem a necessidade de usar outro campo no objeto.
   *
   * @return "LEIS DECRETOS"
   */
  @Override
  public String getTipoCadastroContabil() {
    // Contains a space, unlike the four-letter codes such as "PROG" and "INDI".
    return "LEIS DECRETOS";
  }

  /**
   * Retorna o Número + Tipo de legislação.
   */
  @Override
  public String getId() {
    // Number and type are joined with no separator, so two different pairs can give the same id.
    return this.Legislacao.Numero+this.Legislacao.getTipo();
  }
  
  /**
   * Transient and mutable; it starts as INCLUSAO and setOperacao may replace it.
   */
  private transient Operacao operacao = new Operacao(Operacao.Tipo.INCLUSAO);

  @Override
  public Operacao getOperacao() {
    return operacao;
  }

  @Override
  public void setOperacao(Operacao operacao) {
    this.operacao=operacao;
  }
	/**
	 * Dados de uma legislação municipal.
	 */
	public LegislacaoMunicipalComDatas_ Legislacao= new LegislacaoMunicipalComDatas_();
	
	/**
	 * Descrição Leis/Decretos.
	 * <br>
	 * Ex::   Aqui vai a descrição.
	 */
	public String Descricao;
	
  /**
   * Descrição do objeto para apresentação ao usuário.
   *
   * @return número, tipo e data de publicação da legislação
   */
  @Override
  public String getDescricao() {
    // Throws NullPointerException if Legislacao is null; the publication date goes through
    // Util.parseSqlToBrDate.
    return "Leis/Decretos "+this.Legislacao.Numero+" ("+this.Legislacao.getTipo()+"; Dt. publicação: "+Util.parseSqlToBrDate(this.Legislacao.DataPublicacao)+")";
  }
	
	
	
}
