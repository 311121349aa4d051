package syriria.ppl.xml.cadastroplanejamento;

import syriria.CadastroSyriria;
import syriria.ppl.xml.Operacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Cadastro de um programa.
 */
public class Programa_  implements CadastroSyriria {
	
  /**
   * Código interno do Tipo de Cadastro.
   * <br>
   * Utilizado para representar o tipo de cadastro em uma string, sem a necessidade de usar outro campo no objeto.
   *
   * @return "PROG"
   */
  @Override
  public String getTipoCadastroContabil() {
    return "PROG";
  }
  
  @Override
  public String getId() {
    // A type and number separated by a space, e.g. type 2 and number "1234" give "2 1234".
    return this.getTipoPrograma()+" "+this.getNumeroPrograma();
  }
	
  /**
   * Número do programa.
   * <br>
   * Ex::   1234
   */
	private String NumeroPrograma;
	
	/**
   * Tipo do programa:<br>
   * 1 – Programas de Gestão, Manutenção e Serviços ao Estado - PGMs;<br>
   * 2 – Exceto PGMs e Programas destinados ao Serviço da Dívida.<br>
   * <br>
   * Ex::   2
   */
	private int TipoPrograma;
	
  /**
   * Classificação do programa, para registros com TipoPrograma=1(PGM):<br>
   * 1 – Gestão;<br>
   * 2 – Manutenção;<br>
   * 3 – Serviços ao Estado.<br>
   * <br>
   * Ex::   3
   */
	private int ClassificacaoPrograma;
  
    /**
   * Nome do programa (máximo: 300 caracteres).
   * <br>
   * Ex::   Exemplo de programa.
   */
	private String NomePrograma;
	
  /**
   * Objetivo do programa (máximo: 300 caracteres).
   * <br>
   * Ex::   Objetivo do programa.
  */
  private String ObjetivoPrograma;
	
  /**
   * Justificativa do programa (máximo: 1000 caracteres).
   * Ex::   Justificativa do programa.
   */
	private String JustificativaPrograma;
	
  /**
   * Lista de indicadores atreladas ao programa.
   */
	private List<Indicador_> Indicador = new ArrayList<>();
	
	/**
   * A lista de ODS não deve ser preenchida se esse campo tiver o valor "S"
   * em NaoAtreladoODS.<br>
	 */
	private List<ODS> ods;
	
	/**
   * Campo deve ser preenchido com S se o programa não está atrelado a ODS.
	 */
	private String NaoAtreladoODS;
	
	
	public String getNomePrograma() {
    return NomePrograma;
  }

  public void setNomePrograma(String NomePrograma) {
    // Throws NullPointerException on null; cut to 300 characters, e.g. 350 characters keep the
    // first 300.
    if(NomePrograma.length()>300){
      this.NomePrograma=NomePrograma.substring(0, 300);
    }else{
      this.NomePrograma=NomePrograma;
    }
  }

  public String getObjetivoPrograma() {
    return ObjetivoPrograma;
  }

  public void setObjetivoPrograma(String ObjetivoPrograma) {
    // The same 300-character cut as the name; null input throws.
    if(ObjetivoPrograma.length()>300){
      this.ObjetivoPrograma=ObjetivoPrograma.substring(0, 300);
    }else{
      this.ObjetivoPrograma=ObjetivoPrograma;
    }
  }

  public String getJustificativaPrograma() {
    return JustificativaPrograma;
  }

  public void setJustificativaPrograma(String JustificativaPrograma) {
    // Cut to 1000 characters; null input throws.
    if(JustificativaPrograma.length()>1000){
      this.JustificativaPrograma=JustificativaPrograma.substring(0, 1000);
    }else{
      this.JustificativaPrograma = JustificativaPrograma;
    }
  }

  
  /**
   * Descrição do objeto para apresentação ao usuário.
   *
   * @return número, justificativa, nome e objetivo do programa
   */
  @Override
  public String getDescricao() {
    // The number goes through the getter while the text fields are read directly; nulls print as
    // "null".
    return "Programa: " + this.getNumeroPrograma() + " Justificativa: " + this.JustificativaPrograma + " Nome: " + this.NomePrograma + " Objetivo: " + this.ObjetivoPrograma;
  }
  
	public String getNumeroPrograma() {
    return NumeroPrograma;
  }

  public void setNumeroPrograma(String NumeroPrograma) {
    this.NumeroPrograma = NumeroPrograma;
  }

  public int getTipoPrograma() {
    return TipoPrograma;
  }

  public void setTipoPrograma(int TipoPrograma) {
    this.TipoPrograma = TipoPrograma;
  }

  public List<Indicador_> getIndicador() {
    return Indicador;
  }

  public void setIndicador(List<Indicador_> Indicador) {
    this.Indicador = Indicador;
  }

  public int getClassificacaoPrograma() {
    return ClassificacaoPrograma;
  }

  public void setClassificacaoPrograma(int ClassificacaoPrograma) {
    this.ClassificacaoPrograma = ClassificacaoPrograma;
  }

  @Override
  public Operacao getOperacao() {
    // A fresh INCLUSAO each call; no setter value is kept.
    return new Operacao(Operacao.Tipo.INCLUSAO);
  }

  @Override
  public void setOperacao(Operacao operacao) {
    //Não faz nada.
  }

  public List<ODS> getOds() {
    return ods;
  }

  public void setOds(List<ODS> ods) {
    this.ods = ods;
  }

  public String getNaoAtreladoODS() {
        return NaoAtreladoODS;
    }

    public void setNaoAtreladoODS(String NaoAtreladoODS) {
        this.NaoAtreladoODS = NaoAtreladoODS;
    }

 
}
